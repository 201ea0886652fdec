package com.melsatra.clientj.camera.cmdunit;

import com.melsatra.clientj.shade.org.json.JSONObject;

import java.util.List;

/**
 * Discovery broadcast, version 2. Only cameras whose serial number is in idFilter answer; an
 * empty filter asks every camera.
 */
public class ClientBroadcastDeviceDiscoveryV2Request {
    public List<String> idFilter;

    public ClientBroadcastDeviceDiscoveryV2Request(List<String> idFilter) {
        this.idFilter = idFilter;
    }

    public JSONObject writeToJSON() {
        JSONObject obj = new JSONObject();
        obj.put(CmdUnitConstants.KEY_UNIT_TYPE, CmdUnitConstants.UNIT_TYPE_BROADCAST_DEVICE_DISCOVERY);
        obj.put(CmdUnitConstants.KEY_UNIT_VERSION, 2);
        // A null list is written as an empty array.
        obj.put("idFilter", idFilter);
        return obj;
    }
}
