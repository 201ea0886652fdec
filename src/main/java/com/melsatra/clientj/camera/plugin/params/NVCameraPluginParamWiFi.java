/*
 * Encodes a Wi-Fi network as [ssid, signalLevel], a string followed by an int. readFromJSON reads
 * both back from the same positions and returns this, so the order must not change.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamWiFi extends NVCameraPluginParam {

    public String ssid;
    public int signalLevel;

    @Override
    public JSONArray writeToJSON() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(this.ssid).put(this.signalLevel);
        return jsonArray;
    }

    @Override
    public NVCameraPluginParamWiFi readFromJSON(JSONArray jsonArray) {
        this.ssid = jsonArray.getString(0);
        this.signalLevel = jsonArray.getInt(1);
        return this;
    }
}
