package com.melsatra;

import android.app.Activity;

/**
 * Base of the app's plain screens. It sets no content view, so subclasses may still request
 * window features before their own setContentView.
 */
public class NVBaseActivity extends Activity {
}
