/*
 * Empty JSON response for a device ID lookup; unknown fields are ignored.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceIDResponse {

    public NVRestAPIGetDeviceIDResponse() {
    }
}
