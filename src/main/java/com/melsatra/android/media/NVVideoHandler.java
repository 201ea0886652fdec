package com.melsatra.android.media;

public class NVVideoHandler {
    public boolean inited = false;

    private NetviewCodec codec;
    private int width;
    private int height;
    private NVVideoHandlerCallback callback;

    public void init(NetviewCodec codec, int width, int height, NVVideoHandlerCallback callback) {
        this.codec = codec;
        this.width = width;
        this.height = height;
        this.callback = callback;
        inited = true;
    }

    public int onVideoDataSunk(byte[] data, boolean isKeyFrame) {
        return 0;
    }

    public void close() {
    }

    public void finish() {
        inited = false;
    }
}
