/*
 * Receives each chunk of recorded microphone audio, already encoded by the handler.
 */
package com.melsatra.android.media;

public interface NVAudioHandlerCallback {
    public void onAudioRecorded(byte[] bytes);
}
