/*
 * Runs NVAlarmManager for device 1001 against a WebApiServer that StandIn starts logged in. One
 * callback is registered for alarm info, alarms and alarm events. Each request goes through run,
 * which requires the first callback delivered on the main looper to be the list-success one, and
 * hands firstCallOnMain copies of the three lists. The tests check newest-first order, and that
 * paging continues across page boundaries without repeating or skipping entries.
 */
package com.melsatra.manager;

import static org.junit.Assert.assertEquals;

import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.webapi.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class NVAlarmManagerTest {
    private static final long MAY_1 = 1714521600000L;
    /**
     * One day later, 24 × 3600 × 1000 = 86,400,000 ms after MAY_1.
     */
    private static final long MAY_2 = MAY_1 + 24 * 3600 * 1000;
    private final NVAlarmManager manager = new NVAlarmManager();
    private final List<String> calls = new ArrayList<>();
    private final NVDeviceEventManager.onRequstCallBack callBack = new NVDeviceEventManager.onRequstCallBack() {
        public void onUIStart() {
        }

        public void onUIGetListScuess() {
            calls.add("list");
        }

        public void onUIDeleteScuess(List<NVDeviceEventV2> mlist) {
        }

        public void onUIError(NVAPIException e) {
            calls.add("error " + e);
        }
    };
    private WebApiServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.startLoggedIn();
        manager.init(null, 1001, null);
        manager.setAlarmInfoRequstCallBack(callBack);
        manager.setAlarmRequstCallBack(callBack);
        manager.setAlarmEventRequstCallBack(callBack);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void run(Runnable action) throws InterruptedException {
        // Any first callback other than list success, such as an error, fails this assertion.
        assertEquals("list", StandIn.firstCallOnMain(calls, action, () -> Arrays.asList(new ArrayList<>(manager.getAlarmInfoList()),
                new ArrayList<>(manager.getalarmList()), new ArrayList<>(manager.alarmEventList()))));
    }

    @Test
    public void alarmInfoComesNewestFirst() throws Exception {
        // The two alarm-info entries come back with the later time first.
        run(manager::requestGetAlarmInfoList);
        assertEquals(2, manager.getAlarmInfoList().size());
        assertEquals(MAY_2, manager.getAlarmInfoList().get(0).time);
        assertEquals(MAY_1, manager.getAlarmInfoList().get(1).time);
    }

    @Test
    public void theDaysAlarmsComeInPagesNewestFirst() throws Exception {
        // Resetting an hour after MAY_2 loads a first page of 15 alarms, starting at alarm 5117.
        run(() -> manager.alarmListReset(MAY_2 + 3600 * 1000));
        assertEquals(15, manager.getalarmList().size());
        assertEquals(5117L, manager.getalarmList().get(0).alarmID);
        // next appends the rest, 17 in all, with IDs falling by one from 5117 to 5101. No alarm is
        // repeated or skipped at the page edge.
        run(() -> manager.alarmListNext(MAY_2));
        assertEquals(17, manager.getalarmList().size());
        for (int i = 0; i < 17; i++) {
            assertEquals(5117L - i, manager.getalarmList().get(i).alarmID);
        }
    }

    /** Pages of two, so alarm 5117's three events cross a page boundary. */
    @Test
    public void anAlarmsEventsComeNewestFirstInPagesThatMissNone() throws Exception {
        // EVENT_LIMIT is a mutable field, and setting it to 2 makes pages of two. Reset loads 9021
        // and 9020, and next adds only 9019, ending at the alarm's three events.
        manager.EVENT_LIMIT = 2L;
        run(() -> manager.alarmEventListReset(5117L));
        assertEquals(2, manager.alarmEventList().size());
        run(() -> manager.alarmEventListNext(5117L));
        List<NVDeviceEventV2> events = manager.alarmEventList();
        assertEquals(3, events.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(9021L - i, (long) events.get(i).eventID);
        }
    }
}
