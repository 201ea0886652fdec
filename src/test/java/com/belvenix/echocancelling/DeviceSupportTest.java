/*
 * Checks how DeviceSupport.getSupportParams turns calibration JSON stored in default shared
 * preferences into echo-cancelling parameters. A remote result is preferred over a local one, the
 * delay read back is 400 less than the stored one, and missing or unparsable JSON gives the
 * defaults.
 */
package com.belvenix.echocancelling;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceSupportTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes the JSON under DeviceSupport.KEY_STORE_PARAMS with commit, so the value is saved
     * before getSupportParams reads it, then returns what that read yields.
     */
    private DeviceSupport.Params store(String json) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(DeviceSupport.KEY_STORE_PARAMS, json).commit();
        return DeviceSupport.getSupportParams(context);
    }

    @Test
    public void remoteCalibrationWinsOverLocalAndDelayIsShiftedByHalfTheFilter() {
        DeviceSupport.StoredParams stored = new DeviceSupport.StoredParams();
        stored.localParam = new DeviceSupport.Params(900, 0.5f);
        stored.remoteParam = new DeviceSupport.Params(1200, 0.8f);
        DeviceSupport.Params params = store(stored.toJson());
        // Remote 1200 minus 400 gives 800; with the filter length of 800 asserted below, the shift
        // is half the filter.
        assertEquals(1200 - 400, params.delay);
        assertEquals(0.8f, params.playbackRatio, 0f);

        stored.remoteParam = null;
        params = store(stored.toJson());
        assertEquals(900 - 400, params.delay);
        assertEquals(160, params.frameSize);
        assertEquals(800, params.filterLength);
    }

    @Test
    public void missingOrMalformedParamsGiveTheDefaults() {
        // Nothing is stored yet at this point, so the first read already yields the default delay
        // of 1400.
        assertEquals(1400, DeviceSupport.getSupportParams(context).delay);
        DeviceSupport.Params params = store("{not json");
        assertEquals(1400, params.delay);
        assertEquals(0.7f, params.playbackRatio, 0f);
    }
}
