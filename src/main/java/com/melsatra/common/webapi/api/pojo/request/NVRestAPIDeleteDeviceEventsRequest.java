/*
 * Request body listing the event IDs to delete, written under the key eventids, plus a date under
 * the key date.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIDeleteDeviceEventsRequest {
    @JsonProperty("eventids")
    public List<Long> eventIDs;
    @JsonProperty("date")
    public long date;

    public NVRestAPIDeleteDeviceEventsRequest() {
    }

    /**
     * Sets only the ID list, so date stays at its default of 0.
     */
    public NVRestAPIDeleteDeviceEventsRequest(List<Long> eventIDs) {
        this.eventIDs = eventIDs;
    }
}
