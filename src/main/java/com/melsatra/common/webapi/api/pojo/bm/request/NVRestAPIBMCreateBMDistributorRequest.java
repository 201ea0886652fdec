/*
 * Binds the JSON body for creating a distributor, with snake_case keys and unknown keys skipped. A
 * body without is_root binds as false, because the field is a primitive boolean.
 */
package com.melsatra.common.webapi.api.pojo.bm.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMCreateBMDistributorRequest {
    @JsonProperty("app_id")
    public Long appID;
    @JsonProperty("distributor_name")
    public String distributorName;
    @JsonProperty("distributor_info")
    public String distributorInfo;
    @JsonProperty("is_root")
    public boolean isRoot;
}
