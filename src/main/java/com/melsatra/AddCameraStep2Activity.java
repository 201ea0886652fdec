package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melsatra.activity.config.BaseConfigActivity;

/**
 * Start of the add-camera flow.
 */
public class AddCameraStep2Activity extends BaseConfigActivity {

    private static final int REQUEST_SCAN_CODE = 12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Add camera");
        setContentView(text);
    }

    /**
     * Opens the barcode scanner. The result comes back to activity with request code 12 and the
     * code text in the "SCAN_RESULT" extra.
     */
    public static void startScanCode(Activity activity) {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        activity.startActivityForResult(intent, REQUEST_SCAN_CODE);
    }
}
