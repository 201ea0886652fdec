/*
 * Checks that the echo-cancelling talk path of NVAudioHandlerV2 sends nothing for silence and
 * sends fixed-size encoded chunks for a tone. talk() points the nv.near.end.file system property
 * at a PCM file when one is given, talks for 600 ms and collects every chunk passed to the
 * callback. The property is cleared in finally, so a later run without a file hears silence.
 */
package com.melsatra.android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NVAudioHandlerV2Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Talks for 600 ms through the echo-cancelling engine, the near end heard from nearEnd if given. */
    private List<byte[]> talk(File nearEnd) throws Exception {
        if (nearEnd != null) {
            System.setProperty("nv.near.end.file", nearEnd.getPath());
        }
        List<byte[]> sent = new CopyOnWriteArrayList<>();
        NVAudioHandlerV2 handler = new NVAudioHandlerV2(RuntimeEnvironment.getApplication());
        try {
            handler.init(new NetviewCodec(), 8000, 1);
            handler.startTalking(sent::add);
            Thread.sleep(600);
        } finally {
            handler.close();
            // Cleared even when talking fails, so the next handler does not read the old file.
            System.clearProperty("nv.near.end.file");
        }
        return sent;
    }

    @Test(timeout = 20000)
    public void talkingSendsEncodedChunksForSpeechAndNoneForSilence() throws Exception {
        assertTrue(talk(null).isEmpty());

        // One second of mono 16-bit PCM at 8000 Hz: 8000 samples of 2 bytes each is 16000 bytes.
        byte[] voice = new byte[16000];
        for (int i = 0; i < 8000; i++) {
            // A 440 Hz sine at amplitude 6000 stands for speech.
            short s = (short) (6000 * Math.sin(2 * Math.PI * 440 * i / 8000));
            // Each sample is stored low byte first.
            voice[2 * i] = (byte) s;
            voice[2 * i + 1] = (byte) (s >> 8);
        }
        File nearEnd = tmp.newFile("voice.pcm");
        Files.write(nearEnd.toPath(), voice);
        List<byte[]> sent = talk(nearEnd);
        // More than 10 chunks must go out in 600 ms, each 160 bytes long.
        assertTrue(sent.size() > 10);
        for (byte[] chunk : sent) {
            assertEquals(160, chunk.length);
        }
    }
}
