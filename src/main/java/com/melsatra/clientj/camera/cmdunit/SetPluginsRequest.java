/*
 * Builds the set-plugins command unit, version 1, serializing each NVCameraPluginInfo in list
 * order into the "plugins" array.
 */
package com.melsatra.clientj.camera.cmdunit;

import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.shade.org.json.JSONObject;

import java.util.List;

/**
 * Sets plugin states on a camera; "plugins" holds one NVCameraPluginInfo array per plugin.
 */
public class SetPluginsRequest {
    public List<NVCameraPluginInfo> plugins;

    public SetPluginsRequest(List<NVCameraPluginInfo> plugins) {
        this.plugins = plugins;
    }

    public JSONObject writeToJSON() {
        JSONArray pluginArray = new JSONArray();
        // The list must be non-null; an empty list sends an empty array, and each element's own
        // writeToJSON decides its fields.
        for (NVCameraPluginInfo plugin : plugins) {
            pluginArray.put(plugin.writeToJSON());
        }
        JSONObject obj = new JSONObject();
        obj.put(CmdUnitConstants.KEY_UNIT_TYPE, CmdUnitConstants.UNIT_TYPE_SET_PLUGINS);
        obj.put(CmdUnitConstants.KEY_UNIT_VERSION, 1);
        obj.put("plugins", pluginArray);
        return obj;
    }
}
