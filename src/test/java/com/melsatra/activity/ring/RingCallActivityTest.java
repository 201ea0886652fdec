/*
 * Tests the door bell call screen. A push through NVPushManager.onDoorBellPush starts
 * RingCallActivity, which loads the event from the stub server, shows the device name, vibrates
 * and plays the default ringtone. Answering opens the ring live view with the door bell ticket
 * set; dismissing, or a 35 s timeout, finishes the screen and clears the current device. Each test
 * starts a logged-in stub server and sets a default ringtone that Robolectric's media player
 * shadow can play.
 */
package com.melsatra.activity.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.melsatra.activity.video.BaseVedioActivity;
import com.melsatra.activity.video.PhoneVideoActivity;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.StandIn;
import com.melsatra.oneeasy.R;
import com.melsatra.push.NVPushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.webapi.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class RingCallActivityTest {
    private WebApiServer server;
    /**
     * Set in ringing; stop destroys it only when the test has not already done so, so it is not
     * destroyed twice.
     */
    private ActivityController<RingCallActivity> call;

    @Before
    public void start() throws Exception {
        server = StandIn.startLoggedIn();
        // The device's default ringtone, which the call screen plays.
        Application app = RuntimeEnvironment.getApplication();
        // A fixed media URI is registered with ShadowMediaPlayer as 3000 ms long with no
        // preparation delay, so playback can start at once.
        Uri tone = Uri.parse("content://media/internal/audio/media/1");
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, tone.toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void stop() {
        if (!call.get().isDestroyed()) {
            call.destroy();
        }
        server.stop();
    }

    /** A ring push for the seed's door bell event; returns the vibrating call screen once the event is loaded. */
    private RingCallActivity ringing() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Device 1002 and event 9100 are the push IDs; the push records a started intent, which is
        // then built into a controller.
        NVPushManager.onDoorBellPush(app, 1002, 9100);
        call = Robolectric.buildActivity(RingCallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        RingCallActivity ring = call.get();
        TextView name = ring.findViewById(R.id.name_tv);
        // The name appears only after the event loads from the server, so the test waits for
        // non-empty text.
        StandIn.await(() -> name.getText().length() > 0);
        assertEquals("Front Door", name.getText().toString());
        assertTrue(shadowOf(ring.vibrator).isVibrating());
        return ring;
    }

    /** As ringing, and the default ringtone plays. */
    private RingCallActivity ring() throws InterruptedException {
        RingCallActivity ring = ringing();
        assertTrue(ring.mMediaPlayer.isPlaying());
        return ring;
    }

    @Test
    public void withNoDefaultRingtoneTheCallOnlyVibrates() throws Exception {
        // With no default ringtone set, the screen is expected to create no media player at all.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.RINGTONE, null);
        assertNull(ringing().mMediaPlayer);
    }

    @Test
    public void answeringOpensTheRingLiveView() throws Exception {
        RingCallActivity ring = ring();
        ring.findViewById(R.id.call_btn).performClick();
        Intent live = shadowOf(ring).getNextStartedActivity();
        assertEquals(PhoneVideoActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(BaseVedioActivity.MODE_RING_DEVICE, live.getIntExtra(BaseVedioActivity.MODE_KEY, 0));
        // Destroying the screen must stop the vibration, even after answering.
        call.destroy();
        assertFalse(shadowOf(ring.vibrator).isVibrating());
        // The door bell ticket from the stub server stays set after answering, for the live view
        // to use.
        assertEquals("bell-ticket-1", NVAppManager.getInstance().getCurrentDoorBell().ticket);
    }

    @Test
    public void dismissingClearsTheDoorBell() throws Exception {
        RingCallActivity ring = ring();
        ring.findViewById(R.id.cancel_btn).performClick();
        assertTrue(ring.isFinishing());
        call.destroy();
        // Dismissing clears the current device node once the screen is destroyed.
        assertNull(NVAppManager.getInstance().getCurrentDeviceNode());
    }

    @Test
    public void theCallClosesAfter35sAndClearsTheDoorBell() throws Exception {
        long start = System.currentTimeMillis();
        RingCallActivity ring = ring();
        // Real time must pass, so the loop sleeps and drains the main looper, failing after 40 s.
        while (!ring.isFinishing()) {
            assertTrue("timed out", System.currentTimeMillis() - start < 40000);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The screen must not close before 35 s have passed.
        assertTrue(System.currentTimeMillis() - start >= 35000);
        call.destroy();
        assertNull(NVAppManager.getInstance().getCurrentDeviceNode());
    }
}
