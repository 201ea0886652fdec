/*
 * Plain mutable holder for the inputs to a token request: user, key pair, bucket, policy type,
 * duration and region.
 */
package com.melsatra.common.webapi.pojo;

public class AWSTokenRequest {
    public long userID;
    public String username;
    public String awsKeyID;
    public String awsKeySecret;
    public String bucketName;
    public String policyType;
    public int durationSeconds;
    public String region;
}
