/*
 * Binds a device's live state: connection, firmware versions, Wi-Fi, time zone, feature flags and
 * upgrade state. Most fields are boxed types, so a key missing from the JSON stays null, which is
 * not the same as false or 0. autoSyncTime is the exception and reads as false when absent.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDeviceLiveinfo {
    @JsonProperty("online")
    public Boolean online;

    /**
     * Several JSON keys differ from the field names: "addr" is address, "version" is
     * currentFirmware, "nversion" is newestFirmware, "wifisl" is wifiSL and "ssid" is wifiSSID.
     */
    @JsonProperty("addr")
    public String address;

    @JsonProperty("flip")
    public Boolean flip;

    @JsonProperty("sdcard")
    public Boolean sdcard;

    @JsonProperty("key")
    public String key;

    @JsonProperty("light")
    public Boolean light;

    @JsonProperty("audio")
    public Boolean audio;

    @JsonProperty("version")
    public String currentFirmware;

    @JsonProperty("nversion")
    public String newestFirmware;

    @JsonProperty("server")
    public String server;

    @JsonProperty("unread")
    public Integer unread;

    @JsonProperty("wifisl")
    public Integer wifiSL;

    @JsonProperty("ssid")
    public String wifiSSID;

    @JsonProperty("timezone")
    public String timeZone;

    @JsonProperty("autosynctime")
    public boolean autoSyncTime;

    @JsonProperty("ability")
    public String ability;

    /**
     * The upgrade state is written as its enum ordinal, so the constant order of its enum fixes
     * the numbers on the wire.
     */
    @JsonProperty("upgrade")
    @JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
    public NVDeviceFirmwareUpgradeState upgradeState;
}
