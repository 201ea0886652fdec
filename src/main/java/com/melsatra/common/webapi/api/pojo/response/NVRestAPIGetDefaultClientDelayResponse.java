/*
 * Response with the default delay and rate read from the keys delay and rate; missing keys leave
 * them at 0.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDefaultClientDelayResponse {
    @JsonProperty("delay")
    public int delay;
    @JsonProperty("rate")
    public float rate;

    public NVRestAPIGetDefaultClientDelayResponse() {
    }
}
