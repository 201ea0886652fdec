package com.melsatra.manager;

import static org.junit.Assert.assertEquals;

import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceOpenInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.webapi.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class NVDeviceRegistManagerTest {
    private final List<String> calls = new ArrayList<>();
    private final NVDeviceRegistManager manager = new NVDeviceRegistManager() {
        // Adds nothing to calls, so the start notice can never be the entry that run returns.
        public void onUIStartRquets() {
        }

        public void onUIGetDeviceInfoScuess(NVRestAPIGetDeviceOpenInfoResponse resInfo, String deviceID) {
            calls.add("found " + deviceID);
        }

        public void onUIRegistDeviceToUserScuess() {
            calls.add("registered");
        }

        public void onUIRqeustError(NVAPIException e) {
            // Records the ReturnResult name, for example ERR_DEVICE_NOT_EXISTS, so the test
            // compares plain strings.
            calls.add(e.getReturnResult().name());
        }
    };
    private WebApiServer server;

    @Before
    public void start() throws Exception {
        // Each test gets a fresh server that is already logged in as the seed's demo user before
        // any request.
        server = StandIn.startLoggedIn();
    }

    @After
    public void stop() {
        server.stop();
    }

    private String run(Runnable action) throws InterruptedException {
        return StandIn.firstCall(calls, action);
    }

    @Test
    public void anUnknownSerialReachesTheErrorCallback() throws Exception {
        // Passes only if the error callback lands before either success callback.
        assertEquals("ERR_DEVICE_NOT_EXISTS", run(() -> manager.asyncGetDeviceInfo("CAM9999999")));
    }
}
