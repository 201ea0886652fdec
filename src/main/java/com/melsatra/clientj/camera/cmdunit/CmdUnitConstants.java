package com.melsatra.clientj.camera.cmdunit;

import com.melsatra.clientj.shade.org.json.JSONObject;

/**
 * A command unit is a JSON object whose int fields KEY_UNIT_TYPE and KEY_UNIT_VERSION say which
 * unit it is; the other fields belong to that unit.
 */
public class CmdUnitConstants {

    public static final String KEY_UNIT_TYPE    = "unitType";
    public static final String KEY_UNIT_VERSION = "unitVersion";

    public static final int UNIT_TYPE_BROADCAST_DEVICE_DISCOVERY     = 7;
    public static final int UNIT_TYPE_BROADCAST_DEVICE_DISCOVERY_ACK = 8;
    public static final int UNIT_TYPE_BROADCAST_WIFI_CONFIG          = 9;
    public static final int UNIT_TYPE_BROADCAST_WIFI_CONFIG_ACK      = 10;
    // Sent by a camera to UDP 36869 once it has joined the Wi-Fi network.
    public static final int UNIT_TYPE_CONFIG_SUCC                    = 11;
    public static final int UNIT_TYPE_SET_PLUGINS                    = 12;
    // Camera link units (NVCameraControllerV3).
    public static final int UNIT_TYPE_TRAN_LOGIN                     = 13;
    public static final int UNIT_TYPE_TRAN_LOGIN_ACK                 = 14;
    public static final int UNIT_TYPE_CONNECT                        = 15;
    public static final int UNIT_TYPE_CHANGE_CHANNEL                 = 16;
    public static final int UNIT_TYPE_CHANNEL_INFO                   = 17;
    public static final int UNIT_TYPE_AUDIO_DIRECTION                = 18;
    public static final int UNIT_TYPE_PLUGIN_STATE                   = 19;

    // NetviewPacket head types on the camera link: a JSON unit body, or one media frame.
    public static final int PKT_TYPE_UNIT  = 0;
    public static final int PKT_TYPE_MEDIA = 1;

    public static int parseUnitType(JSONObject unit) {
        return unit.getInt(KEY_UNIT_TYPE);
    }

    public static int parseUnitVersion(JSONObject unit) {
        return unit.getInt(KEY_UNIT_VERSION);
    }
}
