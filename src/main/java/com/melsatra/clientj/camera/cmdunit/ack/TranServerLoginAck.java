package com.melsatra.clientj.camera.cmdunit.ack;

import com.belvenix.net.packet.tran.LOGIN_FAILURE_REASON;
import com.melsatra.clientj.shade.org.json.JSONObject;

/**
 * Answer to the relay login: "reason" names a LOGIN_FAILURE_REASON when the login is refused and
 * is absent when it is accepted.
 */
public class TranServerLoginAck {
    public LOGIN_FAILURE_REASON reason;

    public TranServerLoginAck() {
    }

    public TranServerLoginAck readFromJSON(JSONObject obj) {
        this.reason = obj.has("reason") ? LOGIN_FAILURE_REASON.valueOf(obj.getString("reason")) : null;
        return this;
    }
}
