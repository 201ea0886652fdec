package com.melsatra.android.media;

public class NVAudioHandlerV1 implements NVAudioHandlerInterface {
    private NetviewCodec codec;
    private int samplerate;
    private int channels;
    private boolean inited = false;
    private boolean mute = false;
    private boolean talking = false;
    private NVAudioHandlerCallback callback;

    public NVAudioHandlerV1() {
    }

    @Override
    public void init(NetviewCodec codec, int samplerate, int channels) {
        this.codec = codec;
        this.samplerate = samplerate;
        this.channels = channels;
        inited = true;
    }

    @Override
    public void onAudioDataSunk(byte[] data) {
    }

    @Override
    public void close() {
        stopTalking();
        inited = false;
    }

    @Override
    public void finish() {
        close();
    }

    @Override
    public boolean getInit() {
        return inited;
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public void startTalking(NVAudioHandlerCallback callback) {
        this.callback = callback;
        talking = true;
    }

    @Override
    public void stopTalking() {
        talking = false;
        callback = null;
    }
}
