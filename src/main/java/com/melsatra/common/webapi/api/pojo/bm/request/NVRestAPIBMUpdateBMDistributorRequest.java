/*
 * Binds the JSON body for updating a distributor. It has the same four JSON keys and the same
 * types as the create-distributor request, and an absent is_root binds as false.
 */
package com.melsatra.common.webapi.api.pojo.bm.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMUpdateBMDistributorRequest {
    @JsonProperty("app_id")
    public Long appID;
    @JsonProperty("distributor_name")
    public String distributorName;
    @JsonProperty("distributor_info")
    public String distributorInfo;
    @JsonProperty("is_root")
    public boolean isRoot;
}
