package com.melsatra.clientj.webapi;

import com.melsatra.common.webapi.pojo.user.NVUserCredential;

/**
 * Holds the logged-in user's credential, the one createUserToken returns. null while nobody is
 * logged in.
 */
public class NVKeyManager {
    private volatile NVUserCredential userCredential;

    public NVUserCredential loadUserCredential() {
        return userCredential;
    }

    public void saveUserCredential(NVUserCredential userCredential) {
        this.userCredential = userCredential;
    }
}
