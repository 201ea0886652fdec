/*
 * Events of a camera search or a Wi-Fi config listen; onConfigSucc carries the serial number and
 * SSID.
 */
package com.melsatra.clientj.camera.control;

import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

public interface NVCameraFinderCallbackInterf {

    public void onSearchStart();

    public void onDeviceFound(NVDeviceNode node);

    public void onSearchEnd();

    public void onConfigSucc(String sn, String ssid);
}
