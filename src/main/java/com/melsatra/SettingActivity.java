package com.melsatra;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Device settings, opened over a live stream held by NetViewApp (request 1).
 */
public class SettingActivity extends NVBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Settings");
        setContentView(text);
    }
}
