/*
 * Holds the device id and event id for fetching one event. Both fields are @JsonIgnore, so neither
 * is read from or written to JSON, and callers fill them through the two-argument constructor.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceEventRequest {
    @JsonIgnore
    public Long deviceID;
    @JsonIgnore
    public Long eventID;

    public NVRestAPIGetDeviceEventRequest() {
    }

    public NVRestAPIGetDeviceEventRequest(Long deviceID, Long eventID) {
        this.deviceID = deviceID;
        this.eventID = eventID;
    }
}
