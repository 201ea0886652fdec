/*
 * Represents an event with its media location split into bucket and keys instead of one param
 * string. The converting constructor maps the older string forms into that layout, going by the
 * type ordinal of NVDeviceEvent.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDeviceEventV2 {
    @JsonProperty("ID")
    public Long eventID;

    @JsonProperty("type")
    public int type;

    @JsonProperty("prot")
    public int prot;

    @JsonProperty("time")
    public Long time;

    @JsonProperty("bucket")
    public String bucket;
    @JsonProperty("keys")
    public String[] keys;

    public NVDeviceEventV2() {
    }

    /**
     * Only type, bucket and keys are set, and eventID, prot and time stay null or 0. MOTION
     * (ordinal 0) puts the whole param as the single key under a fixed bucket. NEW_MOTION (ordinal
     * 4) turns "b:k1;k2" into bucket b and keys [k1,k2]. Any other type leaves bucket and keys
     * null.
     */
    public NVDeviceEventV2(String param, int type) {
        this.type = type;
        if (type == NVDeviceEvent.NVDeviceEventType.MOTION.ordinal()) {
            this.bucket = "mynetvue-motioncapture-us";
            this.keys = new String[1];
            this.keys[0] = param;
        } else if (type == NVDeviceEvent.NVDeviceEventType.NEW_MOTION.ordinal()) {
            String[] parameters = param.split(":");
            this.bucket = parameters[0];
            this.keys = parameters[1].split(";");
        }
    }
}
