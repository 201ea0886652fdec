/*
 * Static factories for the discovery and set-plugins command units.
 * NVCameraControllerV3.setPlugins sends the JSON of the set-plugins unit.
 */
package com.melsatra.clientj.camera.control.impl.v3;

import com.melsatra.clientj.camera.cmdunit.ClientBroadcastDeviceDiscoveryV2Request;
import com.melsatra.clientj.camera.cmdunit.SetPluginsRequest;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;

import java.util.List;

public class NVCameraConnectHelper {

    /**
     * idFilter is handed to the request as given.
     */
    public static ClientBroadcastDeviceDiscoveryV2Request makeBroadcastDiscoveryV2(List<String> idFilter) {
        return new ClientBroadcastDeviceDiscoveryV2Request(idFilter);
    }

    public static SetPluginsRequest makeSetPluginsUnit(List<NVCameraPluginInfo> plugins) {
        return new SetPluginsRequest(plugins);
    }
}
