/*
 * Holds the parameters for listing a device's events: device, starting point, limit, order and
 * call version. Every field is @JsonIgnore, so none of them is bound from or written to JSON, and
 * callers set them through a constructor. Order and version are kept as the string keys of their
 * enums, not as the enum constants.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceEventsRequest {
    @JsonIgnore
    public Long deviceID;
    @JsonIgnore
    public Long from;
    @JsonIgnore
    public Long limit;
    @JsonIgnore
    public String order;
    @JsonIgnore
    public String version;

    /**
     * Defaults the order to the inc key and the version to v1. This keeps both fields non-null
     * when only the setters of deviceID, from and limit are used.
     */
    public NVRestAPIGetDeviceEventsRequest() {
        this.order = NVGetDeviceEventsCallOrder.inc.key;
        this.version = NVGetDeviceEventsCallVersion.v1.key;
    }

    /**
     * Both order and version are dereferenced for .key, so passing null for either throws
     * NullPointerException.
     */
    public NVRestAPIGetDeviceEventsRequest(Long deviceID, NVGetDeviceEventsCallOrder order, Long from, Long limit, NVGetDeviceEventsCallVersion version) {
        this.deviceID = deviceID;
        this.order = order.key;
        this.from = from;
        this.limit = limit;
        this.version = version.key;
    }

    public enum NVGetDeviceEventsCallVersion {
        v1("v1");

        /**
         * The field is private but still readable by the outer class, because the enum is nested.
         */
        private String key;

        NVGetDeviceEventsCallVersion(String key) {
            this.key = key;
        }
    }
}
