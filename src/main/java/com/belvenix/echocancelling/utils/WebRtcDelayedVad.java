package com.belvenix.echocancelling.utils;

/**
 * Energy detector: a frame is speech when its RMS reaches the threshold of the mode (0 to 3, 3
 * the strictest). After speech, frames keep being reported as speech for HANGOVER_MS.
 */
public class WebRtcDelayedVad implements IVad {
    private static final int[] RMS_THRESHOLDS = {100, 200, 300, 400};
    private static final int HANGOVER_MS = 200;

    private final int threshold;
    private final int hangoverSamples;
    private int hangoverLeft = 0;

    public WebRtcDelayedVad(int sampleRate, int mode) {
        threshold = RMS_THRESHOLDS[mode];
        hangoverSamples = sampleRate * HANGOVER_MS / 1000;
    }

    @Override
    public void create() {
        hangoverLeft = 0;
    }

    @Override
    public int process(short[] frame, int length) {
        long sum = 0;
        for (int i = 0; i < length; i++) {
            sum += (long) frame[i] * frame[i];
        }
        double rms = length > 0 ? Math.sqrt((double) sum / length) : 0;
        if (rms >= threshold) {
            hangoverLeft = hangoverSamples;
            return 1;
        }
        if (hangoverLeft > 0) {
            hangoverLeft -= length;
            return 1;
        }
        return 0;
    }

    @Override
    public void destroy() {
        hangoverLeft = 0;
    }
}
