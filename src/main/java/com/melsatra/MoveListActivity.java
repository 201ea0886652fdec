package com.melsatra;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Event history of the current device.
 */
public class MoveListActivity extends NVBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Events");
        setContentView(text);
    }
}
