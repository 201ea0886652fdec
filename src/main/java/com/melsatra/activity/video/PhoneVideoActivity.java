package com.melsatra.activity.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.melsatra.ReplayTimeActivity;
import com.melsatra.app.NetViewApp;
import com.melsatra.fragment.VideoControlFragment;
import com.melsatra.oneeasy.R;

/**
 * The phone layout of the video screen. In landscape the controls move to a VideoControlFragment
 * over the video; the portrait ones stay in the layout, hidden.
 */
public class PhoneVideoActivity extends BaseVedioActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_video);
        initVideoView();
        findViewById(R.id.replay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoReplayActivity();
            }
        });
        findViewById(R.id.setting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSettingActivity();
            }
        });
    }

    /** 1: back from the settings, the held stream is live here again. 2: replay from the time chosen. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            NetViewApp.nvApp.setBackgroundVideo(null);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            video.replayPlay(data.getLongExtra(ReplayTimeActivity.KEY_TIME, System.currentTimeMillis()));
            setLiveOrReplayChanageView(false);
        }
    }

    /** Back from a replay returns to the live view. */
    @Override
    public void onBackPressed() {
        if (video.isReplaying()) {
            resetLive();
            setLiveOrReplayChanageView(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        findViewById(R.id.portrait_controls).setVisibility(landscape ? View.GONE : View.VISIBLE);
        Fragment overlay = getSupportFragmentManager().findFragmentById(R.id.video_control);
        if (landscape && overlay == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.video_control, new VideoControlFragment()).commit();
        } else if (!landscape && overlay != null) {
            getSupportFragmentManager().beginTransaction().remove(overlay).commitNow();
            setVideoControlFragment(null);
            findControlButtonView(null);
        }
    }

    /**
     * Opens the doorbell call. The node and bell are read from NVAppManager, not from extras.
     */
    public static void startRingCameraPlay(Context context) {
        Intent intent = new Intent(context, PhoneVideoActivity.class);
        intent.putExtra(MODE_KEY, MODE_RING_DEVICE);
        context.startActivity(intent);
    }
}
