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

    // Builds a new instance on each call. Mobile and email delivery start off, and of the event
    // types only bellEvent is enabled.
    public static NVDevicePNSSetting getDefault() {
        NVDevicePNSSettingMobile setting1 = new NVDevicePNSSettingMobile();
        setting1.on = false;

        NVDevicePNSSettingEmail setting2 = new NVDevicePNSSettingEmail();
        setting2.on = false;
        setting2.emailAddr1 = "";
        setting2.emailAddr2 = "";

        NVDevicePNSSettingEvents setting3 = new NVDevicePNSSettingEvents();
        setting3.motionEvent = false;
        setting3.spEvent = false;
        setting3.thEvent = false;
        setting3.bellEvent = true;

        NVDevicePNSSetting setting = new NVDevicePNSSetting();
        setting.mobileSetting = setting1;
        setting.emailSetting = setting2;
        setting.eventsSetting = setting3;

        return setting;
    }
}
