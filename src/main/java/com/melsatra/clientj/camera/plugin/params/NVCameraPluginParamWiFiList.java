/*
 * Carries no values: writeToJSON returns an empty array, and readFromJSON ignores its argument and
 * returns this unchanged.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamWiFiList extends NVCameraPluginParam {

    @Override
    public JSONArray writeToJSON() {
        return new JSONArray();
    }

    @Override
    public NVCameraPluginParamWiFiList readFromJSON(JSONArray jsonArray) {
        return this;
    }
}
