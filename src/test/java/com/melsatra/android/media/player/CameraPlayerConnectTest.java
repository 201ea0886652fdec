/*
 * Connects CameraPlayerV1 and CameraPlayerV2 to a local CameraServer and follows the status codes
 * they post to a Handler on the main looper. bind() records each message's what in statuses and
 * keeps the payload of a relay login error; play() starts the player and idles the main looper
 * until it reports a connection and has both media handlers. The tests cover live play on the LAN,
 * answering a bell through the relay, a wrong bell ticket, a second play and a stop during
 * connection, and two of them record and check the raw H.264 and audio files.
 */
package com.melsatra.android.media.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belvenix.net.packet.tran.LOGIN_FAILURE_REASON;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.camera.CameraServer;

@RunWith(RobolectricTestRunner.class)
public class CameraPlayerConnectTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CameraServer camera;
    private final List<Integer> statuses = new ArrayList<>();
    private Object loginError;
    private final NVDeviceNode node = new NVDeviceNode();

    @Before
    public void startCamera() throws Exception {
        camera = new CameraServer("CAM0000001", "KEY0000001", "bell-ticket-1");
        camera.start();
        node.serialNumber = "CAM0000001";
        // The node only gives the camera's loopback address, so the players connect to the local
        // camera.
        node.address = "127.0.0.1:36880";
    }

    @After
    public void stopCamera() throws Exception {
        if (camera != null) {
            camera.stop();
        }
    }

    private static NVDeviceEvent.ParamDoorBell bell(String ticket) {
        // Only the ticket varies; the camera was started with bell-ticket-1, so any other ticket
        // is refused.
        return new NVDeviceEvent.ParamDoorBell().decode("{\"ticket\":\"" + ticket + "\",\"addr\":\"127.0.0.1\",\"port\":36890,\"type\":1}");
    }

    /**
     * Returns when condition holds or when mills run out, whichever comes first, and never fails
     * by itself, so idleUntil(() -> false, n) is a wait of n ms that still delivers messages.
     */
    private void idleUntil(BooleanSupplier condition, long mills) throws InterruptedException {
        long deadline = System.currentTimeMillis() + mills;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            // Status messages are posted to the main looper, which Robolectric only runs when
            // idled, so statuses only grows here.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private long count(int status) {
        return statuses.stream().filter(s -> s == status).count();
    }

    private void bind(CameraPlayerInterf player) {
        player.bind(null, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                statuses.add(msg.what);
                if (msg.what == BaseCameraPlayer.STATUS_LOGIN_TRAN_SERVER_ERROR) {
                    // Kept so the wrong-ticket test can check the failure reason.
                    loginError = msg.obj;
                }
            }
        });
    }

    private void play(CameraPlayerInterf player, final BaseCameraPlayer base) throws InterruptedException {
        bind(player);
        player.getPlayerController().play();
        // The media handlers can be set after STATUS_CONNECT_SUCC is posted, so the wait covers
        // all three.
        idleUntil(() -> statuses.contains(BaseCameraPlayer.STATUS_CONNECT_SUCC)
                && base.videoHandler != null && base.audioHandler != null, 10000);
        // The message lists the statuses received, which shows how far the connection got.
        assertTrue(statuses.toString(), base.videoHandler != null && base.audioHandler != null);
    }

    /**
     * Records two seconds, so that at least one key frame arrives, and checks both streams.
     */
    private void recordsFrames(CameraPlayerInterf player) throws Exception {
        File video = folder.newFile("video.h264");
        File audio = folder.newFile("audio.ulaw");
        // Gives the final mp4 path and the files where the raw H.264 and audio are written.
        player.getPlayerController().setRecordPath(new File(folder.getRoot(), "record.mp4").getPath(), video.getPath(), audio.getPath());
        player.getPlayerController().startRecording();
        idleUntil(() -> false, 2000);
        player.getPlayerController().stopRecording();
        // The raw files are checked only after the player reports the end of compression.
        idleUntil(() -> statuses.contains(BaseCameraPlayer.STATUS_RECORDING_COMPRESS_END), 10000);

        byte[] h264 = Files.readAllBytes(video.toPath());
        // The video file must begin with an Annex B start code and an SPS header byte, so
        // recording starts at a key frame.
        assertArrayEquals(new byte[] {0, 0, 0, 1, 0x67}, Arrays.copyOf(h264, 5));
        assertTrue(audio.length() > 0);
        // Audio is written in whole 160-byte frames.
        assertEquals(0, audio.length() % 160);
    }

    @Test
    public void aV1PlayerGetsVideoAndAudioOnOneLanConnection() throws Exception {
        CameraPlayerV1 player = new CameraPlayerV1(null);
        // No start time: live from now.
        player.init(node, null, 1, null);
        play(player, player);
        // The V1 player took the direct TCP connection.
        assertTrue(statuses.contains(BaseCameraPlayer.STATUS_TCP_CONNECTION));
        recordsFrames(player);
    }

    @Test
    public void aV2PlayerAnswersTheBellThroughTheRelayOnTwoConnections() throws Exception {
        CameraPlayerV2 player = new CameraPlayerV2(null);
        player.initBell(node, null, 1, System.currentTimeMillis(), bell("bell-ticket-1"));
        play(player, player);
        // The bell call goes through the relay on two connections, so the wait is for two
        // transfer-connection statuses.
        idleUntil(() -> count(BaseCameraPlayer.STATUS_TRANSFER_CONNECTION) == 2, 5000);
        // The right ticket gives no relay login error.
        assertFalse(statuses.contains(BaseCameraPlayer.STATUS_LOGIN_TRAN_SERVER_ERROR));
        recordsFrames(player);
    }

    @Test
    public void aWrongBellTicketIsReportedAndTheCallFallsBackToTheLan() throws Exception {
        CameraPlayerV1 player = new CameraPlayerV1(null);
        player.initBell(node, null, 1, System.currentTimeMillis(), bell("bell-ticket-0"));
        play(player, player);
        // The wrong ticket makes the relay login fail with PASSWORD_NOT_MATCH, and the player
        // still plays over the direct TCP connection.
        assertEquals(LOGIN_FAILURE_REASON.PASSWORD_NOT_MATCH, loginError);
        assertTrue(statuses.contains(BaseCameraPlayer.STATUS_TCP_CONNECTION));
        player.close();
    }

    @Test
    public void aSecondPlayClosesTheFirstConnection() throws Exception {
        CameraPlayerV1 player = new CameraPlayerV1(null);
        player.init(node, null, 1, System.currentTimeMillis());
        play(player, player);
        // A second play on a connected player drops the first connection, which must be reported
        // broken exactly once.
        player.getPlayerController().play();
        idleUntil(() -> count(BaseCameraPlayer.STATUS_CONNECT_BROKEN) > 0, 5000);
        assertEquals(1, count(BaseCameraPlayer.STATUS_CONNECT_BROKEN));
        player.close();
    }

    /** A stop before the worker threads have made their connections closes each once it is made. */
    @Test
    public void stoppingWhileConnectingClosesTheConnectionsOnceMade() throws Exception {
        // Runs the same check on both player versions, one after the other on the same camera.
        for (CameraPlayerInterf player : new CameraPlayerInterf[] {new CameraPlayerV1(null), new CameraPlayerV2(null)}) {
            player.init(node, null, 1, System.currentTimeMillis());
            bind(player);
            player.getPlayerController().play();
            // The stop comes right after play, before the worker threads have connected.
            player.getPlayerController().stop();
            // Leaves a second for the connections to be made, then up to two more for the camera
            // to see all of them closed.
            idleUntil(() -> false, 1000);
            idleUntil(() -> camera.openSessions() == 0, 2000);
            assertEquals(0, camera.openSessions());
        }
    }
}
