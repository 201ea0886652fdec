package com.melsatra.application;

public class NVAppConfig {
    /**
     * AWS region used when a credential from the server names none.
     */
    public static String REGION = "us-east-1";
}
