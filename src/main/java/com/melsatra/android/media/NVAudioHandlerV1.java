/*
 * init creates and starts a streaming AudioTrack; after that, onAudioDataSunk decodes each
 * received packet with the codec and writes it unless muted. startTalking opens a mono AudioRecord
 * and a thread that reads 320-byte blocks and passes each encoded block to the callback. The
 * thread runs until stopTalking clears the talking flag and joins it. close stops talking first
 * and then releases the track; finish just calls close.
 */
package com.melsatra.android.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

/**
 * Plays the device's audio through an AudioTrack and, while talking, records the microphone
 * through an AudioRecord, sending each 160-sample chunk encoded.
 */
public class NVAudioHandlerV1 implements NVAudioHandlerInterface {
    /**
     * 320 bytes of 16-bit PCM is 160 samples; both the track and recorder buffers hold at least
     * four chunks.
     */
    private static final int CHUNK_BYTES = 320;

    private NetviewCodec codec;
    private int samplerate;
    private AudioTrack track;
    private AudioRecord recorder;
    private Thread recordThread;
    private boolean inited = false;
    /**
     * volatile because onAudioDataSunk reads mute, and the recording thread reads talking, on
     * threads other than the one that sets them.
     */
    private volatile boolean mute = false;
    private volatile boolean talking = false;
    private NVAudioHandlerCallback callback;

    public NVAudioHandlerV1() {
    }

    @Override
    public void init(NetviewCodec codec, int samplerate, int channels) {
        this.codec = codec;
        this.samplerate = samplerate;
        // Only a count of 2 selects stereo; any other channel count plays as mono.
        int config = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int size = AudioTrack.getMinBufferSize(samplerate, config, AudioFormat.ENCODING_PCM_16BIT);
        // Math.max keeps the buffer at least 1280 bytes, even when the platform minimum is
        // smaller.
        track = new AudioTrack(AudioManager.STREAM_MUSIC, samplerate, config, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(size, CHUNK_BYTES * 4), AudioTrack.MODE_STREAM);
        track.play();
        inited = true;
    }

    @Override
    public void onAudioDataSunk(byte[] data) {
        // Reads the field once, so the null check and the write use the same track reference.
        AudioTrack t = track;
        if (t != null && !mute) {
            byte[] pcm = codec.decodeAudio(data);
            // The PCM is twice the input length, because each u-law byte decodes to two bytes.
            t.write(pcm, 0, pcm.length);
        }
    }

    /** Releases the track and the recorder: in cache mode finish() is not reached. */
    @Override
    public synchronized void close() {
        // The recorder thread is stopped before the track, so nothing is left running after close.
        stopTalking();
        if (track != null) {
            track.stop();
            track.release();
            track = null;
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
        // A second start while already talking is ignored and keeps the first callback.
        if (talking) {
            return;
        }
        this.callback = callback;
        // Recording is always mono at the playback sample rate, whatever channel count init was
        // given.
        int size = AudioRecord.getMinBufferSize(samplerate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, samplerate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, CHUNK_BYTES * 4));
        recorder.startRecording();
        talking = true;
        // The thread uses this local recorder rather than the field, which stopTalking sets to
        // null.
        final AudioRecord rec = recorder;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] pcm = new byte[CHUNK_BYTES];
                while (talking) {
                    // read blocks until data arrives, and n is the number of bytes read; only
                    // those n bytes are encoded, so a 200-byte read yields 100 u-law bytes.
                    int n = rec.read(pcm, 0, pcm.length);
                    // The callback is read again on every pass; stopTalking clears it, so a block
                    // read after that is dropped.
                    NVAudioHandlerCallback cb = NVAudioHandlerV1.this.callback;
                    if (n > 0 && cb != null) {
                        cb.onAudioRecorded(codec.encodeAudio(pcm, n));
                    }
                }
            }
        });
        recordThread.start();
    }

    @Override
    public synchronized void stopTalking() {
        if (!talking) {
            return;
        }
        // Clearing the flag ends the loop after the current read; join then waits, so the recorder
        // is not stopped or released while the thread still reads from it.
        talking = false;
        callback = null;
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        recorder.stop();
        recorder.release();
        recorder = null;
        recordThread = null;
    }
}
