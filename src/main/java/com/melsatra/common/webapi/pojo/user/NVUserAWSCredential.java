/*
 * Holds a temporary AWS key ID, secret, session token, expiry and region as exchanged over JSON.
 */
package com.melsatra.common.webapi.pojo.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class NVUserAWSCredential {
    @JsonProperty ("KID")
    public String   keyID;
    @JsonProperty ("KSecret")
    public String   keySecret;
    @JsonProperty ("token")
    public String   token;
    @JsonProperty ("expires")
    public Long     expires;

    @JsonProperty ("region")
    public String   region;

    // Sets every field except region, which stays null until it is assigned or deserialized.
    public NVUserAWSCredential(String keyID, String keySecret, String token, Long expires) {
        this.keyID = keyID;
        this.keySecret = keySecret;
        this.token = token;
        this.expires = expires;
    }

    // Jackson needs this no-argument constructor to build the object from JSON.
    public NVUserAWSCredential() {
    }
}
