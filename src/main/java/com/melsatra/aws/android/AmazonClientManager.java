package com.melsatra.aws.android;

/**
 * Holds the temporary AWS credentials used for event media in S3. validateCredentials names the
 * user and policy that the next setCredentials is issued for.
 */
public class AmazonClientManager {
    private String keyID;
    private String keySecret;
    private String sessionToken;
    private long expiresMillis;
    private String region;
    private String credentialUsername;
    private String credentialPolicyType;
    private String requestedUsername;
    private String requestedPolicyType;

    /**
     * True only when credentials are set, not expired, and were issued for this user and policy.
     */
    public synchronized boolean validateCredentials(String username, String policyType) {
        requestedUsername = username;
        requestedPolicyType = policyType;
        return keyID != null
                && expiresMillis > System.currentTimeMillis()
                && username != null && username.equals(credentialUsername)
                && policyType != null && policyType.equals(credentialPolicyType);
    }

    /**
     * expires is epoch time as a decimal string, in seconds or milliseconds.
     */
    public synchronized void setCredentials(String keyID, String keySecret, String sessionToken, String expires, String region) {
        this.keyID = keyID;
        this.keySecret = keySecret;
        this.sessionToken = sessionToken;
        long time = Long.parseLong(expires);
        this.expiresMillis = time < 100000000000L ? time * 1000 : time;
        this.region = region;
        this.credentialUsername = requestedUsername;
        this.credentialPolicyType = requestedPolicyType;
    }
}
