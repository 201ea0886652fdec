package com.belvenix.echocancelling.utils;

import java.util.Arrays;

/**
 * Cuts a stream of samples into frames of frameSize samples; what is left over is kept and
 * joined to the next call's data.
 */
public class SplitBuffer {
    private final int frameSize;
    private short[] remainder = new short[0];

    public SplitBuffer(int frameSize) {
        this.frameSize = frameSize;
    }

    public short[][] split(short[] data) {
        short[] all = new short[remainder.length + data.length];
        System.arraycopy(remainder, 0, all, 0, remainder.length);
        System.arraycopy(data, 0, all, remainder.length, data.length);

        int count = all.length / frameSize;
        remainder = Arrays.copyOfRange(all, count * frameSize, all.length);
        if (count == 0) {
            return null;
        }
        short[][] frames = new short[count][];
        for (int i = 0; i < count; i++) {
            frames[i] = Arrays.copyOfRange(all, i * frameSize, (i + 1) * frameSize);
        }
        return frames;
    }
}
