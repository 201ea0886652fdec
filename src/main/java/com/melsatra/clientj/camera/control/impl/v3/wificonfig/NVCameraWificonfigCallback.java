/*
 * Events of one Wi-Fi config broadcast, raised on its thread: start, each camera ack with its
 * node, and one stop.
 */
package com.melsatra.clientj.camera.control.impl.v3.wificonfig;

import com.melsatra.clientj.camera.cmdunit.ack.ClientBroadcastWiFiConfigAck;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

public interface NVCameraWificonfigCallback {

    public void start();

    public void configScuessComplete(NVDeviceNode deviceNode, ClientBroadcastWiFiConfigAck ack);

    public void configStop();
}
