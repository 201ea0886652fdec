/*
 * Carries one lock switch as a one-element JSON array: writeToJSON puts lockOn at index 0, and
 * readFromJSON reads it back from that index and returns this for chaining.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamLock extends NVCameraPluginParam {

    public boolean lockOn;

    @Override
    public JSONArray writeToJSON() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(this.lockOn);
        return jsonArray;
    }

    @Override
    public NVCameraPluginParamLock readFromJSON(JSONArray jsonArray) {
        this.lockOn = jsonArray.getBoolean(0);
        return this;
    }
}
