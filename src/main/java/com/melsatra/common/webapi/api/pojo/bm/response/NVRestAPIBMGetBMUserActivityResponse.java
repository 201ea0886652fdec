/*
 * Wraps one page of user activity records with the total, pgs and pgn counters. The no-argument
 * constructor lets Jackson create the object before filling its fields, and the four-argument one
 * lets server code build a complete response in one call.
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.bm.NVBMUserActivity;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMGetBMUserActivityResponse {
    @JsonProperty("total")
    public int total;
    @JsonProperty("pgs")
    public int pgs;
    @JsonProperty("pgn")
    public int pgn;
    /**
     * The JSON key is the singular "activity", while the field is the plural activities, so
     * clients must read "activity".
     */
    @JsonProperty("activity")
    public List<NVBMUserActivity> activities;
    public NVRestAPIBMGetBMUserActivityResponse() {
    }
    public NVRestAPIBMGetBMUserActivityResponse(int total, int pgs, int pgn, List<NVBMUserActivity> activities) {
        this.total = total;
        this.pgs = pgs;
        this.pgn = pgn;
        this.activities = activities;
    }
    
}
