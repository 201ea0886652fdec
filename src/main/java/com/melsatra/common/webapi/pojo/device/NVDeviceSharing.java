package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One share of a device: the user it is shared with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDeviceSharing {
    @JsonProperty("DID")
    public Long deviceID;
    @JsonProperty("UN")
    public String username;

    public NVDeviceSharing() {
    }
}
