/*
 * Runs NVDeviceEventManager for device 1001 against a WebApiServer that StandIn starts logged in,
 * recording each callback by name. run returns the name of the first callback delivered on the
 * main looper, and hands firstCallOnMain a copy of the event list. The tests cover paging of
 * events, deletes that persist on the server, and reuse of the AWS S3 credentials returned per
 * bucket.
 */
package com.melsatra.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;
import com.melsatra.common.webapi.pojo.user.NVUserAWSCredential;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.webapi.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class NVDeviceEventManagerTest {
    private final NVDeviceEventManager manager = new NVDeviceEventManager();
    private final List<String> calls = new ArrayList<>();
    private WebApiServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.startLoggedIn();
        manager.init(new AmazonClientManager(), 1001, new NVDeviceEventManager.onRequstCallBack() {
            public void onUIStart() {
            }

            public void onUIGetListScuess() {
                calls.add("list");
            }

            public void onUIDeleteScuess(List<NVDeviceEventV2> mlist) {
                calls.add("deleted");
            }

            public void onUIError(NVAPIException e) {
                calls.add("error " + e);
            }
        });
    }

    @After
    public void stop() {
        server.stop();
    }

    private String run(Runnable action) throws InterruptedException {
        return StandIn.firstCallOnMain(calls, action, () -> new ArrayList<>(manager.getData()));
    }

    @Test
    public void resetLoadsTheNewestPageAndNextContinuesBelowIt() throws Exception {
        // reset loads 15 events and next appends 6 more, giving 21 events with IDs 9021 down to
        // 9001. Paging continues below the oldest loaded event with no gap.
        assertEquals("list", run(manager::reset));
        assertEquals(15, manager.getData().size());
        assertEquals("list", run(manager::next));
        List<NVDeviceEventV2> events = manager.getData();
        assertEquals(21, events.size());
        for (int i = 0; i < events.size(); i++) {
            assertEquals(9021L - i, (long) events.get(i).eventID);
        }
    }

    @Test
    public void deletesStickAndAnEmptySelectionDeletesAll() throws Exception {
        run(manager::reset);
        // Copied so the selection does not depend on the manager's list, which shrinks after the
        // delete.
        List<NVDeviceEventV2> two = new ArrayList<>(manager.getData().subList(0, 2));
        // Deleting the two newest events leaves 13 in memory. A fresh reset then starts at 9019,
        // so the delete also reached the server.
        assertEquals("deleted", run(() -> manager.deleteV2(two, 0)));
        assertEquals(13, manager.getData().size());
        run(manager::reset);
        assertEquals(9019L, (long) manager.getData().get(0).eventID);

        // An empty selection deletes every event, and a reset afterwards finds none on the server
        // either.
        assertEquals("deleted", run(() -> manager.deleteV2(new ArrayList<>(), 0)));
        assertTrue(manager.getData().isEmpty());
        run(manager::reset);
        assertTrue(manager.getData().isEmpty());
    }

    @Test
    public void awsCredentialsAreFetchedOncePerBucketUntilTheyNoLongerValidate() {
        AmazonClientManager aws = new AmazonClientManager();
        // Each bucket gets its own credential; here the motion bucket's region is us-east-1, and
        // the door-bell bucket gets a different key ID. Asking again for the same bucket with the
        // same AmazonClientManager returns the same object.
        NVUserAWSCredential motion = manager.setAwsS3Token(aws, "nv-motion-us", 1);
        assertEquals("us-east-1", motion.region);
        NVUserAWSCredential bell = manager.setAwsS3Token(aws, "nv-doorbell-eu", 1);
        assertNotEquals(motion.keyID, bell.keyID);
        assertSame(motion, manager.setAwsS3Token(aws, "nv-motion-us", 1));

        // A new AmazonClientManager causes a new fetch, which returns a different key ID.
        NVUserAWSCredential fresh = manager.setAwsS3Token(new AmazonClientManager(), "nv-motion-us", 1);
        assertNotEquals(motion.keyID, fresh.keyID);

        // With the user credential cleared, the call returns null instead of a credential, even
        // for a bucket this AmazonClientManager was given before.
        NVRestFactory.getKeyManager().saveUserCredential(null);
        assertNull(manager.setAwsS3Token(aws, "nv-motion-us", 1));
    }
}
