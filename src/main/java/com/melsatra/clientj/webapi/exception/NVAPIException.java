package com.melsatra.clientj.webapi.exception;

import com.belvenix.util.common.ReturnResult;

/**
 * The single failure type of every web API call. returnResult is the server's error name, or null
 * when the call failed before the server answered.
 */
public class NVAPIException extends Exception {
    private final ReturnResult returnResult;

    public NVAPIException(ReturnResult returnResult, String message) {
        super(message);
        this.returnResult = returnResult;
    }

    public NVAPIException(String message, Throwable cause) {
        super(message, cause);
        this.returnResult = null;
    }

    public ReturnResult getReturnResult() {
        return returnResult;
    }
}
