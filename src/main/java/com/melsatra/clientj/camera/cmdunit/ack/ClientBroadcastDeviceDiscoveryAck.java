package com.melsatra.clientj.camera.cmdunit.ack;

import com.melsatra.clientj.shade.org.json.JSONObject;

/**
 * Discovery answer, unit type 8 version 1. deviceID is the camera's serial number and key its
 * local key; listenIP and listenPort are where it accepts LAN connections.
 */
public class ClientBroadcastDeviceDiscoveryAck {
    public String deviceID;
    public String listenIP;
    public int listenPort;
    public String version;
    public String key;

    public ClientBroadcastDeviceDiscoveryAck() {
    }

    public ClientBroadcastDeviceDiscoveryAck readFromJSON(JSONObject obj) {
        this.deviceID = obj.getString("deviceID");
        this.listenIP = obj.getString("listenIP");
        this.listenPort = obj.getInt("listenPort");
        this.version = obj.getString("version");
        this.key = obj.getString("key");
        return this;
    }
}
