/*
 * Creates the camera-control objects; each method returns a new V3 implementation wired to the
 * given callback, so every caller gets its own controller, finder or Wi-Fi configurator rather
 * than a shared one.
 */
package com.melsatra.clientj.camera;

import com.melsatra.clientj.camera.control.NVCameraControlCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraControllerInterf;
import com.melsatra.clientj.camera.control.NVCameraFinderCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraFinderInterf;
import com.melsatra.clientj.camera.control.impl.v3.NVCameraControllerV3;
import com.melsatra.clientj.camera.control.impl.v3.NVCameraFinderV3;
import com.melsatra.clientj.camera.control.impl.v3.wificonfig.NVCameraWifiConfigV3;
import com.melsatra.clientj.camera.control.impl.v3.wificonfig.NVCameraWificonfigCallback;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

public class NVCameraControlFactory {

    /**
     * The controller is bound to one device node when it is built; another camera needs another
     * call.
     */
    public static NVCameraControllerInterf getCameraController(NVCameraControlCallbackInterf callback, NVDeviceNode deviceNode) {
        return new NVCameraControllerV3(callback, deviceNode);
    }

    public static NVCameraFinderInterf getCameraFinder(NVCameraFinderCallbackInterf callback) {
        return new NVCameraFinderV3(callback);
    }

    public static NVCameraWifiConfigV3 getCameraWiFiConfig(NVCameraWificonfigCallback callback) {
        return new NVCameraWifiConfigV3(callback);
    }
}
