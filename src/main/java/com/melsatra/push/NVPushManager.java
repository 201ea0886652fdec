package com.melsatra.push;

import android.content.Context;

import com.melsatra.activity.ring.RingCallActivity;

/**
 * Keeps the device and event of the last door bell push. The push service writes them on its own
 * thread; RingCallActivity reads them on the main thread.
 */
public class NVPushManager {
    private static volatile Long ringDeviceId;
    private static volatile Long ringEventId;
    private static volatile boolean called;

    public static Long getRingDeviceId() {
        return ringDeviceId;
    }

    public static Long getRingEventId() {
        return ringEventId;
    }

    public static boolean isCalled() {
        return called;
    }

    public static void onDoorBellPush(Context context, long deviceID, long eventID) {
        ringDeviceId = deviceID;
        ringEventId = eventID;
        called = true;
        RingCallActivity.startRingCallActivity(context);
    }
}
