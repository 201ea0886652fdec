/*
 * Holds the device ID whose shares are listed, keeping the ID out of the JSON body.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceSharingsRequest {
    /**
     * Ignored by Jackson in both directions, so it stays null after reading.
     */
    @JsonIgnore
    public Long deviceID;

    public NVRestAPIGetDeviceSharingsRequest() {
    }

    public NVRestAPIGetDeviceSharingsRequest(Long deviceID) {
        this.deviceID = deviceID;
    }
}
