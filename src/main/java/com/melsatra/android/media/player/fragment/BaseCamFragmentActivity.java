package com.melsatra.android.media.player.fragment;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the video screens. It holds the screen's current CamPlayFragment.
 */
public class BaseCamFragmentActivity extends FragmentActivity {

    protected CamPlayFragment currCamPlayFragment;

    public void setCurrCamPlayFragment(CamPlayFragment fragment) {
        currCamPlayFragment = fragment;
    }
}
