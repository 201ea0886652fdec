/*
 * Email notification setting holding an on flag and two address strings read from the keys on,
 * emailAddr1 and emailAddr2; missing addresses stay null.
 */
package com.melsatra.common.webapi.pojo.device.pns;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDevicePNSSettingEmail {
    @JsonProperty("on")
    public boolean on;
    @JsonProperty("emailAddr1")
    public String emailAddr1;
    @JsonProperty("emailAddr2")
    public String emailAddr2;

    public NVDevicePNSSettingEmail() {
    }
}
