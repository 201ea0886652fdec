/*
 * Audio channel parameters, held in NVCameraChannelInfo.param for AUDIO channels.
 */
package com.melsatra.clientj.camera.media.params;

public class NVCameraChannelParamAudio {
    public int samplerate;
    public int channels;
}
