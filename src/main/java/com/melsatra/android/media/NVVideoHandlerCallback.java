/*
 * Receives each picture the video handler decodes, as a Bitmap.
 */
package com.melsatra.android.media;

import android.graphics.Bitmap;

public interface NVVideoHandlerCallback {
    public void onVideoDecoded(Bitmap bitmap);
}
