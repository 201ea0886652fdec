/*
 * Runs echo cancellation through a native library. init() creates the native engine with the
 * constructor's tuning values and then starts playback and recording together. Incoming 16-bit
 * little-endian audio is cut into frameSize frames, and only frames the input voice detector flags
 * as non-silent are played. Captured chunks come back through callback(short[]) and are passed on
 * only when the mic is unmuted and the output detector flags speech. release() shuts down the
 * engine and frees both detectors.
 */
package com.belvenix.echocancelling;

import android.util.Log;

import com.belvenix.echocancelling.utils.IVad;
import com.belvenix.echocancelling.utils.SplitBuffer;
import com.belvenix.echocancelling.utils.WebRtcDelayedVad;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OpenSLSpeexVoiceService extends VoiceService{

    private static final String TAG = OpenSLSpeexVoiceService.class.getSimpleName();

    private int frameSize;
    private int delay;
    private int filter;
    private float playbackVolumeRatio;

    /**
     * Starts muted, so no captured audio reaches the callback until setMicMute(false) is called.
     */
    private boolean micMute = true;

    private IVad vadOut;
    private IVad vadIn;
    private SplitBuffer splitBuffer;

    private static final float NORMAL_V = 3000;
    private static final float PROCESS_VOLUME_RATIO = 0.5f;

	public OpenSLSpeexVoiceService(int frameSize, int delay, int filter, float playbackVolumeRatio){
		super();
		this.frameSize = frameSize;
		this.delay = delay;
		this.filter = filter;
		this.playbackVolumeRatio = playbackVolumeRatio;

		vadOut = new WebRtcDelayedVad(8000, 3);
		vadOut.create();
		
		vadIn = new WebRtcDelayedVad(8000, 3);
		vadIn.create();
		
		splitBuffer = new SplitBuffer(frameSize);
	}

	@Override
	public int setPlayData(byte[] chunk, int length) {
        int len = length;
        if (len > chunk.length) {
            throw new IllegalArgumentException("length must less or equal to chunk's size");
        }

        // Integer division drops a trailing odd byte; for example, 321 bytes become 160 samples.
        short[] data_in = new short[len / 2];
        ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(data_in);

        short[][] frames = splitBuffer.split(data_in);
        if (frames != null) {
            for (int i = 0; i < frames.length; ++i) {
                if (vadIn.process(frames[i], frameSize) > 0) {
                    Log.d(TAG, "not silent, play");
                    // The short[] argument selects the native overload, so this is not a recursive
                    // call.
                    setPlayData(frames[i], frameSize);
                } else {
                    Log.d(TAG, "silent, drop");
                }
            }
        }
        // Reports the whole input length even when frames are dropped as silent.
        return length;
	}

	public native void create(int frameSize, int delay, int filter, float playbackVolumeRatio, float processVolumeRatio);
    public native void setPlayData(short[] chunk, int length);
    public native void playback(int sample_rate);
    public native void playNRecord();
    public native void stop();
    public native void shutdown();

	@Override
	public void init() {
		create(frameSize, delay, filter, playbackVolumeRatio, PROCESS_VOLUME_RATIO);
		playNRecord();
	}
 
	@Override
	public void reset() {
		shutdown();
		// Rebuilds the native engine from the same stored tuning values.
		init();
	}

	@Override
	public void release() {
		shutdown();
		if (callback != null) {
			callback.onServiceRelease();
		}

		vadOut.destroy();
		vadIn.destroy();
	}

	@Override
	public boolean isMicMute() {
		return micMute;
	}

	@Override
	public void setMicMute(boolean micMute) {
		this.micMute = micMute;
	}

	public void callback(short[] chunk){
		if (!isMicMute() && callback != null) {
            if (vadOut.process(chunk, chunk.length) > 0) {
				Log.d(TAG, "not silent, send");
                // Uses two bytes per sample, written little-endian to match the byte order that
                // setPlayData reads.
                byte[] chunk_out = new byte[chunk.length*2];
                ByteBuffer.wrap(chunk_out).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(chunk);
                callback.onChunkRec(chunk_out);
			} else {
				Log.d(TAG, "silent, drop");
			}
		}
	}

    static {
        // Runs when the class is first initialized, before any native method can be called.
        System.loadLibrary("opensl-speex");
    }

}
