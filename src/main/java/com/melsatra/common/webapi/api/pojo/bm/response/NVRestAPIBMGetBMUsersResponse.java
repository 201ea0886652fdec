/*
 * Wraps one page of user records with the total, pgs and pgn counters, using the same key layout
 * as the activity response. The user list travels under the JSON key "bmusers", not "users".
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.bm.NVBMUserInfo;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMGetBMUsersResponse {
    @JsonProperty("total")
    public int total;
    @JsonProperty("pgs")
    public int pgs;
    @JsonProperty("pgn")
    public int pgn;
    @JsonProperty("bmusers")
    public List<NVBMUserInfo> users;
    public NVRestAPIBMGetBMUsersResponse() {
    }
    public NVRestAPIBMGetBMUsersResponse(int total, int pgs, int pgn, List<NVBMUserInfo> users) {
        this.total = total;
        this.pgs = pgs;
        this.pgn = pgn;
        this.users = users;
    }
}
