/*
 * One audio or video frame with a key-frame flag and a timestamp. NVCameraControllerV3 builds
 * these from media packets and serializes them for writeMediaFrame.
 */
package com.melsatra.clientj.camera.media;

public class NVCameraMediaFrame {
    private boolean isVideo;
    private boolean isKey;
    /**
     * Carried in seconds on the wire, as the media packet layout defines.
     */
    private int timestamp;
    private byte[] mediaData;

    public NVCameraMediaFrame(boolean isVideo, boolean isKey, int timestamp, byte[] mediaData) {
        this.isVideo = isVideo;
        this.isKey = isKey;
        this.timestamp = timestamp;
        this.mediaData = mediaData;
    }

    public boolean isVideoFrame() {
        return isVideo;
    }

    public boolean isAudioFrame() {
        return !isVideo;
    }

    public boolean isKeyFrame() {
        return isKey;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public byte[] getMediaData() {
        // Returns the held array itself.
        return mediaData;
    }
}
