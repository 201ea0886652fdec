/*
 * Notification setting holding four flags that turn notices on or off for motion, sp, th and bell
 * events; any flag missing from the JSON reads as false.
 */
package com.melsatra.common.webapi.pojo.device.pns;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDevicePNSSettingEvents {
    @JsonProperty("motionEvent")
    public boolean motionEvent;
    @JsonProperty("spEvent")
    public boolean spEvent;
    @JsonProperty("thEvent")
    public boolean thEvent;
    @JsonProperty("bellEvent")
    public boolean bellEvent;

    public NVDevicePNSSettingEvents() {
    }
}
