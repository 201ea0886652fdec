/*
 * Displays the JPEG snapshot whose path arrives in the intent, with a Share button below it.
 * shareLayout builds that view and is reused by RecordShareActivity for videos. The button gives
 * the file to other apps as a content URI from the manifest's FileProvider, grants them read
 * access, and lets the user pick the app in a chooser.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melsatra.oneeasy.R;

import java.io.File;

/**
 * Shows a saved snapshot and offers to share it.
 */
public class CaptureShareActivity extends NVBaseActivity {

    private static final String KEY_IMAGE_PATH = "key image path";
    /** The FileProvider of the manifest, which serves the app's files dir. */
    static final String FILES_AUTHORITY = "com.melsatra.oneeasy.files";

    private String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra(KEY_IMAGE_PATH);
        ImageView image = new ImageView(this);
        // Without a path the image stays empty, and shareLayout then disables Share.
        if (imagePath != null) {
            image.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
        setContentView(shareLayout(this, image, imagePath, "image/jpeg"));
    }

    /** The view above a Share button that sends the file at path. */
    static LinearLayout shareLayout(final Activity activity, View content, final String path, final String type) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // A height of 0 with weight 1 makes the content fill all the space left above the button.
        layout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button share = new Button(activity);
        share.setText(R.string.share_str);
        // Disabled for a null path, since onClick needs a real file to share.
        share.setEnabled(path != null);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // roots this FileProvider serves.
                Uri uri = FileProvider.getUriForFile(activity, FILES_AUTHORITY, new File(path));
                // The read grant lets the receiving app open the content URI without holding its
                // own storage permission.
                Intent send = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(send, null));
            }
        });
        layout.addView(share);
        return layout;
    }

    public static void gotoCaptureShareActivity(Activity activity, String imagePath) {
        Intent i = new Intent(activity, CaptureShareActivity.class);
        i.putExtra(KEY_IMAGE_PATH, imagePath);
        activity.startActivity(i);
    }
}
