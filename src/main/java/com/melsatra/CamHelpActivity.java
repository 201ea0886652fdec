/*
 * Shows one help text for a setup step, chosen by the mode that start puts in the intent: the PT
 * text for MODE_WIRED_CONFIG_HELP_PT, and the NV3 text for any other mode, including an intent
 * that carries no mode at all.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melsatra.oneeasy.R;

/**
 * Help page for a setup step, chosen by mode.
 */
public class CamHelpActivity extends NVBaseActivity {

    public static final int MODE_WIRED_CONFIG_HELP_PT = 1;
    public static final int MODE_WIRED_CONFIG_HELP_NV3 = 2;

    private static final String KEY_HELP_MODE = "key help mode";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra(KEY_HELP_MODE, MODE_WIRED_CONFIG_HELP_NV3);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(mode == MODE_WIRED_CONFIG_HELP_PT ? R.string.help_wired_pt : R.string.help_wired_nv3);
        setContentView(text);
    }

    /**
     * The mode travels as an int extra under KEY_HELP_MODE and is read back in onCreate.
     */
    public static void start(Activity activity, int mode) {
        Intent i = new Intent(activity, CamHelpActivity.class);
        i.putExtra(KEY_HELP_MODE, mode);
        activity.startActivity(i);
    }
}
