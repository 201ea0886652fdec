/*
 * Response holding the list of shares of a device, read from the key sharings; the list stays null
 * if the key is absent.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVDeviceSharing;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceSharingsResponse {
    @JsonProperty("sharings")
    public List<NVDeviceSharing> sharings;

    public NVRestAPIGetDeviceSharingsResponse() {
    }
}
