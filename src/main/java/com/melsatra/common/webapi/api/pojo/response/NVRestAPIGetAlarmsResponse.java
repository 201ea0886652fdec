/*
 * Response holding a list of alarm entries read from the key alarms; the list stays null if the
 * key is absent.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVDeviceAlarms;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetAlarmsResponse {
    @JsonProperty("alarms")
    public List<NVDeviceAlarms> alarms;

    public NVRestAPIGetAlarmsResponse() {
    }
}
