/*
 * Feeds H.264 frames straight into CameraPlayerV1's control callback, with no network, and checks
 * the decoded bitmaps and the status codes. connect() binds a frame callback and a main-looper
 * Handler, then announces a 64x48 video channel through an NVCameraControlCallback made on the
 * player; send() encodes frames with jcodec and passes them to that same callback. Status codes
 * only arrive when awaitStatus idles the main looper, and disconnect() reports the connection lost
 * after each test.
 */
package com.melsatra.android.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.camera.media.params.NVCameraChannelParamAudio;
import com.melsatra.clientj.camera.media.params.NVCameraChannelParamVideo;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class CameraPlayerTest {
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    private final List<Bitmap> shown = new CopyOnWriteArrayList<>();
    /**
     * Released once five frames have been shown, one for each frame sent.
     */
    private final CountDownLatch fiveShown = new CountDownLatch(5);
    private final CameraPlayerV1 player = new CameraPlayerV1(RuntimeEnvironment.getApplication());
    private BaseCameraPlayer.NVCameraControlCallback link;

    private void connect() {
        player.bind(new VideoFrameCallbackInterf() {
            @Override
            public void saveThumb(Bitmap bitmap) {
            }

            @Override
            public void videoFrameUpdate(Bitmap bitmap) {
                shown.add(bitmap);
                fiveShown.countDown();
            }
        }, new Handler(Looper.getMainLooper(), msg -> codes.add(msg.what)));
        NVCameraChannelParamVideo video = new NVCameraChannelParamVideo();
        video.width = 64;
        video.height = 48;
        video.framerate = 15;
        // An inner callback bound to this player; the tests drive the player only through it.
        link = player.new NVCameraControlCallback(BaseCameraPlayer.VIDEO_AUDIO_CALLBACK);
        link.onChannelSelected(Collections.singletonList(
                new NVCameraChannelInfo(NVCameraChannelInfo.NVMediaChannelMediaType.VIDEO, video)));
    }

    /** What the camera sends: 64x48 H.264 access units of a left-to-right ramp, the first a key frame. */
    private void send(int frames) {
        H264Encoder encoder = H264Encoder.createH264Encoder();
        Picture picture = Picture.create(64, 48, ColorSpace.YUV420J);
        for (int i = 0; i < frames; i++) {
            for (int p = 0; p < 64 * 48; p++) {
                // jcodec stores samples as signed bytes offset by 128, so column c of frame i has
                // luma 28 + 3c + i; chroma stays at its zero-filled neutral value. In frame 4,
                // column 4 is 44 and column 60 is 212.
                picture.getPlaneData(0)[p] = (byte) ((p % 64) * 3 - 100 + i);
            }
            ByteBuffer out = encoder.encodeFrame(picture, ByteBuffer.allocate(encoder.estimateBufferSize(picture))).getData();
            // A video frame, numbered i, that is a key frame only when it is the first.
            link.onMediaAvaliable(new NVCameraMediaFrame(true, i == 0, i, NIOUtils.toArray(out)));
        }
    }

    private void awaitStatus(int code) throws InterruptedException {
        // Has no deadline of its own and relies on the test timeout; each pass idles the main
        // looper so queued status messages get recorded.
        while (!codes.contains(code)) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void disconnect() {
        if (link != null) {
            // Reports the link lost so the player's decoding work ends before the next test.
            link.onConnectionLost();
        }
    }

    @Test(timeout = 20000)
    public void h264FramesAreDecodedIntoBitmapsOfTheChannelSize() throws Exception {
        connect();
        send(5);
        fiveShown.await();
        // The decoded status is posted through the looper, so it is waited for even after the
        // bitmaps arrive.
        awaitStatus(BaseCameraPlayer.STATUS_VIDEO_DECODED);
        assertTrue(codes.contains(BaseCameraPlayer.STATUS_DIMENSION_GOT));
        for (Bitmap bitmap : shown) {
            assertEquals(64, bitmap.getWidth());
            assertEquals(48, bitmap.getHeight());
        }
        Bitmap last = shown.get(4);
        // With neutral chroma, green follows luma, so column 60 (about 212) must be more than 100
        // brighter than column 4 (about 44).
        assertTrue(Color.green(last.getPixel(4, 20)) + 100 < Color.green(last.getPixel(60, 20)));
    }

    /** Talk on a player whose audio channel came before it has a controller. */
    @Test(timeout = 20000)
    public void talkStartsAndStopsWithoutAController() throws Exception {
        connect();
        NVCameraChannelParamAudio audio = new NVCameraChannelParamAudio();
        audio.samplerate = 8000;
        audio.channels = 1;
        // The audio channel is announced after the video one, through the same callback.
        link.onChannelSelected(Collections.singletonList(
                new NVCameraChannelInfo(NVCameraChannelInfo.NVMediaChannelMediaType.AUDIO, audio)));
        player.getPlayerController().startTalking();
        player.getPlayerController().stopTalking();
        // Stopping must still post STATUS_TALKING_END.
        awaitStatus(BaseCameraPlayer.STATUS_TALKING_END);
    }
}
