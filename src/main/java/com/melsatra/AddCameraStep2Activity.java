package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsatra.activity.config.BaseConfigActivity;
import com.melsatra.activity.config.WiredConfig1Activity;
import com.melsatra.oneeasy.R;

/**
 * Start of the add-camera flow: one button per camera kind, each opening the wired setup with its
 * add mode.
 */
public class AddCameraStep2Activity extends BaseConfigActivity {

    private static final int REQUEST_SCAN_CODE = 12;

    private static final int[] MODES = { 13, 14, 15, 19 };
    private static final int[] LABELS = { R.string.add_camera_kind_p2, R.string.add_camera_kind_t2,
            R.string.add_camera_kind_e3, R.string.add_camera_kind_r3 };
    private static final int[] PICTURES = { R.drawable.p2, R.drawable.t2, R.drawable.e3, R.drawable.r3 };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(this);
        label.setText(R.string.navbar_label_addcamera_str);
        layout.addView(label);
        for (int i = 0; i < MODES.length; i++) {
            final int mode = MODES[i];
            Button button = new Button(this);
            button.setText(LABELS[i]);
            button.setCompoundDrawablesWithIntrinsicBounds(0, PICTURES[i], 0, 0);
            // The tag is the add mode, so a button can be found by it.
            button.setTag(mode);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WiredConfig1Activity.gotWiredConfig1Activity(AddCameraStep2Activity.this, mode);
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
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
