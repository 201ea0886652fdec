/*
 * Runs NVDeviceConfigManager against a CameraServer on loopback inside a Robolectric activity. It
 * asks the manager to detect a locally reachable node and to broadcast a Wi-Fi QR config with the
 * camera's key, and records every UI callback as a short string. It then pumps the main looper
 * until three events arrive or four seconds pass. After finish, the sorted events must show one
 * local config success, one Wi-Fi config success and two stops.
 */
package com.melsatra.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.melsatra.clientj.camera.cmdunit.ack.ClientBroadcastWiFiConfigAck;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceLiveinfoResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.camera.CameraServer;

@RunWith(RobolectricTestRunner.class)
public class NVDeviceConfigManagerLocalTest {

    @Test
    public void theWifiConfigAndTheConfigSuccessEachReportTheCameraOnce() throws Exception {
        // Points the manager's broadcasts at loopback, where the camera listens.
        System.setProperty("nv.broadcast.address", "127.0.0.1");
        CameraServer camera = new CameraServer("CAM0000001", "KEY0000001", "bell-ticket-1");
        camera.start();
        final List<String> events = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NVDeviceConfigManager manager = new NVDeviceConfigManager(activity) {
            public void onUIStartLocalConfig() { }
            public void onUIConfigScuess(NVRestAPIGetDeviceLiveinfoResponse response, String sn, String ssid, NVDeviceNode node, ClientBroadcastWiFiConfigAck ack) {
                // A non-null node marks the Wi-Fi config answer, whose SSID comes from the ack. A
                // null node marks the config success, reported by serial and SSID.
                events.add(node != null ? "wifi " + node.serialNumber + " " + ack.wifiSSID : "local " + sn + " " + ssid);
            }
            public void onUIStop() { events.add("stop"); }
            public void onUIError(NVAPIException e) { events.add("error"); }
        };
        try {
            // A node with only reachable set to LOCAL, and no serial or address.
            NVDeviceNode node = new NVDeviceNode();
            node.reachable = NVDeviceNode.NodeReachable.LOCAL;
            manager.detectDeviceIsOnline(node, activity);
            manager.brocastWiFiQRCodeConfig(5, "KEY0000001");
            // The config broadcast ends at the camera's answer, well before its 5 seconds.
            long deadline = System.currentTimeMillis() + 4000;
            // Callbacks are posted to the main looper, which Robolectric runs only when idled. So
            // each pass idles it, and without that no event would be recorded before the deadline.
            while (events.size() < 3 && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Idling after finish lets the stop callbacks it posts run before the check. Sorting
            // makes the check independent of which path reported first.
            manager.finish();
            shadowOf(Looper.getMainLooper()).idle();
            Collections.sort(events);
            assertEquals("[local CAM0000001 HomeWiFi, stop, stop, wifi CAM0000001 HomeWiFi]", events.toString());
        } finally {
            camera.stop();
        }
    }
}
