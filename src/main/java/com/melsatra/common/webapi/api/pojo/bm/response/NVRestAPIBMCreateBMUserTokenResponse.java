/*
 * Carries a user token back to the client, together with the token's expires value, the user,
 * distributor and app ids, the permission list and two root flags. JSON keys mix lowercase ids
 * with camelCase flags. The flags are primitives, so they serialize as false unless set.
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.bm.NVBMPermission;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMCreateBMUserTokenResponse {
    @JsonProperty("expires")
    public Long expires;
    @JsonProperty("token")
    public String token;
    @JsonProperty("email")
    public String email;
    @JsonProperty("userid")
    public Long userid;
    @JsonProperty("distributorid")
    public Long distributorid;
    @JsonProperty("appid")
    public Long appid;
    @JsonProperty("permissions")
    public List<NVBMPermission> permissions;
    @JsonProperty("isRootApp")
    public boolean isRootApp;
    @JsonProperty("isRootDistributor")
    public boolean isRootDistributor;
}
