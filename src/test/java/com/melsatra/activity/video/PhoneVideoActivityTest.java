/*
 * Drives PhoneVideoActivity under Robolectric against a logged-in web API server and a local
 * CameraServer, checking the live picture, the light, snapshots, recordings, settings, panning,
 * sound, talk, replay, the history list and the share list. Each test opens the screen through
 * open(), which makes the node current in NVAppManager, builds the activity with a mode extra and
 * waits for the first decoded frame in the player's picture view. Buttons that start another
 * screen go through clickAndNext(), and start() checks that Intent's target class before building
 * that screen. Teardown waits for playback to end before stopping the camera and the server.
 */
package com.melsatra.activity.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melsatra.CaptureShareActivity;
import com.melsatra.MoveListActivity;
import com.melsatra.RecordShareActivity;
import com.melsatra.ReplayTimeActivity;
import com.melsatra.RevokeActivity;
import com.melsatra.SettingActivity;
import com.melsatra.android.media.NetviewCodec;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceEventRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceSharingsRequest;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.StandIn;
import com.melsatra.oneeasy.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import stubs.camera.CameraServer;
import stubs.webapi.WebApiServer;

/** The video screen on the seed's camera 1001, with the web API and the camera stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PhoneVideoActivityTest {
    private WebApiServer server;
    private CameraServer camera;
    private ActivityController<PhoneVideoActivity> screen;
    private PhoneVideoActivity video;

    @Before
    public void start() throws Exception {
        server = StandIn.startLoggedIn();
        // The serial given here names the thumbnail file that the first test waits for.
        camera = new CameraServer("CAM0000001", "KEY0000001", "bell-ticket-1");
        camera.start();
    }

    @After
    public void stop() throws Exception {
        // screen stays null when a test fails before open() has built the activity, so only a
        // built screen is torn down.
        if (screen != null) {
            screen.pause().stop().destroy();
            // Waits until playback has stopped, so no player thread is still talking to the camera
            // when it is stopped below.
            StandIn.await(() -> !BaseVedioActivity.isPlaying());
        }
        camera.stop();
        server.stop();
    }

    /** Camera 1001 as the server describes it. */
    private static NVDeviceNode node() throws Exception {
        // Asks the server for event 9021 of device 1001 and keeps its node; each call fetches a
        // new node, so a test can change fields without touching other tests.
        return NVRestFactory.getRestClient().getDeviceEvent(new NVRestAPIGetDeviceEventRequest(1001L, 9021L)).node;
    }

    private void open(NVDeviceNode.NodeReachable reachable) throws Exception {
        NVDeviceNode node = node();
        // Overrides how the server says the camera is reached; LOCAL makes the history button show
        // a storage message instead of opening the history list, as the last test shows.
        node.reachable = reachable;
        open(node, BaseVedioActivity.MODE_MY_DEVICE);
    }

    /** Opens the live view of node in mode; returns once a frame shows. */
    private void open(NVDeviceNode node, int mode) throws Exception {
        // Set before the activity is built, so the screen created by setup() finds this node as
        // the current one.
        NVAppManager.getInstance().setCurrentDeviceNode(node, true);
        Intent intent = new Intent().putExtra(BaseVedioActivity.MODE_KEY, mode);
        // setup() takes the activity through create, start and resume and makes it visible, which
        // starts the live view.
        screen = Robolectric.buildActivity(PhoneVideoActivity.class, intent).setup();
        video = screen.get();
        // frame() turns non-null once a BitmapDrawable has been set on the picture view, that is,
        // once the first frame has been decoded.
        StandIn.await(() -> frame() != null);
    }

    private View picture() {
        // The player view's first child is the picture; frame() and the swipe helper cast it to an
        // ImageView.
        return ((ViewGroup) video.video.getView()).getChildAt(0);
    }

    private Bitmap frame() {
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) picture()).getDrawable();
        // Null until the first frame is shown.
        return shown == null ? null : shown.getBitmap();
    }

    /** Opens camera 1001 as a 0509 camera (gesture tracking) of this mode and swipes right on its picture. */
    private void swipeA0509Camera(int mode) throws Exception {
        NVDeviceNode node = node();
        node.serialNumber = "0509000001";
        node.ownerName = "alice";
        open(node, mode);
        // A drag from (100,100) at 0 ms to (200,110) at 100 ms: 100 pixels to the right and 10
        // down, which the pan test expects to give a pan of -10 and no tilt.
        picture().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        picture().dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 200, 110, 0));
    }

    private Intent clickAndNext(int id) throws InterruptedException {
        video.findViewById(id).performClick();
        // The next activity may be started after the click returns, so this waits for it; peek
        // leaves it queued, and get then removes it, so the next call only sees its own screen.
        StandIn.await(() -> shadowOf(video).peekNextStartedActivity() != null);
        return shadowOf(video).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails here if the click opened some other screen, before that screen is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The camera tints its pictures by the second (mod 8), U = -V = 16 * second - 64; B - R is
     * 3.6 * U where no channel clips, and smaller where one does.
     */
    private static int shownSecond(Bitmap frame) {
        // Keeps the largest B - R in row 100 because a clipped channel only shrinks the
        // difference.
        int blueOverRed = 0;
        for (int x = 0; x < frame.getWidth(); x++) {
            int p = frame.getPixel(x, 100);
            if (Math.abs(Color.blue(p) - Color.red(p)) > Math.abs(blueOverRed)) {
                blueOverRed = Color.blue(p) - Color.red(p);
            }
        }
        // Undoes the tint: B - R / 3.6 gives U, / 16 gives second - 4, and +4 mod 8 gives the
        // second. For second 6, U = 32 and B - R = 115.2, so 115 / 3.6 / 16 rounds to 2 and 2 + 4
        // = 6. For second 0, B - R = -230.4 rounds to -4 and gives 0; floorMod keeps negative sums
        // inside 0..7.
        return Math.floorMod(Math.round(blueOverRed / 3.6f / 16) + 4, 8);
    }

    @Test
    public void theLiveViewShowsTheCamerasNameSignalAndPictures() throws Exception {
        open(NVDeviceNode.NodeReachable.CLOUD);
        assertEquals("Living Room", ((TextView) video.findViewById(R.id.device_name)).getText().toString());
        // A CLOUD node gets the green_dot background on the signal view.
        assertEquals(R.drawable.green_dot, shadowOf(video.findViewById(R.id.ocam_signal_id).getBackground()).getCreatedFromResId());
        assertEquals(320, frame().getWidth());
        assertEquals(240, frame().getHeight());
        // The thumbnail is written under files/thumb and named after the camera's serial, after
        // the first frame shows, so the test waits for the file.
        StandIn.await(new File(video.getFilesDir(), "thumb/CAM0000001.jpg")::exists);
    }

    @Test
    public void aLightTapReachesTheCameraWhoseStateChecksIt() throws Exception {
        open(NVDeviceNode.NodeReachable.CLOUD);
        CheckBox light = video.findViewById(R.id.light_cb);
        light.performClick();
        // Unchecks locally after the tap, so the wait below only succeeds when the camera's
        // reported light state checks the box again.
        light.setChecked(false);
        StandIn.await(light::isChecked);
    }

    @Test
    public void aSnapshotOpensItsShareScreenWithAnImageOfTheFrame() throws Exception {
        open(NVDeviceNode.NodeReachable.CLOUD);
        CaptureShareActivity share = start(CaptureShareActivity.class, clickAndNext(R.id.capture_cb));
        // The share screen gets the snapshot's path in the "key image path" extra; a width of 320
        // matches the live frame.
        Bitmap image = BitmapFactory.decodeFile(share.getIntent().getStringExtra("key image path"));
        assertEquals(320, image.getWidth());
    }

    @Test
    public void aRecordingOpensItsShareScreenWithAnMp4() throws Exception {
        open(NVDeviceNode.NodeReachable.CLOUD);
        video.findViewById(R.id.record_cb).performClick();
        // Recording may start after the click returns, so timing begins only once the player says
        // it is recording.
        StandIn.await(video.video::isRecording);
        // At 0.1 s a frame, 1.5 s gives about 15 video frames to write.
        Thread.sleep(1500);
        // The second click on the same box ends the recording and opens the share screen for it.
        RecordShareActivity share = start(RecordShareActivity.class, clickAndNext(R.id.record_cb));
        File mp4 = new File(share.getIntent().getStringExtra("key video path"));
        MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(mp4));
        assertTrue(demuxer.getVideoTrack().getMeta().getTotalFrames() > 0);
        // Both tracks start at the first key frame, so they last as long as each other (a video frame is 0.1 s).
        assertEquals(demuxer.getVideoTrack().getMeta().getTotalDuration(),
                demuxer.getAudioTracks().get(0).getMeta().getTotalDuration(), 0.15);
    }

    @Test
    public void settingsOpenedFromTheirButtonSetTheCamerasTimeZone() throws Exception {
        open(NVDeviceNode.NodeReachable.CLOUD);
        SettingActivity settings = start(SettingActivity.class, clickAndNext(R.id.setting_btn));
        ((ListView) ((ViewGroup) shadowOf(settings).getContentView()).getChildAt(1)).performItemClick(null, 20, 20);
        // The zone comes back in the camera's plugin state, and the screen opens with it marked.
        StandIn.await(() -> video.video.getTimeZone() != null);
        // Reopening settings shows which row the screen marks for the zone the camera now holds.
        settings = start(SettingActivity.class, clickAndNext(R.id.setting_btn));
        assertEquals(20, ((ListView) ((ViewGroup) shadowOf(settings).getContentView()).getChildAt(1)).getCheckedItemPosition());
    }

    @Test
    public void aSwipeOnA0509CameraPansIt() throws Exception {
        swipeA0509Camera(BaseVedioActivity.MODE_MY_DEVICE);
        // Waits for the camera to receive a pan, then checks that the rightward swipe panned by
        // -10 and did not tilt.
        StandIn.await(() -> camera.panTilt()[0] != 0);
        assertArrayEquals(new int[] {-10, 0}, camera.panTilt());
    }

    @Test
    public void aSwipeOnAnotherUsersDeviceMovesNothing() throws Exception {
        swipeA0509Camera(BaseVedioActivity.MODE_SHARE_DEVICE);
        // For a shared device the player's second child is hidden.
        assertEquals(View.GONE, ((ViewGroup) video.video.getView()).getChildAt(1).getVisibility());
        // Gives a pan command time to reach the camera, so the zero check below means none was
        // sent.
        Thread.sleep(500);
        assertArrayEquals(new int[] {0, 0}, camera.panTilt());
    }

    @Test
    public void mutingTheCameraSilencesItsSound() throws Exception {
        AtomicInteger played = new AtomicInteger();
        // Counts the PCM bytes written to every AudioTrack; it is registered before open() so the
        // first sound is counted too.
        ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> played.addAndGet(pcm.length));
        open(NVDeviceNode.NodeReachable.CLOUD);
        // Sound must flow before muting, or a zero count later would prove nothing.
        StandIn.await(() -> played.get() > 0);
        video.findViewById(R.id.aduio_cb).performClick();
        // What was on its way when the switch went off still plays.
        Thread.sleep(500);
        // The count restarts only after the queued sound has drained, so the next second must stay
        // silent.
        played.set(0);
        Thread.sleep(1000);
        assertEquals(0, played.get());
    }

    @Test
    public void talkingSendsTheMicrophoneToTheCamera() throws Exception {
        // A single 16-bit sample, low byte first, which the fake microphone repeats.
        byte[] sample = {(byte) 0xe8, 0x03};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each read blocks for 20 ms, so the microphone delivers data at a steady pace
                // instead of as fast as the loop can spin.
                LockSupport.parkNanos(20_000_000L);
                for (int i = 0; i < size; i++) {
                    // Fills the buffer with the two bytes in turn, so every sample read is the
                    // same sample.
                    data[offset + i] = sample[i % 2];
                }
                return size;
            }
        });
        open(NVDeviceNode.NodeReachable.CLOUD);
        video.findViewById(R.id.talk_cb).performClick();
        // Waits until the camera has received at least 800 bytes of talk audio.
        StandIn.await(() -> camera.talkAudio().length >= 800);
        // Encoding the one two-byte sample gives one byte; every byte at the camera must equal it,
        // so only microphone samples were sent.
        byte ulaw = new NetviewCodec().encodeAudio(sample, 2)[0];
        for (byte b : camera.talkAudio()) {
            assertEquals(ulaw, b);
        }
    }

    /** Picks a whole minute an hour ago whose tint is 4 seconds off the live one, so the two never meet. */
    @Test
    public void replayPlaysTheCameraFromTheChosenTime() throws Exception {
        open(NVDeviceNode.NodeReachable.CLOUD);
        video.findViewById(R.id.replay_btn).performClick();
        Intent pick = shadowOf(video).getNextStartedActivityForResult().intent;
        ReplayTimeActivity picker = start(ReplayTimeActivity.class, pick);
        // Waits for a second that is a multiple of 4, so the live tint (second mod 8) is 0 or 4
        // when asked is read.
        while (System.currentTimeMillis() / 1000 % 4 != 0) {
            Thread.sleep(10);
        }
        long asked = System.currentTimeMillis();
        // The minute index one hour before asked.
        long minute = asked / 60000 - 60;
        // The tint the replay should start with: the live tint plus 4, mod 8, so it is always 4
        // away from what the live view shows.
        int second = (int) ((asked / 1000 + 4) % 8);
        // A minute starts at second 60 * minute, and 60 mod 8 = 4, so its tint is minute * 4 mod
        // 8, which is 0 or 4; if it differs from second, the minute before has the other value.
        // For example, live second 0 gives second = 4, and an even minute has tint 0, so the
        // minute before is used.
        minute -= minute * 4 % 8 == second ? 0 : 1;
        Calendar at = Calendar.getInstance();
        // Calendar uses the default time zone, the same zone the pickers show.
        at.setTimeInMillis(minute * 60000);
        ViewGroup form = (ViewGroup) ((ViewGroup) shadowOf(picker).getContentView()).getChildAt(0);
        ((DatePicker) form.getChildAt(0)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) form.getChildAt(1)).setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) form.getChildAt(1)).setCurrentMinute(at.get(Calendar.MINUTE));
        // The form's third child confirms the picked date and time.
        form.getChildAt(2).performClick();
        // Returns the picker's result to the screen as the answer to the request it started.
        shadowOf(video).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The replay starts at tint second and moves forward one tint a second, so after t seconds
        // it should show second + t; the shown tint may equal that or trail it by one second.
        StandIn.await(() -> Math.floorMod(second + (System.currentTimeMillis() - asked) / 1000 - shownSecond(frame()), 8) <= 1);
    }

    @Test
    public void theHistoryListShowsTheCamerasEvents() throws Exception {
        open(NVDeviceNode.NodeReachable.CLOUD);
        MoveListActivity history = start(MoveListActivity.class, clickAndNext(R.id.alarm_cb));
        ListView list = (ListView) shadowOf(history).getContentView();
        // The list first shows a single row, so the wait is for the events to arrive.
        StandIn.await(() -> list.getAdapter().getCount() > 1);
        assertEquals(15 + 1, list.getAdapter().getCount());
        // The first row is the first event's time in the default locale's date and time format.
        assertEquals(DateFormat.getDateTimeInstance().format(new Date(1714656020000L)), list.getAdapter().getItem(0));
    }

    @Test
    public void revokingAShareRemovesIt() throws Exception {
        open(NVDeviceNode.NodeReachable.CLOUD);
        RevokeActivity revoke = start(RevokeActivity.class, clickAndNext(R.id.share_cb));
        ListView list = (ListView) shadowOf(revoke).getContentView();
        // Both shares of the device are listed before one is removed.
        StandIn.await(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        // Revoking asks first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("bob", list.getAdapter().getItem(0));
        // The remaining share is both the row left in the list and the one the server still lists
        // for the device.
        assertEquals("bob", NVRestFactory.getRestClient().getDeviceSharings(new NVRestAPIGetDeviceSharingsRequest(1001L)).sharings.get(0).username);
    }

    @Test
    public void aLocalCamerasHistoryButtonSaysStorageIsUnavailable() throws Exception {
        open(NVDeviceNode.NodeReachable.LOCAL);
        video.findViewById(R.id.alarm_cb).performClick();
        // The dialog text must be the storage-unavailable string.
        assertEquals(video.getString(R.string.setting_storage_unavailable),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No other screen opens for a LOCAL node.
        assertNull(shadowOf(video).getNextStartedActivity());
    }
}
