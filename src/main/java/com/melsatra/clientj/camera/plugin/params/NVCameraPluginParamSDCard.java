/*
 * Carries one SD card presence flag as a one-element JSON array: writeToJSON puts present at index
 * 0, and readFromJSON restores it from that index and returns this.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamSDCard extends NVCameraPluginParam {

    public boolean present;

    @Override
    public JSONArray writeToJSON() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(this.present);
        return jsonArray;
    }

    @Override
    public NVCameraPluginParamSDCard readFromJSON(JSONArray jsonArray) {
        this.present = jsonArray.getBoolean(0);
        return this;
    }
}
