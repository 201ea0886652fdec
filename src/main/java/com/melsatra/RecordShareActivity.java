package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows a finished recording so it can be shared.
 */
public class RecordShareActivity extends NVBaseActivity {

    private static final String KEY_VIDEO_PATH = "key video path";
    private static final String KEY_VIDEO_NAME = "key video name";

    private String videoPath;
    private String name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
        name = getIntent().getStringExtra(KEY_VIDEO_NAME);
        TextView text = new TextView(this);
        text.setText(name);
        setContentView(text);
    }

    public static void gotoRecodShareActivity(Activity activity, String videoPath, String name) {
        Intent i = new Intent(activity, RecordShareActivity.class);
        i.putExtra(KEY_VIDEO_PATH, videoPath);
        i.putExtra(KEY_VIDEO_NAME, name);
        activity.startActivity(i);
    }
}
