package com.melsatra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.melsatra.activity.video.BaseVedioActivity;
import com.melsatra.oneeasy.R;

/**
 * Landscape overlay holding the same control buttons as the video screen.
 */
public class VideoControlFragment extends Fragment {

    private CheckBox flipCB, lightCB, babyCB, aduioCB, captureCB, recordCB, talkCB, lockCB;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_control, container, false);
        flipCB = (CheckBox) view.findViewById(R.id.flip_cb1);
        lightCB = (CheckBox) view.findViewById(R.id.light_cb1);
        babyCB = (CheckBox) view.findViewById(R.id.baby_cb1);
        aduioCB = (CheckBox) view.findViewById(R.id.aduio_cb1);
        captureCB = (CheckBox) view.findViewById(R.id.capture_cb1);
        recordCB = (CheckBox) view.findViewById(R.id.record_cb1);
        talkCB = (CheckBox) view.findViewById(R.id.talk_cb1);
        lockCB = (CheckBox) view.findViewById(R.id.lock_cb1);
        return view;
    }

    public CheckBox getFlipCB() {
        return flipCB;
    }

    public CheckBox getLightCB() {
        return lightCB;
    }

    public CheckBox getBabyCB() {
        return babyCB;
    }

    public CheckBox getAduioCB() {
        return aduioCB;
    }

    public CheckBox getCaptureCB() {
        return captureCB;
    }

    public CheckBox getRecordCB() {
        return recordCB;
    }

    public CheckBox getTalkCB() {
        return talkCB;
    }

    public CheckBox getLockCB() {
        return lockCB;
    }

    public void updateFragmentButtonView(BaseVedioActivity activity, int romVer, CheckBox capture, CheckBox talk,
            CheckBox record, CheckBox flip, CheckBox light, CheckBox baby, CheckBox aduio, CheckBox lock) {
    }

    public void startHiddenTask(BaseVedioActivity activity, long delayMs) {
    }
}
