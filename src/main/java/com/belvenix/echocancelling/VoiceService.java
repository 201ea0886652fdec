/*
 * Contract for a voice service that takes playback chunks through setPlayData and reports through
 * the Callback stored by setCallback, which the protected field keeps for subclasses.
 */
package com.belvenix.echocancelling;

public abstract class VoiceService {

    public interface Callback {
        public void onServiceRelease();
        public void onChunkRec(byte[] chunk);
    }

    protected Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public abstract int setPlayData(byte[] chunk, int length);
    public abstract void init();
    public abstract void reset();
    public abstract void release();
    public abstract boolean isMicMute();
    public abstract void setMicMute(boolean micMute);
}
