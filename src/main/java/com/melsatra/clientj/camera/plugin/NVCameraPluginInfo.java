/*
 * Describes one camera plugin as an ID, a type tag and a typed parameter object, and converts it
 * to and from a positional JSON array. The two-argument constructor picks the type from the
 * parameter's runtime class. readFromJSON does the reverse and picks the parameter class from the
 * type ordinal. Both mappings, and the enum order, must change together. writeToJSON emits the
 * same layout readFromJSON reads, with the enum ordinal as the wire value.
 */
package com.melsatra.clientj.camera.plugin;

import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamAudio;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamFlip;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLight;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLock;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLullaby;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamPTZ;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamSDCard;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamSyncTime;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamTH;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamTimeZone;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamWiFi;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamWiFiList;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginInfo {
    
    /**
     * Ordinals are wire values: readFromJSON indexes values() by the number and writeToJSON writes
     * ordinal(). Reordering or inserting constants changes the meaning of existing arrays;
     * appending keeps them, e.g. LOCK stays 12 and UNKNOWN 0.
     */
    public enum NVCameraPluginType {
        UNKNOWN,
        AUDIO,
        FLIP,
        LIGHT,
        SDCARD,
        WIFI,
        TH,
        PTZ,
        LULLABY,
        WIFILIST,
        SYNCTIME,
        TIMEZONE,
        LOCK
    }
    
    
    public int pluginID;
    public NVCameraPluginType type;
    /**
     * Null on a new instance; stays as it was when readFromJSON sees UNKNOWN.
     */
    public NVCameraPluginParam param;
    
    /**
     * Leaves type null. writeToJSON calls type.ordinal(), so type must be set first, e.g. by a
     * readFromJSON call with a full array.
     */
    public NVCameraPluginInfo () {
        
    }
    
    public NVCameraPluginInfo (int pluginID, NVCameraPluginParam param) {
        this.pluginID = pluginID;
        this.param = param;
        
        // The first matching test wins, so a parameter class that extends another listed one must
        // be tested before its parent. A null param matches nothing and gives UNKNOWN.
        if(this.param instanceof NVCameraPluginParamAudio) {
            type = NVCameraPluginType.AUDIO;
        } else if(this.param instanceof NVCameraPluginParamFlip){
            type = NVCameraPluginType.FLIP;
        } else if(this.param instanceof NVCameraPluginParamLight) {
            type = NVCameraPluginType.LIGHT;
        } else if(this.param instanceof NVCameraPluginParamSDCard) {
            type = NVCameraPluginType.SDCARD;
        } else if(this.param instanceof NVCameraPluginParamWiFi) {
            type = NVCameraPluginType.WIFI;
        } else if(this.param instanceof NVCameraPluginParamTH) {
            type = NVCameraPluginType.TH;
        } else if(this.param instanceof NVCameraPluginParamPTZ) {
            type = NVCameraPluginType.PTZ;
        } else if(this.param instanceof NVCameraPluginParamLullaby) {
            type = NVCameraPluginType.LULLABY;
        } else if(this.param instanceof NVCameraPluginParamWiFiList) {
            type = NVCameraPluginType.WIFILIST;
        } else if(this.param instanceof NVCameraPluginParamSyncTime) {
            type = NVCameraPluginType.SYNCTIME;
        } else if(this.param instanceof NVCameraPluginParamTimeZone) {
            type = NVCameraPluginType.TIMEZONE;
        } else if(this.param instanceof NVCameraPluginParamLock) {
            type = NVCameraPluginType.LOCK;
        } else {
            type = NVCameraPluginType.UNKNOWN;
        }
    }
    
    // Layout: [pluginID, type ordinal, param array]
    public NVCameraPluginInfo readFromJSON(JSONArray jsonArray) {
        // A null array, or one with fewer than three elements, leaves every field unchanged; the
        // method still returns this.
        if (jsonArray != null && jsonArray.length() > 2) {
            this.pluginID = jsonArray.getInt(0);
            int typeOrdinal = jsonArray.getInt(1);
            NVCameraPluginType[] types = NVCameraPluginType.values();
            // An out-of-range number such as 13 or -1 becomes UNKNOWN instead of throwing
            // ArrayIndexOutOfBoundsException.
            if (typeOrdinal >= 0 && typeOrdinal < types.length) {
                this.type = types[typeOrdinal];
            } else {
                this.type = NVCameraPluginType.UNKNOWN;
            }
            // Read before the switch, so element 2 must be a JSONArray even when the type is
            // UNKNOWN; otherwise org.json throws.
            JSONArray paramaArray = jsonArray.getJSONArray(2);

            switch (this.type) {
            case AUDIO:
                this.param = new NVCameraPluginParamAudio().readFromJSON(paramaArray);
                break;
            case FLIP:
                this.param = new NVCameraPluginParamFlip().readFromJSON(paramaArray);
                break;
            case LIGHT:
                this.param = new NVCameraPluginParamLight().readFromJSON(paramaArray);
                break;
            case SDCARD:
                this.param = new NVCameraPluginParamSDCard().readFromJSON(paramaArray);
                break;
            case WIFI:
                this.param = new NVCameraPluginParamWiFi().readFromJSON(paramaArray);
                break;
            case TH:
                this.param = new NVCameraPluginParamTH().readFromJSON(paramaArray);
                break;
            case PTZ:
                this.param = new NVCameraPluginParamPTZ().readFromJSON(paramaArray);
                break;
            case LULLABY:
                this.param = new NVCameraPluginParamLullaby().readFromJSON(paramaArray);
                break;
            case WIFILIST:
                this.param = new NVCameraPluginParamWiFiList().readFromJSON(paramaArray);
                break;
            case SYNCTIME:
                this.param = new NVCameraPluginParamSyncTime().readFromJSON(paramaArray);
                break;
            case TIMEZONE:
                this.param = new NVCameraPluginParamTimeZone().readFromJSON(paramaArray);
                break;
            case LOCK:
                this.param = new NVCameraPluginParamLock().readFromJSON(paramaArray);
                break;
            // For UNKNOWN, param is not reassigned and keeps the value it had before the call.
            default:
                break;
            }
        }

        // Returns this so a read can be chained, e.g. new
        // NVCameraPluginInfo().readFromJSON(array).
        return this;
    }
    
    public JSONArray writeToJSON() {
        JSONArray jsonArray = new JSONArray();
        // For example, ID 5 with a FLIP parameter gives [5, 2, [...]]. A null param writes only
        // two elements, and readFromJSON skips an array that short.
        jsonArray.put(this.pluginID).put(this.type.ordinal());
        if (this.param != null) {
            jsonArray.put(this.param.writeToJSON());
        }
        return jsonArray;
    }
}
