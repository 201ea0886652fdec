/*
 * Carries a username and password as the JSON body of a token request; unknown keys are skipped
 * when the body is read.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPICreateUserTokenRequest {
    @JsonProperty("username")
    public String username;
    @JsonProperty("password")
    public String password;

    /**
     * The no-argument constructor lets Jackson build the object before it fills the public fields.
     */
    public NVRestAPICreateUserTokenRequest() {
    }

    public NVRestAPICreateUserTokenRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
