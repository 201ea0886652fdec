package com.melsatra.common.webapi.pojo;

/**
 * Lists push delivery platforms. Their ordinals follow the declaration order, starting at 0 for
 * UNKNOWN.
 */
public enum NVPushPlatform {
    UNKNOWN, APNS, APNS_SANDBOX, ADM, GCM, BAIDU, WNS, MPNS, APNS_VOIP_SANDBOX, APNS_VOIP
}
