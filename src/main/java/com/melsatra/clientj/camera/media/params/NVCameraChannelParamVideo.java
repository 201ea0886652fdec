/*
 * Video channel parameters, held in NVCameraChannelInfo.param for VIDEO channels.
 */
package com.melsatra.clientj.camera.media.params;

public class NVCameraChannelParamVideo {
    public int width;
    public int height;
    public int framerate;
    public int bitrate;
}
