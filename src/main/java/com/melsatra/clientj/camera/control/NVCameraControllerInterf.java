/*
 * Commands a client gives one camera. In NVCameraControllerV3, a relay session needs
 * setRingCall(true) and a successful sendTranServerLogin before connectRing, while connectMedia
 * opens a LAN link itself. changeChannel, setAudioDirection, writeMediaFrame and setPlugins send
 * nothing unless a link is open, and closeConnection ends it.
 */
package com.melsatra.clientj.camera.control;

import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;

import java.util.List;
import java.util.Map;

public interface NVCameraControllerInterf {

    public boolean sendTranServerLogin(String ticket, String addr, int port);

    public void setRingCall(boolean ringCall);

    public boolean connectRing(int taskType, Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> typeAndLevel, long startTimeMills, long stopTimeMills);

    public boolean connectMedia(int taskType, Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> typeAndLevel, long startTimeMills, long stopTimeMills);

    public void changeChannel(Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> typeAndLevel, long startTimeMills, long stopTimeMills);

    public void closeConnection();

    public void setAudioDirection(NVCameraAudioDirection direction);

    public void writeMediaFrame(NVCameraMediaFrame frame);

    /**
     * period is in seconds, and each reading is a kB/s figure with one decimal.
     */
    public void setCounter(int period, NVStreamCounterInterf.NVStreamCounterResultFormat format, boolean countReceived, boolean countSent, boolean cumulative);

    public void setPlugins(List<NVCameraPluginInfo> plugins);
}
