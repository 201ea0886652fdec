/*
 * Response holding the AWS credential object read from the key awscredential; it stays null if
 * that key is absent, and other unknown keys are ignored.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.user.NVUserAWSCredential;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetAWSCredentialResponse {
    @JsonProperty("awscredential")
    public NVUserAWSCredential awsCredential;

    public NVRestAPIGetAWSCredentialResponse() {
    }
}
