/*
 * Builds a message-to-device request that carries one camera plugin entry as a JSON array string,
 * or returns null when the device node, its deviceID or the plugin info is missing.
 */
package com.melsatra.clientj.webapi;

import com.melsatra.clientj.camera.control.impl.v3.NVCameraConnectHelper;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateMessageToDeviceRequest;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.util.ArrayList;
import java.util.List;

public class NVToDeviceMessageHelper {

    public static NVRestAPICreateMessageToDeviceRequest writePluginInfo(NVDeviceNode deviceNode, NVCameraPluginInfo info) {
        NVRestAPICreateMessageToDeviceRequest request = null;
        // Returns null rather than throwing, so callers must check before passing the result to
        // createMessageToDevice.
        if(deviceNode == null || deviceNode.deviceID == null || info == null) {
            return request;
        }
        List<NVCameraPluginInfo>            list                        = new ArrayList<NVCameraPluginInfo>();
        list.add(info);
        // makeSetPluginsUnit takes a list, so the single info is wrapped in a one-element list.
        // Its JSON becomes the only element of the array whose string form is the message body.
        JSONArray                           msgArray                = new JSONArray().put(NVCameraConnectHelper.makeSetPluginsUnit(list).writeToJSON());
        request = new NVRestAPICreateMessageToDeviceRequest(deviceNode.deviceID, msgArray.toString());

        return request;
    }
}
