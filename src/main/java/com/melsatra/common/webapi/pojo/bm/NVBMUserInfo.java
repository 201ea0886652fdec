/*
 * Empty JSON user info type; unknown fields are ignored on reading.
 */
package com.melsatra.common.webapi.pojo.bm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVBMUserInfo {

    public NVBMUserInfo() {
    }
}
