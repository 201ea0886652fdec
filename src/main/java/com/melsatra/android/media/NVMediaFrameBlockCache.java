/*
 * Frame queue contract: publish hands camera media frames in, and consume takes them out.
 */
package com.melsatra.android.media;

import com.melsatra.clientj.camera.media.NVCameraMediaFrame;

public interface NVMediaFrameBlockCache {
    public void publish(NVCameraMediaFrame frame);
    public NVCameraMediaFrame consume();
}
