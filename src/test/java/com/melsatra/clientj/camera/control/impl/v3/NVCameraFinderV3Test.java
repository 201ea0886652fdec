/*
 * Tests the camera finder against a CameraServer on this machine, with nv.broadcast.address set to
 * loopback so the finder's broadcasts reach it. The search helper starts a search, collects every
 * node reported through onDeviceFound, and waits on a latch that only onSearchEnd releases. The
 * second test checks two things about listening for config success: a listen ends at once when its
 * port is already bound, and after stopping one listen and starting another, the new listen
 * outlives the old listen's timer.
 */
package com.melsatra.clientj.camera.control.impl.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsatra.clientj.camera.NVCameraControlFactory;
import com.melsatra.clientj.camera.control.NVCameraFinderCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraFinderInterf;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.net.BindException;
import java.net.DatagramSocket;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import stubs.camera.CameraServer;

public class NVCameraFinderV3Test {

    /**
     * Callbacks may arrive on other threads, so nodes go into a CopyOnWriteArrayList and the end
     * is signalled through a latch. The 5-second await fails the test if onSearchEnd never comes,
     * so even a search that finds nothing must still end.
     */
    private static List<NVDeviceNode> search(List<String> idFilter) throws Exception {
        final List<NVDeviceNode> found = new CopyOnWriteArrayList<>();
        final CountDownLatch end = new CountDownLatch(1);
        NVCameraControlFactory.getCameraFinder(new NVCameraFinderCallbackInterf() {
            public void onSearchStart() { }
            public void onDeviceFound(NVDeviceNode node) { found.add(node); }
            public void onSearchEnd() { end.countDown(); }
            public void onConfigSucc(String sn, String ssid) { }
        }).startSearch(1, idFilter);
        assertTrue(end.await(5, TimeUnit.SECONDS));
        return found;
    }

    @Test
    public void aSearchFindsTheCameraWithItsStateUnlessItsIdIsFilteredOut() throws Exception {
        // Set before any search, so the finder broadcasts on loopback, where the CameraServer
        // listens.
        System.setProperty("nv.broadcast.address", "127.0.0.1");
        CameraServer camera = new CameraServer("CAM0000001", "KEY0000001", "bell-ticket-1");
        camera.start();
        try {
            // Filtering on the camera's own serial lets exactly one node through. The values
            // checked below are the ones that node reports for the serial and key the CameraServer
            // was built with, marked LOCAL because it was found by search.
            List<NVDeviceNode> found = search(Collections.singletonList("CAM0000001"));
            assertEquals(1, found.size());
            NVDeviceNode node = found.get(0);
            assertEquals("CAM0000001", node.serialNumber);
            assertEquals("127.0.0.1:36880", node.address);
            assertEquals("3.0.1", node.currentFirmware);
            assertEquals("KEY0000001", node.localKey);
            assertEquals(NVDeviceNode.NodeReachable.LOCAL, node.reachable);
            assertEquals(true, node.audio);
            assertEquals(false, node.light);
            assertEquals(true, node.sdcard);
            assertEquals("HomeWiFi", node.wifiSSID);
            assertEquals(Integer.valueOf(4), node.wifiSL);

            // A filter naming another serial gives an empty list, and search() has already
            // asserted that this search still ended.
            assertTrue(search(Collections.singletonList("CAM0000009")).isEmpty());
        } finally {
            camera.stop();
        }
    }

    @Test
    public void aConfigListenEndsAtOnceOnATakenPortAndAStoppedOnesTimerSparesTheNext() throws Exception {
        final List<String> events = new CopyOnWriteArrayList<>();
        NVCameraFinderCallbackInterf callback = new NVCameraFinderCallbackInterf() {
            public void onSearchStart() { events.add("start"); }
            public void onDeviceFound(NVDeviceNode node) { }
            public void onSearchEnd() { events.add("end"); }
            public void onConfigSucc(String sn, String ssid) { }
        };
        // Holding CONFIG_SUCC_PORT makes the finder's bind fail. events is checked right after
        // startListenOnConfig returns, with no wait, so the failed listen must call onSearchEnd
        // before returning and must not call onSearchStart.
        try (DatagramSocket taken = new DatagramSocket(CameraServer.CONFIG_SUCC_PORT)) {
            NVCameraControlFactory.getCameraFinder(callback).startListenOnConfig(1);
            assertEquals(Collections.singletonList("end"), events);
        }

        // One finder instance is reused, so stop() and the second listen act on the same state the
        // first listen set up.
        NVCameraFinderInterf finder = NVCameraControlFactory.getCameraFinder(callback);
        finder.startListenOnConfig(1);
        finder.stop();
        finder.startListenOnConfig(5);
        // The sleep lets the timer of the first listen, started with 1, run out while the second
        // listen, started with 5, should still be open.
        Thread.sleep(1500);
        // This bind succeeds only if the second listen has already closed its socket. A
        // BindException therefore means the second listen is still running, which is the pass
        // case, and finally stops it so the port is free again.
        try (DatagramSocket free = new DatagramSocket(CameraServer.CONFIG_SUCC_PORT)) {
            fail("the first listen's timer ended the second");
        } catch (BindException expected) {
            // still listening
        } finally {
            finder.stop();
        }
    }
}
