/*
 * Local function setting holding one flag, read from the key discoveryOn; the flag is false when
 * the key is missing.
 */
package com.melsatra.common.webapi.pojo.device.function;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDeviceFunctionSettingLocal {
    @JsonProperty("discoveryOn")
    public boolean discoveryOn;

    public NVDeviceFunctionSettingLocal() {
    }
}
