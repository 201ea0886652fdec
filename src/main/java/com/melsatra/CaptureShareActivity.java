package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows a saved snapshot so it can be shared.
 */
public class CaptureShareActivity extends NVBaseActivity {

    private static final String KEY_IMAGE_PATH = "key image path";

    private String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra(KEY_IMAGE_PATH);
        TextView text = new TextView(this);
        text.setText(imagePath);
        setContentView(text);
    }

    public static void gotoCaptureShareActivity(Activity activity, String imagePath) {
        Intent i = new Intent(activity, CaptureShareActivity.class);
        i.putExtra(KEY_IMAGE_PATH, imagePath);
        activity.startActivity(i);
    }
}
