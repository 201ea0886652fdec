/*
 * Covers two audio helpers. SplitBuffer cuts sample runs of any length into fixed-size frames and
 * carries leftovers between calls. WebRtcDelayedVad keeps reporting speech for a hangover period
 * after the speech ends.
 */
package com.belvenix.echocancelling.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class VoiceFramesTest {

    @Test
    public void splitBufferKeepsTheRemainderForTheNextCall() {
        SplitBuffer buffer = new SplitBuffer(4);
        // Three samples are fewer than one frame of 4, so null comes back and the samples are
        // kept. The next 7 make 10, which gives two frames and keeps 9 and 10; adding 11 and 12
        // completes a third frame.
        assertNull(buffer.split(new short[] {1, 2, 3}));
        short[][] frames = buffer.split(new short[] {4, 5, 6, 7, 8, 9, 10});
        assertArrayEquals(new short[][] {{1, 2, 3, 4}, {5, 6, 7, 8}}, frames);
        assertArrayEquals(new short[][] {{9, 10, 11, 12}}, buffer.split(new short[] {11, 12}));
    }

    @Test
    public void speechStaysFlaggedForTheHangoverThenSilenceIsZero() {
        // At 8000 Hz the expected hangover is ten 160-sample frames; the 350-amplitude frame must
        // still read as 0 and the 3000-amplitude frame as 1.
        WebRtcDelayedVad vad = new WebRtcDelayedVad(8000, 3);
        vad.create();
        short[] silence = new short[160];
        short[] quiet = new short[160];
        short[] speech = new short[160];
        for (int i = 0; i < 160; i++) {
            quiet[i] = (short) (i % 2 == 0 ? 350 : -350);
            speech[i] = (short) (i % 2 == 0 ? 3000 : -3000);
        }
        assertEquals(0, vad.process(silence, 160));
        assertEquals(0, vad.process(quiet, 160));
        assertEquals(1, vad.process(speech, 160));
        // 200 ms at 8 kHz is 1600 samples: ten more frames of 160.
        for (int i = 0; i < 10; i++) {
            assertEquals(1, vad.process(silence, 160));
        }
        assertEquals(0, vad.process(silence, 160));
    }
}
