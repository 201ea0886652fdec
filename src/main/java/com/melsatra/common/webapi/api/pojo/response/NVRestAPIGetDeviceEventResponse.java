/*
 * Response pairing one device event, read from the key event, with a node object read from the key
 * node; either stays null when its key is missing.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceEventResponse {
    @JsonProperty("event")
    public NVDeviceEvent event;
    @JsonProperty("node")
    public NVDeviceNode node;

    public NVRestAPIGetDeviceEventResponse() {
    }
}
