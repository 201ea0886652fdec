package com.melsatra.android.media;

import android.graphics.Bitmap;

/**
 * Decodes the video channel's access units with the codec it was given and hands each picture to
 * the callback. Frames before the first key frame cannot be decoded and are skipped.
 */
public class NVVideoHandler {
    public boolean inited = false;

    private NetviewCodec codec;
    private int width;
    private int height;
    private NVVideoHandlerCallback callback;
    private boolean keyFrameSeen = false;
    private volatile boolean closed = false;

    public void init(NetviewCodec codec, int width, int height, NVVideoHandlerCallback callback) {
        this.codec = codec;
        this.width = width;
        this.height = height;
        this.callback = callback;
        inited = true;
    }

    /**
     * Returns the number of pictures decoded from data: 0 or 1.
     */
    public int onVideoDataSunk(byte[] data, boolean isKeyFrame) {
        if (closed || !inited) {
            return 0;
        }
        keyFrameSeen |= isKeyFrame;
        if (!keyFrameSeen) {
            return 0;
        }
        Bitmap bitmap = codec.decodeVideo(data, width, height);
        if (bitmap == null) {
            return 0;
        }
        callback.onVideoDecoded(bitmap);
        return 1;
    }

    /** Stops decoding; frames still queued are ignored. */
    public void close() {
        closed = true;
    }

    public void finish() {
        closed = true;
        inited = false;
        codec = null;
        callback = null;
    }
}
