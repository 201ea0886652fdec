/*
 * Groups a device's function settings into six sub-objects, each mapped from its own JSON key, and
 * builds a default set. Unknown keys are skipped during deserialization. A key missing from the
 * JSON leaves that sub-object null, so readers cannot assume all six are present unless the object
 * came from getDefault.
 */
package com.melsatra.common.webapi.pojo.device.function;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class NVDeviceFunctionSetting {
    @JsonProperty ("motion")
    public NVDeviceFunctionSettingMotion motionSetting;

    @JsonProperty ("sp")
    public NVDeviceFunctionSettingSP spSetting;

    @JsonProperty ("th")
    public NVDeviceFunctionSettingTH thSetting;

    @JsonProperty ("local")
    public NVDeviceFunctionSettingLocal localSetting;

    @JsonProperty ("timeAlbum")
    public NVDeviceFunctionSettingTimeAlbum timeAlbumSetting;

    @JsonProperty ("alarmTime")
    public NVDeviceFunctionSettingAlarmTime alarmTimeSetting;

    // Builds new sub-objects on every call, so a caller may change the result without affecting
    // later defaults. Motion, sp, th and local discovery start off, the time album uses
    // THIRTY_MINS and the alarm time uses ALL_DAY.
    public static NVDeviceFunctionSetting getDefault() {
        NVDeviceFunctionSettingMotion   motion = new NVDeviceFunctionSettingMotion();
        motion.on = false;

        NVDeviceFunctionSettingSP       sp = new NVDeviceFunctionSettingSP();
        sp.on = false;

        NVDeviceFunctionSettingTH       th = new NVDeviceFunctionSettingTH();
        th.on = false;
        // The th pairs define ranges of 20 to 30 for mint/maxt and 40 to 60 for minh/maxh; any
        // change should keep each min at or below its max.
        th.mint = 20;
        th.maxt = 30;
        th.minh = 40;
        th.maxh = 60;

        NVDeviceFunctionSettingLocal    local = new NVDeviceFunctionSettingLocal();
        local.discoveryOn = false;

        NVDeviceFunctionSettingTimeAlbum timeAlbum = new NVDeviceFunctionSettingTimeAlbum();
        timeAlbum.mode = NVDeviceFunctionSettingTimeAlbum.TIME_ALBUM_MODE.THIRTY_MINS;

        NVDeviceFunctionSettingAlarmTime alarmTime = new NVDeviceFunctionSettingAlarmTime();
        alarmTime.mode = NVDeviceFunctionSettingAlarmTime.ALARM_TIME_MODE.ALL_DAY;

        NVDeviceFunctionSetting setting = new NVDeviceFunctionSetting();
        setting.motionSetting = motion;
        setting.spSetting = sp;
        setting.thSetting = th;
        setting.localSetting = local;
        setting.timeAlbumSetting = timeAlbum;
        setting.alarmTimeSetting = alarmTime;

        return setting;
    }
}
