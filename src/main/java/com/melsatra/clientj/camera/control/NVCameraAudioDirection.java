/*
 * Directions audio can flow between client and camera, sent by setAudioDirection.
 */
package com.melsatra.clientj.camera.control;

public enum NVCameraAudioDirection {
    DEVICE2CLIENT,
    CLIENT2DEVICE,
    TWOWAY
}
