/*
 * Transport that carries the camera link, reported through onConnectionEstablished.
 */
package com.melsatra.clientj.camera.control;

public enum NVCameraConnectionType {
    TCP_LAN,
    TCP_TRAN,
    UDP_PUNCH
}
