package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamPTZ extends NVCameraPluginParam {

    public int direction;

    @Override
    public JSONArray writeToJSON() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(this.direction);
        return jsonArray;
    }

    @Override
    public NVCameraPluginParamPTZ readFromJSON(JSONArray jsonArray) {
        this.direction = jsonArray.getInt(0);
        return this;
    }
}
