/*
 * Request for adding a device by serial number. Jackson writes serialNumber under the JSON key
 * "DSN", and ignoreUnknown tolerates extra keys when one is read.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIAddDeviceRequest {
    @JsonProperty("DSN")
    public String serialNumber;

    public NVRestAPIAddDeviceRequest() {
    }

    public NVRestAPIAddDeviceRequest(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
