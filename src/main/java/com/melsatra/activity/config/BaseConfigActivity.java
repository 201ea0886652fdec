package com.melsatra.activity.config;

import com.melsatra.NVBaseActivity;

/**
 * Base of the add-camera screens.
 */
public class BaseConfigActivity extends NVBaseActivity {

    protected void setConfig() {
    }
}
