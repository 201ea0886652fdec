package com.melsatra.android.media;

public class NVMediaConverter {

    public static boolean nvt2mp4(NetviewCodec codec, NVMediaRecordResult result, int framerate,
                                  String audioSrcPath, String videoSrcPath, String targetPath) {
        return false;
    }
}
