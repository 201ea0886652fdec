/*
 * Binds a request to list doorbell events. Unlike the device-events request, its fields are real
 * JSON properties. Order is stored as a key string, and there is no version field.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDoorBellEventsRequest {
    @JsonProperty("deviceID")
    public Long deviceID;
    @JsonProperty("from")
    public Long from;
    @JsonProperty("limit")
    public Long limit;
    @JsonProperty("order")
    public String order;

    /**
     * Gives order the inc key, so a body that omits "order" still carries a value.
     */
    public NVRestAPIGetDoorBellEventsRequest() {
        this.order = NVGetDeviceEventsCallOrder.inc.key;
    }

    /**
     * The order argument must be non-null, because its .key is read.
     */
    public NVRestAPIGetDoorBellEventsRequest(Long deviceID, NVGetDeviceEventsCallOrder order, Long from, Long limit) {
        this.deviceID = deviceID;
        this.order = order.key;
        this.from = from;
        this.limit = limit;
    }
}
