package com.melsatra.android.media.player.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

/**
 * The video view of a camera and its controls.
 */
public class CamPlayFragment extends Fragment {

    private NVDeviceEvent.ParamDoorBell bell;
    private NVDeviceNode node;
    private OnUICamUpdateListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void init(NVDeviceEvent.ParamDoorBell bell, NVDeviceNode node, OnUICamUpdateListener listener) {
        this.bell = bell;
        this.node = node;
        this.listener = listener;
    }

    public void setContrlDegreeSize(int size) {
    }

    public Spinner initQualitySelectView(Spinner spinner, int colorRes) {
        return spinner;
    }

    public void changeTimeZone(int timeZone, Handler resultHandler) {
    }

    public void syncTime(boolean autosync, long time, Handler resultHandler) {
    }

    public void setVideoScreenSize(int h, int w) {
    }

    public void setEchoCancellation(boolean on) {
    }

    public void showVideoQualitySpinner(boolean show) {
    }

    public void setShowGestureArrow(boolean show) {
    }

    public void flipPress(boolean on) {
    }

    public void aduioPress(boolean on) {
    }

    public void lightPress(boolean on) {
    }

    public void lockPress(boolean on) {
    }

    public void showBabyMusic() {
    }

    public boolean isTalking() {
        return false;
    }

    public void startTalk() {
    }

    public void stopTalk() {
    }

    public boolean isRecording() {
        return false;
    }

    public void startVideoRecord() {
    }

    public void stopVideoRecord() {
    }

    public void saveCaptureImage() {
    }

    public String getCurrCapturePath() {
        return null;
    }

    public void releaseVideo() {
    }

    public void livePlay(boolean isReplay) {
    }
}
