/*
 * Pairs a username with a token, read from and written to the JSON keys username and token.
 */
package com.melsatra.common.webapi.pojo.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVUserCredential {
    @JsonProperty("username")
    public String username;
    @JsonProperty("token")
    public String token;

    public NVUserCredential() {
    }

    /**
     * Used to build a credential in code; Jackson uses the no-argument constructor instead.
     */
    public NVUserCredential(String username, String token) {
        this.username = username;
        this.token = token;
    }
}
