/*
 * Runs the controller that NVCameraControlFactory returns for a node with only a LAN address
 * against a local CameraServer, with Recorder collecting every callback in queues and a latch. One
 * test follows a single connection through the reported channels, video and audio frames, a rate
 * counter, a light plugin round trip and talk audio that only reaches the camera once the
 * direction is client to device. The other stops the camera under a live connection and expects
 * onConnectionLost. After each test the controller is closed before the camera is stopped.
 */
package com.melsatra.clientj.camera.control.impl.v3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvenix.net.packet.tran.LOGIN_FAILURE_REASON;
import com.melsatra.clientj.camera.NVCameraControlFactory;
import com.melsatra.clientj.camera.control.NVCameraAudioDirection;
import com.melsatra.clientj.camera.control.NVCameraConnectionType;
import com.melsatra.clientj.camera.control.NVCameraControlCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraControllerInterf;
import com.melsatra.clientj.camera.control.NVStreamCounterInterf;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo.NVMediaChannelMediaType;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.camera.media.params.NVCameraChannelParamAudio;
import com.melsatra.clientj.camera.media.params.NVCameraChannelParamVideo;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLight;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.camera.CameraServer;

public class NVCameraControllerV3Test {
    private static final long DAY = 86400000L;
    private CameraServer camera;
    private final Recorder recorder = new Recorder();
    private NVCameraControllerInterf controller;

    @Before
    public void startCamera() throws Exception {
        camera = new CameraServer("CAM0000001", "KEY0000001", "bell-ticket-1");
        camera.start();
        NVDeviceNode node = new NVDeviceNode();
        node.address = "127.0.0.1:36880";
        // The node has only a LAN address, which is why the connection comes up as TCP_LAN.
        controller = NVCameraControlFactory.getCameraController(recorder, node);
    }

    @After
    public void stopCamera() throws Exception {
        controller.closeConnection();
        camera.stop();
    }

    private static Map<NVMediaChannelMediaType, Integer> channels(NVMediaChannelMediaType... types) {
        Map<NVMediaChannelMediaType, Integer> map = new EnumMap<>(NVMediaChannelMediaType.class);
        // Each requested media type maps to 0.
        for (NVMediaChannelMediaType type : types) {
            map.put(type, 0);
        }
        return map;
    }

    private NVCameraMediaFrame nextFrame(boolean video) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            // Polls a second at a time until the ten-second deadline; a frame of the other kind is
            // taken off the queue and dropped.
            NVCameraMediaFrame frame = recorder.frames.poll(1, TimeUnit.SECONDS);
            if (frame != null && frame.isVideoFrame() == video) {
                return frame;
            }
        }
        throw new AssertionError("no frame");
    }

    @Test
    public void connectsOnTheLanThenGetsChannelsFramesPluginStateAndTakesTalk() throws Exception {
        long now = System.currentTimeMillis();
        // Asks for video and audio over a window from now to a day later; true means the media
        // connection is up.
        assertTrue(controller.connectMedia(1, channels(NVMediaChannelMediaType.VIDEO, NVMediaChannelMediaType.AUDIO), now, now + DAY));
        assertEquals(NVCameraConnectionType.TCP_LAN, recorder.type);
        NVCameraChannelParamVideo video = null;
        NVCameraChannelParamAudio audio = null;
        for (NVCameraChannelInfo info : recorder.channels) {
            // Anything that is not video is taken to be the audio channel, since only these two
            // were asked for.
            if (info.mediaType == NVMediaChannelMediaType.VIDEO) video = (NVCameraChannelParamVideo) info.param;
            else audio = (NVCameraChannelParamAudio) info.param;
        }
        assertEquals(320, video.width);
        assertEquals(240, video.height);
        assertEquals(8000, audio.samplerate);

        NVCameraMediaFrame frame = nextFrame(true);
        assertTrue(frame.isKeyFrame());
        // Video frames arrive with an Annex B start code.
        assertArrayEquals(new byte[] {0, 0, 0, 1}, java.util.Arrays.copyOf(frame.getMediaData(), 4));
        // Each audio frame is 160 bytes.
        assertEquals(160, nextFrame(false).getMediaData().length);

        controller.setCounter(1, NVStreamCounterInterf.NVStreamCounterResultFormat.PERIOD_RATE, true, false, false);
        // The PERIOD_RATE counter value comes back as text and must parse to a rate above zero.
        assertTrue(Double.parseDouble(recorder.counters.poll(5, TimeUnit.SECONDS)) > 0);

        NVCameraPluginParamLight light = new NVCameraPluginParamLight();
        light.lightOn = true;
        // Empties the queue first, so the state polled next is the camera's answer to this request
        // and not an earlier report.
        recorder.plugins.clear();
        controller.setPlugins(Collections.singletonList(new NVCameraPluginInfo(3, light)));
        NVCameraPluginInfo state = recorder.plugins.poll(5, TimeUnit.SECONDS);
        assertEquals(NVCameraPluginInfo.NVCameraPluginType.LIGHT, state.type);
        assertTrue(((NVCameraPluginParamLight) state.param).lightOn);

        byte[] talk = new byte[160];
        java.util.Arrays.fill(talk, (byte) 0x7f);
        // Written while the direction is still device to client, so the camera must not keep it.
        controller.writeMediaFrame(new NVCameraMediaFrame(false, false, 1, talk));
        controller.setAudioDirection(NVCameraAudioDirection.CLIENT2DEVICE);
        controller.writeMediaFrame(new NVCameraMediaFrame(false, false, 2, talk));
        long deadline = System.currentTimeMillis() + 5000;
        // Waits up to five seconds for the camera to receive any talk audio.
        while (camera.talkAudio().length == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // The frame sent while the direction was DEVICE2CLIENT is not kept.
        assertArrayEquals(talk, camera.talkAudio());
    }

    @Test
    public void aCameraThatGoesAwayIsReportedLost() throws Exception {
        // Connects for audio only, over a window from time 0 to one day.
        assertTrue(controller.connectMedia(1, channels(NVMediaChannelMediaType.AUDIO), 0, DAY));
        camera.stop();
        // The loss must be reported within five seconds of the camera stopping.
        assertTrue(recorder.lost.await(5, TimeUnit.SECONDS));
    }

    /**
     * Callbacks come from the controller's threads, so results go into concurrent queues, a latch
     * and volatile fields for the test thread to read.
     */
    static class Recorder implements NVCameraControlCallbackInterf {
        final BlockingQueue<NVCameraMediaFrame> frames = new LinkedBlockingQueue<>();
        final BlockingQueue<NVCameraPluginInfo> plugins = new LinkedBlockingQueue<>();
        final BlockingQueue<String> counters = new LinkedBlockingQueue<>();
        final CountDownLatch lost = new CountDownLatch(1);
        volatile List<NVCameraChannelInfo> channels;
        volatile NVCameraConnectionType type;

        public void onChannelSelected(List<NVCameraChannelInfo> channelInfos) { channels = channelInfos; }
        public void onConnectionEstablished(NVCameraConnectionType t) { type = t; }
        public void onConnectionLost() { lost.countDown(); }
        public void onErrorHappend() { }
        public void onErrorFromClientHappend(int error) { }
        public void onMediaAvaliable(NVCameraMediaFrame frame) { frames.add(frame); }
        public void onPluginInfoAvaliable(NVCameraPluginInfo pluginInfo) { plugins.add(pluginInfo); }
        public void onCounterAvaliable(String counterValue) { counters.add(counterValue); }
        public void onRingCallComplete(String result) { }
        public void onClientLoginError(LOGIN_FAILURE_REASON r) { }
    }
}
