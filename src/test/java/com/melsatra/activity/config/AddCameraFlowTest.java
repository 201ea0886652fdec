/*
 * Drives the wired add-camera screens end to end under Robolectric against a stub web API server
 * started by StandIn. The flow runs from the launcher tile, through the step-one page and ID entry
 * in WiredConfig2Activity, to ConfigLoadingActivity, which polls until the camera is online and
 * then opens its live view. Each screen is started by hand from the intent the previous one
 * recorded. Other cases cover ID validation messages, QR scan results, the help page for each add
 * mode, and the server's error dialog for a camera already registered.
 */
package com.melsatra.activity.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvenix.util.common.ReturnResult;
import com.melsatra.AddCameraStep2Activity;
import com.melsatra.CamHelpActivity;
import com.melsatra.activity.video.BaseVedioActivity;
import com.melsatra.activity.video.PhoneVideoActivity;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIAddDeviceRequest;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.StandIn;
import com.melsatra.oneeasy.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.webapi.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class AddCameraFlowTest {

    /**
     * Pops the recorded intent, so a second call returns the next one or null;
     * peekNextStartedActivity is used where the intent must stay.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The "key add mode" extra selects the flow; modes 14 and 13 open different help pages below.
     */
    private static WiredConfig2Activity step2(int mode) {
        return start(WiredConfig2Activity.class, new Intent(RuntimeEnvironment.getApplication(), WiredConfig2Activity.class)
                .putExtra("key add mode", mode));
    }

    /**
     * Reads the latest alert dialog, such as WarningDialog, whose message can carry the server's
     * ReturnResult name in parentheses.
     */
    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The camera comes online only after a poll found it offline. */
    @Test
    public void aCameraIsAddedFromTheLauncherToItsLiveView() throws Exception {
        WebApiServer server = StandIn.startLoggedIn();
        // Device 1003 starts offline, so the loading screen's first poll does not find it online.
        server.setOnline(1003, false);
        try {
            AddCameraStep2Activity launcher = start(AddCameraStep2Activity.class, null);
            // The launcher tile is found by its view tag 14; clicking it records an intent for
            // WiredConfig1Activity.
            launcher.getWindow().getDecorView().findViewWithTag(14).performClick();
            WiredConfig1Activity step1 = start(WiredConfig1Activity.class, next(launcher));
            assertEquals(R.drawable.t2, shadowOf(step1.findViewById(R.id.image).getBackground()).getCreatedFromResId());
            // Advancing the main looper 11 seconds gives step one time to finish by itself and
            // record the intent for step two.
            ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
            assertTrue(step1.isFinishing());

            WiredConfig2Activity step2 = start(WiredConfig2Activity.class, next(step1));
            ((EditText) step2.findViewById(R.id.camera_id_et)).setText("CAM0000002");
            step2.findViewById(R.id.next_btn).performClick();
            // The next intent is recorded only after the request completes, so the test waits for
            // it rather than reading it at once.
            StandIn.await(() -> shadowOf(step2).peekNextStartedActivity() != null);
            ConfigLoadingActivity loading = start(ConfigLoadingActivity.class, next(step2));
            // Waiting 1.5 s lets at least one poll run while the camera is offline; no intent at
            // that point shows that an offline result keeps the screen polling.
            long firstPoll = System.currentTimeMillis() + 1500;
            StandIn.await(() -> System.currentTimeMillis() > firstPoll);
            assertNull(next(loading));
            server.setOnline(1003, true);
            StandIn.await(() -> shadowOf(loading).peekNextStartedActivity() != null);

            Intent live = next(loading);
            assertEquals(PhoneVideoActivity.class.getName(), live.getComponent().getClassName());
            assertEquals(BaseVedioActivity.MODE_MY_DEVICE, live.getIntExtra(BaseVedioActivity.MODE_KEY, 0));
            assertEquals("127.0.0.1:36880", NVAppManager.getInstance().getCurrentDeviceNode().address);
            assertTrue(step2.isFinishing() && loading.isFinishing());
            try {
                // Adding the same ID again must fail with ERR_DEVICE_ALREADY_REG_TO_THIS_USER,
                // which proves the flow really registered the camera.
                NVRestFactory.getRestClient().addDevice(new NVRestAPIAddDeviceRequest("CAM0000002"));
                fail("not registered");
            } catch (NVAPIException e) {
                assertEquals(ReturnResult.ERR_DEVICE_ALREADY_REG_TO_THIS_USER, e.getReturnResult());
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void anEmptyOrMalformedIdShowsItsMessageAndSendsNothing() {
        WiredConfig2Activity step2 = step2(13);
        EditText id = step2.findViewById(R.id.camera_id_et);
        id.setText("");
        step2.findViewById(R.id.next_btn).performClick();
        // An empty ID and one containing a hyphen each show their own dialog message.
        assertEquals("Please enter the camera ID.", dialogMessage());
        id.setText("CAM-000002");
        step2.findViewById(R.id.next_btn).performClick();
        assertEquals("The camera ID may only contain letters and digits.", dialogMessage());
        // Idling runs any posted work before the check that no screen was started.
        ShadowLooper.idleMainLooper();
        assertNull(next(step2));
    }

    @Test
    public void aScanResultFillsTheIdAndABlankOneKeepsIt() {
        WiredConfig2Activity step2 = step2(13);
        EditText id = step2.findViewById(R.id.camera_id_et);
        step2.findViewById(R.id.scan_qrcode_btn).performClick();
        // Peeking keeps the intent, so the following get can still read its request code, 12.
        Intent scan = shadowOf(step2).peekNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        assertEquals(12, shadowOf(step2).getNextStartedActivityForResult().requestCode);
        shadowOf(step2).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CAM0000002"));
        assertEquals("CAM0000002", id.getText().toString());
        id.setText("CAM0000001");
        step2.findViewById(R.id.scan_qrcode_btn).performClick();
        // An empty scan result leaves the typed ID in place.
        shadowOf(step2).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", ""));
        assertEquals("CAM0000001", id.getText().toString());
    }

    @Test
    public void helpOpensThePageForTheMode() {
        // Mode 14 shows help_wired_pt and mode 13 shows help_wired_nv3; the help content view is
        // read as a TextView.
        for (int mode : new int[] { 14, 13 }) {
            WiredConfig2Activity step2 = step2(mode);
            step2.findViewById(R.id.need_help).performClick();
            CamHelpActivity help = start(CamHelpActivity.class, next(step2));
            assertEquals(help.getString(mode == 14 ? R.string.help_wired_pt : R.string.help_wired_nv3),
                    ((TextView) shadowOf(help).getContentView()).getText().toString());
        }
    }

    @Test
    public void aCameraAlreadyAddedShowsTheServersErrorAndNoLiveView() throws Exception {
        WebApiServer server = StandIn.startLoggedIn();
        try {
            WiredConfig2Activity step2 = step2(13);
            // Loading starts directly with CAM0000001, which the stub server is expected to report
            // as already registered, so the dialog shows that error name and the flow stops.
            ConfigLoadingActivity.gotConfigLoadingActivity(step2, "CAM0000001", 13);
            ConfigLoadingActivity loading = start(ConfigLoadingActivity.class, next(step2));
            StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertTrue(dialogMessage().endsWith("(ERR_DEVICE_ALREADY_REG_TO_THIS_USER)"));
            assertNull(next(loading));
            // The loading screen stays open behind the dialog instead of finishing.
            assertFalse(loading.isFinishing());
        } finally {
            server.stop();
        }
    }
}
