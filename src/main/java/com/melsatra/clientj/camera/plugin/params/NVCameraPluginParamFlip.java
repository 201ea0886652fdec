/*
 * Parameter of the flip plugin, serialized as a one-element JSON array holding flipOn.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamFlip extends NVCameraPluginParam {

    public boolean flipOn;

    @Override
    public JSONArray writeToJSON() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(this.flipOn);
        return jsonArray;
    }

    @Override
    public NVCameraPluginParamFlip readFromJSON(JSONArray jsonArray) {
        // getBoolean throws JSONException when index 0 is missing or is neither a boolean nor a
        // "true"/"false" string.
        this.flipOn = jsonArray.getBoolean(0);
        return this;
    }
}
