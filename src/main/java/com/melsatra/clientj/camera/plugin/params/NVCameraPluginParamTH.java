/*
 * Encodes temperature and humidity readings as the two-element array [temperature, humidity].
 * readFromJSON reads both ints back from the same positions and returns this, so both sides must
 * keep this order.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamTH extends NVCameraPluginParam {

    public int temperature;
    public int humidity;

    @Override
    public JSONArray writeToJSON() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(this.temperature).put(this.humidity);
        return jsonArray;
    }

    @Override
    public NVCameraPluginParamTH readFromJSON(JSONArray jsonArray) {
        this.temperature = jsonArray.getInt(0);
        this.humidity = jsonArray.getInt(1);
        return this;
    }
}
