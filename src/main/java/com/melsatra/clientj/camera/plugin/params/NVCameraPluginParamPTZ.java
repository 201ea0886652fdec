/*
 * Encodes a pan/tilt move as the two-element array [direction, step], and readFromJSON reads the
 * same positions back and returns this. The order matters because writer and reader must agree on
 * it.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

/**
 * One pan/tilt move: the direction and the step in degrees.
 */
public class NVCameraPluginParamPTZ extends NVCameraPluginParam {

    /**
     * readFromJSON stores whatever int sits at index 0 and does not check it against these four
     * codes.
     */
    public static final int DIRECTION_UP = 0;
    public static final int DIRECTION_DOWN = 1;
    public static final int DIRECTION_LEFT = 2;
    public static final int DIRECTION_RIGHT = 3;

    public int direction;
    public int step;

    @Override
    public JSONArray writeToJSON() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(this.direction).put(this.step);
        return jsonArray;
    }

    @Override
    public NVCameraPluginParamPTZ readFromJSON(JSONArray jsonArray) {
        this.direction = jsonArray.getInt(0);
        this.step = jsonArray.getInt(1);
        return this;
    }
}
