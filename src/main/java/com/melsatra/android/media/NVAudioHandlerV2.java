/*
 * Routes both playback and microphone capture through one echo-cancelling VoiceService, which init
 * creates from DeviceSupport's per-device parameters. Received packets are decoded and queued with
 * setPlayData unless muted. The engine's recorded chunks are encoded and forwarded only while a
 * callback is set. startTalking and stopTalking only switch the callback and the mic mute, so the
 * engine keeps running between talks until close releases it.
 */
package com.melsatra.android.media;

import android.content.Context;

import com.belvenix.echocancelling.DeviceSupport;
import com.belvenix.echocancelling.OpenSLSpeexVoiceService;
import com.belvenix.echocancelling.VoiceService;

/**
 * Plays and talks through the echo-cancelling voice engine, set up with the calibrated
 * parameters. The engine's microphone stays muted except while talking.
 */
public class NVAudioHandlerV2 implements NVAudioHandlerInterface {
    /**
     * Used only in init, to read the device's support parameters.
     */
    private Context context;
    private NetviewCodec codec;
    private VoiceService service;
    private boolean inited = false;
    private volatile boolean mute = false;
    /**
     * volatile so the engine's chunk callback sees the changes that startTalking and stopTalking
     * make; while it is null, recorded chunks are dropped.
     */
    private volatile NVAudioHandlerCallback callback;

    public NVAudioHandlerV2(Context context) {
        this.context = context;
    }

    @Override
    public void init(NetviewCodec codec, int samplerate, int channels) {
        this.codec = codec;
        DeviceSupport.Params params = DeviceSupport.getSupportParams(context);
        service = new OpenSLSpeexVoiceService(params.frameSize, params.delay, params.filterLength, params.playbackRatio);
        // The callback is installed before service.init(); onServiceRelease does nothing.
        service.setCallback(new VoiceService.Callback() {
            @Override
            public void onServiceRelease() {
            }

            @Override
            public void onChunkRec(byte[] chunk) {
                NVAudioHandlerCallback cb = callback;
                if (cb != null) {
                    // The whole chunk is encoded, so a 320-byte PCM chunk becomes 160 u-law bytes.
                    cb.onAudioRecorded(NVAudioHandlerV2.this.codec.encodeAudio(chunk, chunk.length));
                }
            }
        });
        service.init();
        inited = true;
    }

    @Override
    public void onAudioDataSunk(byte[] data) {
        // Reads the field once, so the check and the call use the same engine.
        VoiceService s = service;
        if (s != null && !mute) {
            byte[] pcm = codec.decodeAudio(data);
            s.setPlayData(pcm, pcm.length);
        }
    }

    /** Releases the engine: in cache mode finish() is not reached. */
    @Override
    public synchronized void close() {
        // stopTalking runs first, muting the mic and dropping the callback while the engine still
        // exists.
        stopTalking();
        if (service != null) {
            service.release();
            service = null;
        }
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
    public synchronized void startTalking(NVAudioHandlerCallback callback) {
        // Unlike V1, there is no talking guard here: a repeated call just replaces the callback.
        // Before init or after close, only the callback is set.
        this.callback = callback;
        if (service != null) {
            service.setMicMute(false);
        }
    }

    @Override
    public synchronized void stopTalking() {
        if (service != null) {
            service.setMicMute(true);
        }
        callback = null;
    }
}
