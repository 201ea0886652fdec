/*
 * Models a device event read from JSON. Its type arrives as an integer ordinal and its param is a
 * string whose format depends on that type. getParamObj switches on the type and decodes param
 * into one of the nested Param classes. Most of those classes can also turn their values back into
 * the same string form, through toString, toOldString or encode, so a param can be rebuilt from
 * typed values.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Joiner;

import org.json.JSONArray;
import org.json.JSONObject;

import lombok.SneakyThrows;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDeviceEvent {
    /**
     * Ordinals run MOTION 0, TH 1, NOISE 2, SP 3, NEW_MOTION 4, NEW_TH 5, NEW_NOISE 6, PLAY 7,
     * UPDATE_FIRMWARE 8, DOOR_BELL 9, CAMERA_LOG 10, CAMERA_DATA 11 and TIME_ALBUM 12.
     * NVDeviceEventV2 compares against these ordinals, so the order must not change.
     */
    public enum NVDeviceEventType {
        MOTION, TH, NOISE, SP, NEW_MOTION, NEW_TH, NEW_NOISE, PLAY,
        UPDATE_FIRMWARE,
        DOOR_BELL,
        CAMERA_LOG,
        CAMERA_DATA,
        TIME_ALBUM
    }

    // MOTION param : url
    // TH param : json array [T, H]
    // NOISE param : json array [level]
    // SP param : json array [userName, cameraName]
    // NEW_MOTION param : bucket:key1;key2...
    @JsonProperty("ID")
    public long eventID;

    @JsonProperty("type")
    @JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
    public NVDeviceEventType type;

    @JsonProperty("prot")
    public int prot;

    @JsonProperty("time")
    public long time;

    @JsonProperty("param")
    public String param;

    /**
     * SneakyThrows lets parse failures from JSONArray or JSONObject reach the caller as
     * exceptions; a malformed param does not come back as null.
     */
    @SneakyThrows
    public Object getParamObj() {
        // Switching on a null type, as when the JSON has no "type", throws NullPointerException.
        switch (type) {
            case MOTION:
                return new ParamMotion(param);
            // A param of "[21,45]" gives ParamTH(21,45). Extra elements are ignored, and fewer
            // than two elements gives null.
            case TH: {
                JSONArray ja = new JSONArray(param);
                if (ja != null && ja.length() >= 2) {
                    return new ParamTH(ja.getInt(0), ja.getInt(1));
                } else return null;
            }
            // A param of "[3]" gives ParamNoise(3), and an empty array gives null.
            case NOISE: {
                JSONArray ja = new JSONArray(param);
                if (ja != null && ja.length() >= 1) {
                    return new ParamNoise(ja.getInt(0));
                } else return null;
            }
            // A param of ["alice","porch"] gives ParamSP with those two names, and fewer than two
            // elements gives null.
            case SP: {
                JSONArray ja = new JSONArray(param);
                if (ja != null && ja.length() >= 2) {
                    return new ParamSP(ja.getString(0), ja.getString(1));
                } else return null;
            }
            // A param of "b:k1;k2" gives bucket "b" and keys ["k1","k2"].
            case NEW_MOTION:
                return new ParamNewMotion(param);
            case NEW_NOISE:
                return new ParamNewNoise(param);
            // Expects a JSON object with ticket, addr, port and type. A missing key makes decode
            // throw.
            case DOOR_BELL:
                return new ParamDoorBell().decode(param);
            // NEW_TH, PLAY, UPDATE_FIRMWARE, CAMERA_LOG, CAMERA_DATA and TIME_ALBUM all land here
            // and yield null.
            default:
                return null;
        }
    }

    /**
     * toString returns the url unchanged, which is the same string a MOTION param holds.
     */
    public static class ParamMotion {
        public String url;

        public ParamMotion(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return url;
        }
    }

    /**
     * toString gives "[T,H]", such as "[21,45]", which is the form the TH case reads back.
     */
    public static class ParamTH {
        public int T;
        public int H;

        @SneakyThrows
        public ParamTH(JSONObject params) {
            T = (int) params.get("t");
            H = (int) params.get("h");
        }

        public ParamTH(int t, int h) {
            T = t;
            H = h;
        }

        @Override
        public String toString() {
            return new JSONArray().put(T).put(H).toString();
        }
    }

    /**
     * toOldString gives "[level]", the NOISE param form. The class has no toString override.
     */
    public static class ParamNoise {
        public int level;

        public ParamNoise(int level) {
            this.level = level;
        }

        public String toOldString() {
            return new JSONArray().put(level).toString();
        }
    }

    /**
     * toString gives a JSON array of the two names, the form the SP case decodes.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ParamSP {
        public String userName;
        public String cameraName;

        public ParamSP(String userName, String cameraName) {
            this.userName = userName;
            this.cameraName = cameraName;
        }

        @Override
        public String toString() {
            return new JSONArray().put(userName).put(cameraName).toString();
        }
    }

    /**
     * decode fills this instance in place and returns it, which lets getParamObj build and decode
     * in one expression. Its type field is separate from the event type.
     */
    public static class ParamDoorBell {
        public String ticket;
        public String addr;
        public int port;
        public int type;

        @SneakyThrows
        public ParamDoorBell decode(String param) {
            JSONObject jo = new JSONObject(param);
            ticket = jo.getString("ticket");
            addr = jo.getString("addr");
            port = jo.getInt("port");
            type = jo.getInt("type");
            return this;
        }

        /**
         * Returns the text of the given JSONObject. This instance's fields play no part, so the
         * caller must put them into the JSON itself.
         */
        public String encode(JSONObject json){
            return json.toString();
        }
    }

    /**
     * toString gives doubles, such as "[21.5,45.0]".
     */
    public static class ParamNewTH {
        public double T;
        public double H;

        public ParamNewTH(double t, double h) {
            this.T = t;
            this.H = h;
        }

        @Override
        @SneakyThrows
        public String toString() {
            return new JSONArray().put(T).put(H).toString();
        }
    }

    public static class ParamNewNoise {
        public String bucket;
        public String[] keys;

        /**
         * The text up to the first colon is the bucket and the next piece is split on semicolons.
         * "b:k1:x" gives keys ["k1"], because later pieces are dropped. A param with no colon
         * throws ArrayIndexOutOfBoundsException.
         */
        public ParamNewNoise(String param) {
            String[] parameters = param.split(":");
            this.bucket = parameters[0];
            this.keys = parameters[1].split(";");
        }

        public ParamNewNoise(String bucket, String[] keys) {
            this.bucket = bucket;
            this.keys = keys;
        }

        /**
         * Rebuilds "bucket:k1;k2", so parsing then printing returns the original when it had
         * exactly one colon. Joiner throws NullPointerException on a null key.
         */
        @Override
        public String toString() {
            return this.bucket + ":" + Joiner.on(";").join(this.keys);
        }
    }

    public static class ParamNewMotion {
        public String bucket;
        public String[] keys;

        /**
         * Parses exactly as ParamNewNoise does, with the same drop of pieces after a second colon
         * and the same failure when there is no colon.
         */
        public ParamNewMotion(String param) {
            String[] parameters = param.split(":");
            this.bucket = parameters[0];
            this.keys = parameters[1].split(";");
        }

        public ParamNewMotion(String bucket, String[] keys) {
            this.bucket = bucket;
            this.keys = keys;
        }

        @Override
        public String toString() {
            return this.bucket + ":" + Joiner.on(";").join(this.keys);
        }
    }
}
