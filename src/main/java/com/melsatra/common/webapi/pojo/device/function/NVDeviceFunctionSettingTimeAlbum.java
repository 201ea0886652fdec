/*
 * Time album function setting holding a mode read from the key mode; THIRTY_MINS is the only value
 * the enum accepts.
 */
package com.melsatra.common.webapi.pojo.device.function;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDeviceFunctionSettingTimeAlbum {
    @JsonProperty("mode")
    public TIME_ALBUM_MODE mode;

    public NVDeviceFunctionSettingTimeAlbum() {
    }

    /**
     * Jackson matches these by constant name by default, so renaming THIRTY_MINS changes the JSON
     * it reads and writes.
     */
    public enum TIME_ALBUM_MODE {
        THIRTY_MINS
    }
}
