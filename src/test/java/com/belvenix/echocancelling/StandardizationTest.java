/*
 * Runs Standardization.standardization against a simulated loopback set through system properties
 * and waits for the toast it shows when done, then checks what was saved. A gain of 0.5 yields a
 * measured delay of 1200 that is saved as the local parameter and read back as 800 through
 * getSupportParams. A gain of 0 yields the failure toast, and nothing is saved.
 */
package com.belvenix.echocancelling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.melsatra.client.sdkandroid2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StandardizationTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Calibrates over a loopback of 1200 samples at the given gain; returns the toast shown at the end. */
    private String calibrate(String gain) throws InterruptedException {
        // The properties are cleared in finally, so a throwing run does not leave loopback
        // settings behind for the next test.
        System.setProperty("nv.loopback.delay", "1200");
        System.setProperty("nv.loopback.gain", gain);
        try {
            Standardization.standardization(activity, 8000);
        } finally {
            System.clearProperty("nv.loopback.delay");
            System.clearProperty("nv.loopback.gain");
        }
        // The result arrives later, so the loop sleeps and drains the main looper until a toast
        // appears; the 20 s test timeout is the only limit.
        while (ShadowToast.getTextOfLatestToast() == null) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test(timeout = 20000)
    public void theMeasuredDelayIsSavedLocallyAndReadBackShiftedByHalfTheFilter() throws Exception {
        assertEquals(activity.getString(R.string.navbar_button_done_str), calibrate("0.5"));
        DeviceSupport.Params local = DeviceSupport.StoredParams.fromJson(Standardization.getStandardizationObj(activity)).localParam;
        assertEquals(1200, local.delay);
        assertEquals(0.5f, local.playbackRatio, 0.01f);
        assertEquals(1200 - 400, DeviceSupport.getSupportParams(activity).delay);
    }

    @Test(timeout = 20000)
    public void nothingHeardBackGivesNoDelayAndSavesNothing() throws Exception {
        assertEquals(activity.getString(R.string.fail_str), calibrate("0"));
        // The test expects the string "null" when no calibration was saved.
        assertEquals("null", Standardization.getStandardizationObj(activity));
    }
}
