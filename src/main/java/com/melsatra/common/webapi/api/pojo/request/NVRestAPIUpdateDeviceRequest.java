/*
 * Empty JSON request body for updating a device; unknown fields are ignored.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIUpdateDeviceRequest {

    public NVRestAPIUpdateDeviceRequest() {
    }
}
