/*
 * Binds a request to delete alarm events, given as a list of alarm ids plus a date.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIDeleteAlarmEventsRequest {
    @JsonProperty("alarmids")
    public List<Long> alarmIDs;
    @JsonProperty("date")
    public long date;

    public NVRestAPIDeleteAlarmEventsRequest() {
    }

    /**
     * Sets only the ids, so date keeps its default of 0.
     */
    public NVRestAPIDeleteAlarmEventsRequest(List<Long> alarmIDs) {
        this.alarmIDs = alarmIDs;
    }
}
