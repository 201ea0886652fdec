/*
 * Alarm entry whose ID arrives under the upper-case key ID and is held as a long that defaults to
 * 0.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDeviceAlarms {
    @JsonProperty("ID")
    public long alarmID;

    public NVDeviceAlarms() {
    }
}
