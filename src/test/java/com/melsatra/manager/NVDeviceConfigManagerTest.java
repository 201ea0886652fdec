package com.melsatra.manager;

import static org.junit.Assert.assertEquals;

import com.melsatra.clientj.camera.cmdunit.ack.ClientBroadcastWiFiConfigAck;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceLiveinfoResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.webapi.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class NVDeviceConfigManagerTest {

    @Test
    public void aCloudDeviceIsPolledUntilItsLiveinfoArrives() throws Exception {
        final List<String> calls = new ArrayList<>();
        NVDeviceConfigManager manager = new NVDeviceConfigManager(null) {
            public void onUIStartLocalConfig() {
            }

            public void onUIConfigScuess(NVRestAPIGetDeviceLiveinfoResponse response, String sn, String ssid,
                    NVDeviceNode node, ClientBroadcastWiFiConfigAck req) {
                calls.add(sn + " " + ssid + " " + response.liveinfo.online);
            }

            public void onUIStop() {
            }

            public void onUIError(NVAPIException e) {
                calls.add("error " + e);
            }
        };
        NVDeviceNode node = new NVDeviceNode();
        node.deviceID = 1003L;
        WebApiServer server = StandIn.startLoggedIn();
        try {
            manager.detectDeviceIsOnline(node, null);
            StandIn.await(() -> !calls.isEmpty());
            assertEquals("1003 HomeWiFi true", calls.get(0));
        } finally {
            manager.finish();
            server.stop();
        }
    }
}
