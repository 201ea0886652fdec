package com.melsatra.activity.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Loading screen opened once the camera ID has been found on the server.
 */
public class ConfigLoadingActivity extends BaseConfigActivity {

    private static final String KEY_SERIAL_NUMBER = "key serial number";

    private String serialNumber;
    private int mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serialNumber = getIntent().getStringExtra(KEY_SERIAL_NUMBER);
        mode = getIntent().getIntExtra("key add mode", 13);
        TextView text = new TextView(this);
        text.setText(serialNumber);
        setContentView(text);
    }

    public static void gotConfigLoadingActivity(Activity activity, String serialNumber, int mode) {
        Intent i = new Intent(activity, ConfigLoadingActivity.class);
        i.putExtra(KEY_SERIAL_NUMBER, serialNumber);
        i.putExtra("key add mode", mode);
        activity.startActivity(i);
    }
}
