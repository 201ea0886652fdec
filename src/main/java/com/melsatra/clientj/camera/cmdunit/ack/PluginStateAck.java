package com.melsatra.clientj.camera.cmdunit.ack;

import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.shade.org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugin states a camera reports, after connecting and after each set: "plugins" holds one
 * NVCameraPluginInfo array per plugin, as in SetPluginsRequest.
 */
public class PluginStateAck {
    public List<NVCameraPluginInfo> plugins = new ArrayList<>();

    public PluginStateAck() {
    }

    public PluginStateAck readFromJSON(JSONObject obj) {
        JSONArray array = obj.getJSONArray("plugins");
        for (int i = 0; i < array.length(); i++) {
            plugins.add(new NVCameraPluginInfo().readFromJSON(array.getJSONArray(i)));
        }
        return this;
    }
}
