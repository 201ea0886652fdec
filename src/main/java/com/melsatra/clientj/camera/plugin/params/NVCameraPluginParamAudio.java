/*
 * Parameter of the audio plugin, serialized as a one-element JSON array holding audioOn.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamAudio extends NVCameraPluginParam {

    public boolean audioOn;

    @Override
    public JSONArray writeToJSON() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(this.audioOn);
        return jsonArray;
    }

    @Override
    public NVCameraPluginParamAudio readFromJSON(JSONArray jsonArray) {
        // getBoolean throws JSONException when index 0 is missing or is neither a boolean nor a
        // "true"/"false" string.
        this.audioOn = jsonArray.getBoolean(0);
        return this;
    }
}
