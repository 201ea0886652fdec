/*
 * Carries one time zone value as a one-element JSON array: writeToJSON puts the int at index 0,
 * and readFromJSON reads it back from there and returns this.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamTimeZone extends NVCameraPluginParam {

    public int timeZone;

    @Override
    public JSONArray writeToJSON() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(this.timeZone);
        return jsonArray;
    }

    @Override
    public NVCameraPluginParamTimeZone readFromJSON(JSONArray jsonArray) {
        this.timeZone = jsonArray.getInt(0);
        return this;
    }
}
