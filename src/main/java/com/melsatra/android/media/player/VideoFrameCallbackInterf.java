/*
 * Receives decoded frames, both for display and for saving a thumbnail.
 */
package com.melsatra.android.media.player;

import android.graphics.Bitmap;

public interface VideoFrameCallbackInterf {
    public void saveThumb(Bitmap bitmap);
    public void videoFrameUpdate(Bitmap bitmap);
}
