/*
 * Carries one lullaby switch as a one-element JSON array: writeToJSON stores lullabyOn at index 0,
 * and readFromJSON restores it from the same index and returns this.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamLullaby extends NVCameraPluginParam {

    public boolean lullabyOn;

    @Override
    public JSONArray writeToJSON() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(this.lullabyOn);
        return jsonArray;
    }

    @Override
    public NVCameraPluginParamLullaby readFromJSON(JSONArray jsonArray) {
        this.lullabyOn = jsonArray.getBoolean(0);
        return this;
    }
}
