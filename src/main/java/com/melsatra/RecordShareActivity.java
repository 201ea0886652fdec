/*
 * Shows a recording's name above a Share button that sends the video at the given path as
 * video/mp4, using CaptureShareActivity.shareLayout. Both values arrive as the extras set by
 * gotoRecodShareActivity.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Names a finished recording and offers to share it.
 */
public class RecordShareActivity extends NVBaseActivity {

    private static final String KEY_VIDEO_PATH = "key video path";
    private static final String KEY_VIDEO_NAME = "key video name";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(getIntent().getStringExtra(KEY_VIDEO_NAME));
        // A null path leaves Share disabled while the name still shows.
        setContentView(CaptureShareActivity.shareLayout(this, text, videoPath, "video/mp4"));
    }

    /**
     * The name is only displayed; the path is the file that gets shared.
     */
    public static void gotoRecodShareActivity(Activity activity, String videoPath, String name) {
        Intent i = new Intent(activity, RecordShareActivity.class);
        i.putExtra(KEY_VIDEO_PATH, videoPath);
        i.putExtra(KEY_VIDEO_NAME, name);
        activity.startActivity(i);
    }
}
