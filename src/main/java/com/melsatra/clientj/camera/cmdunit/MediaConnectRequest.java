/*
 * Builds the media request unit; the caller picks unitType, so one class serves both the first
 * connect and a later channel change. writeToJSON turns the type-to-level map into the nested
 * "channels" object.
 */
package com.melsatra.clientj.camera.cmdunit;

import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.shade.org.json.JSONObject;

import java.util.Map;

/**
 * Asks for media (UNIT_TYPE_CONNECT) or changes it (UNIT_TYPE_CHANGE_CHANNEL): "channels" maps
 * each wanted media type name to its quality level; taskType 1 is live, 2 replays from startTime.
 */
public class MediaConnectRequest {
    public int unitType;
    public int taskType;
    public Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> typeAndLevel;
    public long startTime;
    public long stopTime;

    public MediaConnectRequest(int unitType, int taskType, Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> typeAndLevel, long startTime, long stopTime) {
        this.unitType = unitType;
        this.taskType = taskType;
        this.typeAndLevel = typeAndLevel;
        this.startTime = startTime;
        this.stopTime = stopTime;
    }

    public JSONObject writeToJSON() {
        JSONObject channels = new JSONObject();
        // Each key becomes its enum name, e.g. a map {VIDEO=2} gives "channels":{"VIDEO":2}; an
        // empty map sends an empty object, and a null map throws.
        for (Map.Entry<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> entry : typeAndLevel.entrySet()) {
            channels.put(entry.getKey().name(), entry.getValue());
        }
        JSONObject obj = new JSONObject();
        obj.put(CmdUnitConstants.KEY_UNIT_TYPE, unitType);
        obj.put(CmdUnitConstants.KEY_UNIT_VERSION, 1);
        obj.put("taskType", taskType);
        obj.put("channels", channels);
        // Both times are written whatever the task type, so a live request still carries the
        // values the caller passed.
        obj.put("startTime", startTime);
        obj.put("stopTime", stopTime);
        return obj;
    }
}
