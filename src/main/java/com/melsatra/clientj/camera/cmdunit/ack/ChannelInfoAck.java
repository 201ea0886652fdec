/*
 * Parses the camera's channel-info answer into NVCameraChannelInfo entries, one per element of
 * "channels" in the camera's order; readFromJSON appends to the list and returns this so it chains
 * after the constructor.
 */
package com.melsatra.clientj.camera.cmdunit.ack;

import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.camera.media.params.NVCameraChannelParamAudio;
import com.melsatra.clientj.camera.media.params.NVCameraChannelParamVideo;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.shade.org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels a camera sends on a connection: "channels" holds objects with "mediaType" VIDEO
 * (width, height, framerate, bitrate) or AUDIO (samplerate, channels).
 */
public class ChannelInfoAck {
    public List<NVCameraChannelInfo> channels = new ArrayList<>();

    public ChannelInfoAck() {
    }

    /**
     * Calling this twice on one object appends the second answer's channels after the first, since
     * the list is never cleared.
     */
    public ChannelInfoAck readFromJSON(JSONObject obj) {
        JSONArray array = obj.getJSONArray("channels");
        for (int i = 0; i < array.length(); i++) {
            JSONObject channel = array.getJSONObject(i);
            // valueOf throws IllegalArgumentException on a mediaType name the enum lacks, and a
            // missing field throws from the JSON getter, so one bad entry aborts the whole parse.
            NVCameraChannelInfo.NVMediaChannelMediaType type = NVCameraChannelInfo.NVMediaChannelMediaType.valueOf(channel.getString("mediaType"));
            if (type == NVCameraChannelInfo.NVMediaChannelMediaType.VIDEO) {
                NVCameraChannelParamVideo video = new NVCameraChannelParamVideo();
                video.width = channel.getInt("width");
                video.height = channel.getInt("height");
                video.framerate = channel.getInt("framerate");
                video.bitrate = channel.getInt("bitrate");
                channels.add(new NVCameraChannelInfo(type, video));
            } else {
                NVCameraChannelParamAudio audio = new NVCameraChannelParamAudio();
                audio.samplerate = channel.getInt("samplerate");
                audio.channels = channel.getInt("channels");
                channels.add(new NVCameraChannelInfo(type, audio));
            }
        }
        return this;
    }
}
