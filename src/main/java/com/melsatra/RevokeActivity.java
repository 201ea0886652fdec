package com.melsatra;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Lists who the current device is shared with and revokes a share.
 */
public class RevokeActivity extends NVBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Sharing");
        setContentView(text);
    }
}
