/*
 * Parameter of the light plugin, serialized as a one-element JSON array holding lightOn.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamLight extends NVCameraPluginParam {

    public boolean lightOn;

    @Override
    public JSONArray writeToJSON() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(this.lightOn);
        return jsonArray;
    }

    @Override
    public NVCameraPluginParamLight readFromJSON(JSONArray jsonArray) {
        // getBoolean throws JSONException when index 0 is missing or is neither a boolean nor a
        // "true"/"false" string.
        this.lightOn = jsonArray.getBoolean(0);
        return this;
    }
}
