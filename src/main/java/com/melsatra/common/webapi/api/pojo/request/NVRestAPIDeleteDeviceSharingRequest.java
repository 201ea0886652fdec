/*
 * Request body naming the user whose share of a device is revoked; only username goes into the
 * JSON.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Revokes the share of deviceID with the user named username.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIDeleteDeviceSharingRequest {
    /**
     * Jackson skips this field when writing and when reading, so it never appears in the body and
     * stays null after parsing.
     */
    @JsonIgnore
    public Long deviceID;
    @JsonProperty("username")
    public String username;

    public NVRestAPIDeleteDeviceSharingRequest() {
    }

    public NVRestAPIDeleteDeviceSharingRequest(Long deviceID, String username) {
        this.deviceID = deviceID;
        this.username = username;
    }
}
