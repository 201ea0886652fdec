package com.melsatra.clientj.camera.plugin;

import com.melsatra.clientj.shade.org.json.JSONArray;

/**
 * The parameter of one plugin, written as the third element of NVCameraPluginInfo's array. Each
 * subclass holds its fields in order in its own JSON array.
 */
public abstract class NVCameraPluginParam {

    public abstract JSONArray writeToJSON();

    public abstract NVCameraPluginParam readFromJSON(JSONArray jsonArray);
}
