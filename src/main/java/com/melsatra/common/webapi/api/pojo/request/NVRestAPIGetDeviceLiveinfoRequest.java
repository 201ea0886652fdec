/*
 * Holds the device ID for a live-info request, keeping the ID out of the JSON body.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceLiveinfoRequest {
    /**
     * Ignored by Jackson in both directions, so it stays null after reading.
     */
    @JsonIgnore
    public Long deviceID;

    public NVRestAPIGetDeviceLiveinfoRequest() {
    }

    public NVRestAPIGetDeviceLiveinfoRequest(Long deviceID) {
        this.deviceID = deviceID;
    }
}
