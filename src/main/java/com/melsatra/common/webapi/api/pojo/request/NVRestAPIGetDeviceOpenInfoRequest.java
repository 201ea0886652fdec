/*
 * Holds the serial number that NVDeviceRegistManager passes when it looks a device up; the number
 * is never part of the JSON body.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceOpenInfoRequest {
    @JsonIgnore
    public String serialNumber;

    public NVRestAPIGetDeviceOpenInfoRequest() {
    }

    public NVRestAPIGetDeviceOpenInfoRequest(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
