package com.melsatra.clientj.camera.cmdunit;

import com.melsatra.clientj.shade.org.json.JSONObject;

/**
 * Relay login with a doorbell ticket. clientID names the app, so that its connections share the
 * call while another client is refused.
 */
public class TranServerLoginRequest {
    public String ticket;
    public String clientID;

    public TranServerLoginRequest(String ticket, String clientID) {
        this.ticket = ticket;
        this.clientID = clientID;
    }

    public JSONObject writeToJSON() {
        JSONObject obj = new JSONObject();
        obj.put(CmdUnitConstants.KEY_UNIT_TYPE, CmdUnitConstants.UNIT_TYPE_TRAN_LOGIN);
        obj.put(CmdUnitConstants.KEY_UNIT_VERSION, 1);
        obj.put("ticket", ticket);
        obj.put("clientID", clientID);
        return obj;
    }
}
