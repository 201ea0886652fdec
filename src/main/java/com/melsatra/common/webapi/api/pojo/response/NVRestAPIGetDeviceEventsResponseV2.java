/*
 * Response holding a list of NVDeviceEventV2 entries read from the key events; the list stays null
 * if the key is absent.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceEventsResponseV2 {
    @JsonProperty("events")
    public List<NVDeviceEventV2> events;

    public NVRestAPIGetDeviceEventsResponseV2() {
    }
}
