/*
 * Encodes a time sync setting as [time, autosync], so writer and reader must keep this order. time
 * is read with getLong so it keeps its full 64-bit range, and readFromJSON returns this.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamSyncTime extends NVCameraPluginParam {

    public long time;
    public boolean autosync;

    @Override
    public JSONArray writeToJSON() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(this.time).put(this.autosync);
        return jsonArray;
    }

    @Override
    public NVCameraPluginParamSyncTime readFromJSON(JSONArray jsonArray) {
        this.time = jsonArray.getLong(0);
        this.autosync = jsonArray.getBoolean(1);
        return this;
    }
}
