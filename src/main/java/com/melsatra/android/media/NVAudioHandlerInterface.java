/*
 * Audio handler contract: init with a codec and format, feed received audio to onAudioDataSunk,
 * and bracket capture with startTalking and stopTalking.
 */
package com.melsatra.android.media;

public interface NVAudioHandlerInterface {
    public void init(NetviewCodec codec, int samplerate, int channels);
    public void onAudioDataSunk(byte[] data);
    public void close();
    public void finish();
    public boolean getInit();
    public void setMute(boolean mute);
    public void startTalking(NVAudioHandlerCallback callback);
    public void stopTalking();
}
