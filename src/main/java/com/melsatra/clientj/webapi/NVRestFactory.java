package com.melsatra.clientj.webapi;

/**
 * Process-wide entry point of the web API. Both instances are created once, when the class is
 * first used, so any thread may call the getters.
 */
public class NVRestFactory {
    private static final NVKeyManager keyManager = new NVKeyManager();
    private static final NVRestClientImpl restClient = new NVRestClientImpl(keyManager);

    public static NVRestClient getRestClient() {
        return restClient;
    }

    public static NVKeyManager getKeyManager() {
        return keyManager;
    }

    /**
     * The server's base URL, ending in "/". NetViewApp sets it from its settings.
     */
    public static void setBaseUrl(String baseUrl) {
        restClient.baseUrl = baseUrl;
    }
}
