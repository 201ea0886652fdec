/*
 * Motion function setting holding one on flag, read from the key on; the flag is false when the
 * key is absent.
 */
package com.melsatra.common.webapi.pojo.device.function;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDeviceFunctionSettingMotion {
    @JsonProperty("on")
    public boolean on;

    public NVDeviceFunctionSettingMotion() {
    }
}
