/*
 * Groups a device's notification settings (mobile, email and event selection) mapped from JSON,
 * and builds a default set. A key missing from the JSON leaves that part null.
 */
package com.melsatra.common.webapi.pojo.device.pns;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class NVDevicePNSSetting {
    @JsonProperty ("mobile")
    public NVDevicePNSSettingMobile     mobileSetting;
    @JsonProperty ("email")
    public NVDevicePNSSettingEmail      emailSetting;
    @JsonProperty ("events")
    public NVDevicePNSSettingEvents     eventsSetting;

    // Each call builds new objects. Mobile and email start off, with empty strings rather than
    // null for the two addresses.
    public static NVDevicePNSSetting getDefault() {
        NVDevicePNSSettingMobile mobile = new NVDevicePNSSettingMobile();
        mobile.on = false;

        NVDevicePNSSettingEmail email = new NVDevicePNSSettingEmail();
        email.on = false;
        email.emailAddr1 = "";
        email.emailAddr2 = "";

        NVDevicePNSSettingEvents events = new NVDevicePNSSettingEvents();
        events.motionEvent = false;
        events.spEvent = false;
        events.thEvent = false;
        // The bell event is the only event selected by default, though neither channel is on yet.
        events.bellEvent = true;

        NVDevicePNSSetting setting = new NVDevicePNSSetting();
        setting.mobileSetting = mobile;
        setting.emailSetting = email;
        setting.eventsSetting = events;

        return setting;
    }
}
