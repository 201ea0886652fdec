package com.melsatra.clientj.camera.media;

/**
 * One media channel of a connection. param is an NVCameraChannelParamVideo for VIDEO and an
 * NVCameraChannelParamAudio for AUDIO.
 */
public class NVCameraChannelInfo {

    public enum NVMediaChannelMediaType {
        VIDEO,
        AUDIO
    }

    public NVMediaChannelMediaType mediaType;
    public Object param;

    public NVCameraChannelInfo(NVMediaChannelMediaType mediaType, Object param) {
        this.mediaType = mediaType;
        this.param = param;
    }
}
