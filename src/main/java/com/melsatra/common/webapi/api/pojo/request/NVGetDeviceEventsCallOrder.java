package com.melsatra.common.webapi.api.pojo.request;

/**
 * Sort order of an event list request; key is the value sent to the server.
 */
public enum NVGetDeviceEventsCallOrder {
    inc("inc"),
    desc("desc");

    final String key;

    NVGetDeviceEventsCallOrder(String key) {
        this.key = key;
    }
}
