/*
 * Declares what a camera player offers its users: setting up from a device node, key manager, task
 * type and time position, binding a frame callback and Handler, closing, quality level, controller
 * access, an activity check and VoIP mode.
 */
package com.melsatra.android.media.player;

import android.os.Handler;

import com.melsatra.clientj.camera.control.NVCameraControllerInterf;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

public interface CameraPlayerInterf {
    /**
     * Takes the same inputs as init, plus a door-bell event parameter.
     */
    public void initBell(NVDeviceNode deviceNode, NVKeyManager keyManager, int taskType, Long timePos, NVDeviceEvent.ParamDoorBell bell) ;
    public void init(NVDeviceNode deviceNode, NVKeyManager keyManager, int taskType, Long timePos);
    public void bind(VideoFrameCallbackInterf cbInterf, Handler handler);
    public void close();
    public void setMediaQualityLevel(int level);
    public int getMediaQualityLevel();
    public NVCameraControllerInterf getCameraController();
    public PlayerControlInterf getPlayerController();
    public boolean isActive();
    public void changeVoIPMode(boolean on);
    public boolean isVoIPOn(); 
}
