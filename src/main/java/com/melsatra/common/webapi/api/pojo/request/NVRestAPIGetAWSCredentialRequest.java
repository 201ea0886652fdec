/*
 * Request body asking for AWS credentials, with a policy type string, a bucket name and an integer
 * type under the keys policytype, bucket and type.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetAWSCredentialRequest {
    @JsonProperty("policytype")
    public String policyType;
    @JsonProperty("bucket")
    public String bucket;
    @JsonProperty("type")
    public int type;

    public NVRestAPIGetAWSCredentialRequest() {
    }

    public NVRestAPIGetAWSCredentialRequest(NVGetAWSCredentialType policyType, String bucket, int type) {
        // Stores the enum's key string rather than its constant name; a null policyType throws
        // NullPointerException here.
        this.policyType = policyType.key;
        this.bucket = bucket;
        this.type = type;
    }

    /**
     * t10 is policy type "10", the one AmazonClientManager.validateCredentials is asked about.
     */
    public enum NVGetAWSCredentialType {
        t10("10");

        /**
         * Private, so only code inside this class reads it, and the constructor above copies it
         * out.
         */
        private String key;

        NVGetAWSCredentialType(String key) {
            this.key = key;
        }
    }
}
