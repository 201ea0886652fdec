package com.melsatra.clientj.camera.cmdunit.ack;

import com.melsatra.clientj.shade.org.json.JSONObject;

/**
 * Answer to the Wi-Fi config broadcast: the camera's serial number and the SSID it was given. The
 * config-success unit sent to UDP 36869 carries the same fields.
 */
public class ClientBroadcastWiFiConfigAck {
    public String deviceID;
    public String wifiSSID;

    public ClientBroadcastWiFiConfigAck() {
    }

    public ClientBroadcastWiFiConfigAck readFromJSON(JSONObject obj) {
        this.deviceID = obj.getString("deviceID");
        this.wifiSSID = obj.getString("wifiSSID");
        return this;
    }
}
