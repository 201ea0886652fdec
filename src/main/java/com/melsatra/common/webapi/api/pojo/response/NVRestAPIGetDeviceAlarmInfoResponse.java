/*
 * Response holding a list of alarm info entries read from the key alarminfos; the list stays null
 * if the key is absent.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVDeviceAlarmInfo;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceAlarmInfoResponse {
    @JsonProperty("alarminfos")
    public List<NVDeviceAlarmInfo> alarmInfos;

    public NVRestAPIGetDeviceAlarmInfoResponse() {
    }
}
