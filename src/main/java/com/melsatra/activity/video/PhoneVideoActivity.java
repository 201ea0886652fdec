package com.melsatra.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melsatra.oneeasy.R;

/**
 * The phone layout of the video screen.
 */
public class PhoneVideoActivity extends BaseVedioActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_video);
        initVideoView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
