/*
 * Message request for one device. deviceID is @JsonIgnore, so call sends it only as the deviceID
 * query parameter; message is written to the JSON body under the key "message".
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPICreateMessageToDeviceRequest {
    @JsonIgnore
    public Long deviceID;
    @JsonProperty("message")
    public String message;

    public NVRestAPICreateMessageToDeviceRequest() {
    }

    public NVRestAPICreateMessageToDeviceRequest(Long deviceID, String message) {
        this.deviceID = deviceID;
        this.message = message;
    }
}
