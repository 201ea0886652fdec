/*
 * Response to a token request, holding a username and token object read from the key credential;
 * unknown keys are ignored, and a missing key leaves the field null.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPICreateUserTokenResponse {
    @JsonProperty("credential")
    public NVUserCredential credential;

    public NVRestAPICreateUserTokenResponse() {
    }
}
