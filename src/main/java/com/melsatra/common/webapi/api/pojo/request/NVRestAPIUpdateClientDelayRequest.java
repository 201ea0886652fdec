/*
 * Request body reporting a client's delay, model, rate and udid; any key missing from incoming
 * JSON leaves its field at 0, 0.0 or null.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIUpdateClientDelayRequest {
    @JsonProperty("delay")
    public int delay;
    @JsonProperty("model")
    public String model;
    @JsonProperty("rate")
    public float rate;
    @JsonProperty("udid")
    public String udid;

    public NVRestAPIUpdateClientDelayRequest() {
    }
}
