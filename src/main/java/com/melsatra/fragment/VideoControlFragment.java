/*
 * Landscape control overlay that mirrors the video screen's eight check boxes. When its view
 * exists, onViewCreated copies the state of each of the screen's boxes onto the matching box here,
 * then hands the fragment to the activity through findControlButtonView. updateFragmentButtonView
 * can be called again later to copy state again. startHiddenTask shows the view and reschedules
 * one shared hide runnable, so repeated calls keep pushing the hide back. The host activity must
 * be a BaseVedioActivity, or the cast in onViewCreated throws.
 */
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
 * Landscape overlay holding the same control buttons as the video screen. Once shown it takes
 * the screen's button state and becomes the screen's button set.
 */
public class VideoControlFragment extends Fragment {

    /**
     * Assigned in onCreateView and null before it; updateFragmentButtonView skips any target that
     * is still null.
     */
    private CheckBox flipCB, lightCB, babyCB, aduioCB, captureCB, recordCB, talkCB, lockCB;
    /**
     * One shared instance, so removeCallbacks in startHiddenTask can cancel the earlier pending
     * hide; it checks getView because the view may be destroyed before the post runs.
     */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            if (getView() != null) {
                getView().setVisibility(View.GONE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_video_control, container, false);
        flipCB = view.findViewById(R.id.flip_cb1);
        lightCB = view.findViewById(R.id.light_cb1);
        babyCB = view.findViewById(R.id.baby_cb1);
        aduioCB = view.findViewById(R.id.aduio_cb1);
        captureCB = view.findViewById(R.id.capture_cb1);
        recordCB = view.findViewById(R.id.record_cb1);
        talkCB = view.findViewById(R.id.talk_cb1);
        lockCB = view.findViewById(R.id.lock_cb1);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Throws ClassCastException if any other kind of activity hosts the fragment.
        BaseVedioActivity activity = (BaseVedioActivity) getActivity();
        // The activity's IDs lack the 1 suffix used in onCreateView, so these are the screen's own
        // boxes, passed in the parameter order capture, talk, record, flip, light, baby, aduio,
        // lock.
        updateFragmentButtonView(activity, 0, (CheckBox) activity.findViewById(R.id.capture_cb),
                (CheckBox) activity.findViewById(R.id.talk_cb), (CheckBox) activity.findViewById(R.id.record_cb),
                (CheckBox) activity.findViewById(R.id.flip_cb), (CheckBox) activity.findViewById(R.id.light_cb),
                (CheckBox) activity.findViewById(R.id.baby_cb), (CheckBox) activity.findViewById(R.id.aduio_cb),
                (CheckBox) activity.findViewById(R.id.lock_cb));
        // Runs after the copy, so the activity gets boxes that already show the screen's current
        // state.
        activity.findControlButtonView(this);
    }

    /**
     * These getters return null until onCreateView has run.
     */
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

    /** Copies visibility, checked, enabled and animation of the given buttons onto this one's. */
    public void updateFragmentButtonView(BaseVedioActivity activity, int romVer, CheckBox capture, CheckBox talk,
            CheckBox record, CheckBox flip, CheckBox light, CheckBox baby, CheckBox aduio, CheckBox lock) {
        // The two arrays pair by index, so the parameter order, from capture to lock, must match
        // the field order in the second array.
        CheckBox[] from = {capture, talk, record, flip, light, baby, aduio, lock};
        CheckBox[] to = {captureCB, talkCB, recordCB, flipCB, lightCB, babyCB, aduioCB, lockCB};
        for (int i = 0; i < to.length; i++) {
            // A null target means the view is not built yet; a box passed as its own source is
            // skipped, because copying a box onto itself would only restart its animation.
            if (to[i] == null || from[i] == to[i]) {
                continue;
            }
            to[i].setVisibility(from[i].getVisibility());
            // setChecked fires the target's change listener when the state actually changes, if
            // the activity has set one.
            to[i].setChecked(from[i].isChecked());
            to[i].setEnabled(from[i].isEnabled());
            // Clears any running animation first, so a target whose source has none ends up still.
            to[i].clearAnimation();
            if (from[i].getAnimation() != null) {
                // The same Animation object now drives both boxes.
                to[i].startAnimation(from[i].getAnimation());
            }
        }
    }

    /** Shows the overlay and hides it after delayMs, unless called again before. */
    public void startHiddenTask(BaseVedioActivity activity, long delayMs) {
        // Null before onCreateView or after the view is destroyed; the call then does nothing.
        View view = getView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            // Removing the pending hide first means only the latest call's delay counts; with
            // delayMs 5000, calls at 0 and 2000 ms hide the overlay at 7000 ms.
            view.removeCallbacks(hide);
            view.postDelayed(hide, delayMs);
        }
    }
}
