package com.melsatra.android.media.player.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.belvenix.net.packet.tran.LOGIN_FAILURE_REASON;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;

/**
 * Player state notifications from CamPlayFragment, delivered on the UI thread.
 */
public interface OnUICamUpdateListener {
    void onPlayerReady();

    void onPlayerConnecting();

    /**
     * codeType 504 means talking ended and 505 means recording ended.
     */
    void onPlaying(int codeType, int iTaskType);

    void onRecording();

    void onTalking();

    void onStop(int codeType);

    void onVideoRecordComplete(String filePath, String vedioName);

    void onPluginInfoUpdte(NVCameraPluginInfo currPluginInfo);

    void onRateUpadte(String kB);

    void onFPSUpdate(int fps);

    void onVideoViewTouch(View v, MotionEvent event);

    void onClientLoginTranServiceError(LOGIN_FAILURE_REASON reason);
}
