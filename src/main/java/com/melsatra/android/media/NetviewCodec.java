package com.melsatra.android.media;

public class NetviewCodec {

    public NetviewCodec() {
    }
}
