/*
 * Response holding the device's live info object read from the key liveinfo; it stays null if the
 * key is absent.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVDeviceLiveinfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceLiveinfoResponse {
    @JsonProperty("liveinfo")
    public NVDeviceLiveinfo liveinfo;

    public NVRestAPIGetDeviceLiveinfoResponse() {
    }
}
