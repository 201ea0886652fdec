/*
 * Lookup result whose deviceID key may be absent, which leaves the field null;
 * NVDeviceRegistManager checks for that case.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceOpenInfoResponse {
    @JsonProperty("deviceID")
    public Long deviceID;

    public NVRestAPIGetDeviceOpenInfoResponse() {
    }
}
