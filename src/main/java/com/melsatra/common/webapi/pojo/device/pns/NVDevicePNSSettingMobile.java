/*
 * Mobile notification setting holding one on flag, read from the key on; the flag is false when
 * the key is absent.
 */
package com.melsatra.common.webapi.pojo.device.pns;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDevicePNSSettingMobile {
    @JsonProperty("on")
    public boolean on;

    public NVDevicePNSSettingMobile() {
    }
}
