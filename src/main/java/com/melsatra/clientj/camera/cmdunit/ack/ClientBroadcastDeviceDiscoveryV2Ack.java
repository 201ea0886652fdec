/*
 * Parses a version 2 discovery answer: the parent reads the version 1 fields first, then the four
 * plugin flags, wifiSSID and wifiSL are read.
 */
package com.melsatra.clientj.camera.cmdunit.ack;

import com.melsatra.clientj.shade.org.json.JSONObject;

/**
 * Discovery answer, unit type 8 version 2: the version 1 fields plus plugin states and Wi-Fi.
 */
public class ClientBroadcastDeviceDiscoveryV2Ack extends ClientBroadcastDeviceDiscoveryAck {
    public boolean audio;
    public boolean flip;
    public boolean light;
    public boolean sdcard;
    public String wifiSSID;
    public int wifiSL;

    public ClientBroadcastDeviceDiscoveryV2Ack() {
    }

    @Override
    public ClientBroadcastDeviceDiscoveryV2Ack readFromJSON(JSONObject obj) {
        // Every field is required; a missing key throws from the JSON getter, so a version 1
        // answer cannot be read here.
        super.readFromJSON(obj);
        this.audio = obj.getBoolean("audio");
        this.flip = obj.getBoolean("flip");
        this.light = obj.getBoolean("light");
        this.sdcard = obj.getBoolean("sdcard");
        this.wifiSSID = obj.getString("wifiSSID");
        this.wifiSL = obj.getInt("wifiSL");
        return this;
    }
}
