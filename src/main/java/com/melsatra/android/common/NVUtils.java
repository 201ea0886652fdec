/*
 * Reads the display width from the resources of the given context; one static helper with no
 * state.
 */
package com.melsatra.android.common;

import android.content.Context;

public class NVUtils {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
