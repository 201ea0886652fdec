/*
 * Checks how NVDeviceEvent.getParamObj decodes the raw param string according to the event type.
 * Door-bell params are a JSON object, temperature and humidity params are a JSON array, and
 * new-motion params are colon- and semicolon-separated text. The event helper builds events with
 * only type and param set.
 */
package com.melsatra.common.webapi.pojo.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melsatra.common.webapi.pojo.device.NVDeviceEvent.NVDeviceEventType;

import org.json.JSONException;
import org.junit.Test;

public class NVDeviceEventTest {

    private static NVDeviceEvent event(NVDeviceEventType type, String param) {
        NVDeviceEvent event = new NVDeviceEvent();
        event.type = type;
        event.param = param;
        return event;
    }

    @Test
    public void doorBellParamNamesTheRelayAndTicket() {
        // Each JSON key fills the ParamDoorBell field of the same name.
        NVDeviceEvent.ParamDoorBell bell = (NVDeviceEvent.ParamDoorBell) event(NVDeviceEventType.DOOR_BELL,
                "{\"ticket\":\"t-1\",\"addr\":\"127.0.0.1\",\"port\":36870,\"type\":1}").getParamObj();
        assertEquals("t-1", bell.ticket);
        assertEquals("127.0.0.1", bell.addr);
        assertEquals(36870, bell.port);
        assertEquals(1, bell.type);
    }

    @Test(expected = JSONException.class)
    public void doorBellParamWithoutTicketFails() {
        // ticket is required: without it the call throws JSONException rather than returning null.
        event(NVDeviceEventType.DOOR_BELL, "{\"addr\":\"127.0.0.1\",\"port\":1,\"type\":1}").getParamObj();
    }

    @Test
    public void thNeedsTwoValues() {
        // Only the first two values are read: [21,40,9] gives T 21 and H 40, and toString drops
        // the 9. A single value gives null, and a NEW_TH event is not decoded as ParamTH, so it
        // also gives null.
        NVDeviceEvent.ParamTH th = (NVDeviceEvent.ParamTH) event(NVDeviceEventType.TH, "[21,40,9]").getParamObj();
        assertEquals(21, th.T);
        assertEquals(40, th.H);
        assertEquals("[21,40]", th.toString());
        assertNull(event(NVDeviceEventType.TH, "[21]").getParamObj());
        assertNull(event(NVDeviceEventType.NEW_TH, "[21,40]").getParamObj());
    }

    @Test
    public void newMotionSplitsBucketAndKeys() {
        // The text before the first colon is the bucket, and the next part is split on semicolons
        // into keys. Anything after a second colon is dropped, as "bucket-a:k1;k2:dropped" shows.
        NVDeviceEvent.ParamNewMotion motion = (NVDeviceEvent.ParamNewMotion) event(NVDeviceEventType.NEW_MOTION,
                "bucket-a:k1;k2:dropped").getParamObj();
        assertEquals("bucket-a", motion.bucket);
        assertArrayEquals(new String[] {"k1", "k2"}, motion.keys);
        assertEquals("bucket-a:k1;k2", motion.toString());
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void newMotionWithoutKeysFails() {
        // With no colon there is no keys part, and reading it throws
        // ArrayIndexOutOfBoundsException.
        event(NVDeviceEventType.NEW_MOTION, "bucket-a").getParamObj();
    }
}
