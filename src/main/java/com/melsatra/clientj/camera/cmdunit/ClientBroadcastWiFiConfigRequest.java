package com.melsatra.clientj.camera.cmdunit;

import com.melsatra.clientj.shade.org.json.JSONObject;

/**
 * Wi-Fi config broadcast. Only the camera whose config value at key compares to value with op
 * (e.g. "config.keyid" "equal" the scanned key) applies it and answers.
 */
public class ClientBroadcastWiFiConfigRequest {
    public String key;
    public String op;
    public String value;

    public ClientBroadcastWiFiConfigRequest(String key, String op, String value) {
        this.key = key;
        this.op = op;
        this.value = value;
    }

    public JSONObject writeToJSON() {
        JSONObject obj = new JSONObject();
        obj.put(CmdUnitConstants.KEY_UNIT_TYPE, CmdUnitConstants.UNIT_TYPE_BROADCAST_WIFI_CONFIG);
        obj.put(CmdUnitConstants.KEY_UNIT_VERSION, 1);
        obj.put("key", key);
        obj.put("op", op);
        obj.put("value", value);
        return obj;
    }
}
