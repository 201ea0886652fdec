/*
 * Carries one doorbell event as mapped from JSON: its ID, two URIs, a bucket name and start and
 * end times. Unknown JSON keys are ignored, and the class has no behaviour of its own.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)

public class NVDoorBellEvent {
    @JsonProperty ("ID")
    public Long      eventID;
    @JsonProperty ("clientURI")
    public String    clientURI;
    @JsonProperty ("cameraURI")
    public String    cameraURI;
    @JsonProperty ("bucket")
    public String    bucket;
    @JsonProperty ("starttime")
    public Long      startTime;
    @JsonProperty ("endtime")
    public Long      endTime;


}
