/*
 * Function setting with an on flag and four integer limits read from mint, maxt, minh and maxh;
 * any missing key leaves its value at 0.
 */
package com.melsatra.common.webapi.pojo.device.function;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDeviceFunctionSettingTH {
    @JsonProperty("on")
    public boolean on;
    @JsonProperty("mint")
    public int mint;
    @JsonProperty("maxt")
    public int maxt;
    @JsonProperty("minh")
    public int minh;
    @JsonProperty("maxh")
    public int maxh;

    public NVDeviceFunctionSettingTH() {
    }
}
