/*
 * Binds the JSON body for creating a user under an app and a distributor. Unknown keys are
 * skipped. The id keys are lowercase run-together names (appid, distributorid), not the snake_case
 * app_id used by the distributor requests.
 */
package com.melsatra.common.webapi.api.pojo.bm.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.bm.NVBMPermission;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMCreateBMUserRequest {
    @JsonProperty("user")
    public String user;
    @JsonProperty("appid")
    public Long appID;
    @JsonProperty("distributorid")
    public Long distributorID;
    @JsonProperty("email")
    public String email;
    @JsonProperty("permissions")
    public List<NVBMPermission> permissions;
    @JsonProperty("note")
    public String note;

}
