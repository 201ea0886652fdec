/*
 * Events a camera controller reports to its user. In NVCameraControllerV3, connect raises
 * onConnectionEstablished and then onChannelSelected on the caller's thread. The reader thread
 * then delivers later channel lists, plugin states and media frames, and ends with
 * onConnectionLost.
 */
package com.melsatra.clientj.camera.control;

import com.belvenix.net.packet.tran.LOGIN_FAILURE_REASON;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;

import java.util.List;

public interface NVCameraControlCallbackInterf {

    public void onChannelSelected(List<NVCameraChannelInfo> channelInfos);

    public void onConnectionEstablished(NVCameraConnectionType type);

    public void onConnectionLost();

    public void onErrorHappend();

    public void onErrorFromClientHappend(int error);

    public void onMediaAvaliable(NVCameraMediaFrame frame);

    public void onPluginInfoAvaliable(NVCameraPluginInfo pluginInfo);

    public void onCounterAvaliable(String counterValue);

    public void onRingCallComplete(String result);

    /**
     * Raised after the relay refuses the login, once the socket is already closed.
     */
    public void onClientLoginError(LOGIN_FAILURE_REASON reason);
}
