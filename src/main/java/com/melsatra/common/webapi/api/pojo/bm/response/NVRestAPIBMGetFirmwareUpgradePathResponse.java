/*
 * Jackson target with no fields; ignoreUnknown lets every key in the answer be skipped without
 * error.
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMGetFirmwareUpgradePathResponse {

    public NVRestAPIBMGetFirmwareUpgradePathResponse() {
    }
}
