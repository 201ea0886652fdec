/*
 * Frame counts and first and last arrival times, in milliseconds, for each stream of one
 * recording.
 */
package com.melsatra.android.media;

public class NVMediaRecordResult {
    public long videoStartPTS;
    public long videoStopPTS;
    public long videoFrames;
    public long audioStartPTS;
    public long audioStopPTS;
    public long audioFrames;
}
