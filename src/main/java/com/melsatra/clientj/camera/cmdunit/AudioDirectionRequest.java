/*
 * Builds the audio-direction command unit, type UNIT_TYPE_AUDIO_DIRECTION and version 1.
 */
package com.melsatra.clientj.camera.cmdunit;

import com.melsatra.clientj.camera.control.NVCameraAudioDirection;
import com.melsatra.clientj.shade.org.json.JSONObject;

/**
 * Which way audio flows: DEVICE2CLIENT (camera sound only), CLIENT2DEVICE (talk only) or TWOWAY.
 */
public class AudioDirectionRequest {
    public NVCameraAudioDirection direction;

    public AudioDirectionRequest(NVCameraAudioDirection direction) {
        this.direction = direction;
    }

    public JSONObject writeToJSON() {
        JSONObject obj = new JSONObject();
        obj.put(CmdUnitConstants.KEY_UNIT_TYPE, CmdUnitConstants.UNIT_TYPE_AUDIO_DIRECTION);
        obj.put(CmdUnitConstants.KEY_UNIT_VERSION, 1);
        // Sent as the enum constant's name, e.g. "TWOWAY"; a null direction throws
        // NullPointerException here.
        obj.put("direction", direction.name());
        return obj;
    }
}
