package com.melsatra;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Lets the user pick a replay time for the video screen (request 2).
 */
public class ReplayTimeActivity extends NVBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Replay time");
        setContentView(text);
    }
}
