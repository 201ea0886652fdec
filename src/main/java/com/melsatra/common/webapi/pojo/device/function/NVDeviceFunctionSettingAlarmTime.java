/*
 * Function setting holding the alarm time mode, read from the key mode; ALL_DAY is the only value
 * the enum accepts.
 */
package com.melsatra.common.webapi.pojo.device.function;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDeviceFunctionSettingAlarmTime {
    @JsonProperty("mode")
    public ALARM_TIME_MODE mode;

    public NVDeviceFunctionSettingAlarmTime() {
    }

    /**
     * Jackson matches these by constant name by default, so renaming ALL_DAY changes the JSON it
     * reads and writes.
     */
    public enum ALARM_TIME_MODE {
        ALL_DAY
    }
}
