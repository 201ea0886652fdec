/*
 * Checks a camera ID and returns a numeric code, which getMessageByUtilCode turns into localized
 * text. It also builds one-button alert dialogs and returns a per-device identifier.
 * validateCameraID and getMessageByUtilCode share the private CAMERA_ID_ codes, so a caller
 * validates first and then passes the code on. The dialog builders and getUDID stand alone.
 */
package com.melsatra.android.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.melsatra.client.sdkandroid2.R;

import java.util.UUID;

/**
 * Android-side helpers: the camera ID check and its messages, simple alert dialogs and the
 * device UDID.
 */
public class NVBusinessUtilA {

    /**
     * validateCameraID returns these codes and getMessageByUtilCode maps them back to text; they
     * are private, so callers only ever see the ints.
     */
    private static final int CAMERA_ID_OK = 0;
    private static final int CAMERA_ID_EMPTY = 1;
    private static final int CAMERA_ID_WRONG_LENGTH = 2;
    private static final int CAMERA_ID_ILLEGAL_CHAR = 3;

    /**
     * Both bounds are inclusive; getMessageByUtilCode also passes them as the two format arguments
     * of the wrong-length message.
     */
    private static final int CAMERA_ID_MIN_LENGTH = 10;
    private static final int CAMERA_ID_MAX_LENGTH = 20;

    /**
     * Preferences file and key that hold the fallback UDID when the system gives no Android ID.
     */
    private static final String PREFS_NAME = "nv_util";
    private static final String KEY_UDID = "udid";

    /**
     * A camera ID is 10 to 20 ASCII letters or digits. Returns 0 when valid, otherwise one of the
     * CAMERA_ID_ error codes.
     */
    public static int validateCameraID(String cameraID) {
        // The checks run in order, so an empty ID reports EMPTY rather than WRONG_LENGTH, and a
        // 9-character ID stops at the length check before any character is read.
        if (cameraID == null || cameraID.length() == 0) {
            return CAMERA_ID_EMPTY;
        }
        if (cameraID.length() < CAMERA_ID_MIN_LENGTH || cameraID.length() > CAMERA_ID_MAX_LENGTH) {
            return CAMERA_ID_WRONG_LENGTH;
        }
        for (int i = 0; i < cameraID.length(); i++) {
            char c = cameraID.charAt(i);
            // Explicit ASCII ranges, so accented or other non-ASCII letters fail: "camera1234"
            // passes, while "caméra1234" returns 3 at the fourth character.
            boolean legal = (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
            if (!legal) {
                return CAMERA_ID_ILLEGAL_CHAR;
            }
        }
        return CAMERA_ID_OK;
    }

    /**
     * OK maps to an empty string, and any code outside the four known ones falls to the generic
     * invalid-ID message.
     */
    public static String getMessageByUtilCode(int code, Context context) {
        switch (code) {
            case CAMERA_ID_OK:
                return "";
            case CAMERA_ID_EMPTY:
                return context.getString(R.string.camera_id_empty_str);
            case CAMERA_ID_WRONG_LENGTH:
                return context.getString(R.string.camera_id_wrong_length_str, CAMERA_ID_MIN_LENGTH, CAMERA_ID_MAX_LENGTH);
            case CAMERA_ID_ILLEGAL_CHAR:
                return context.getString(R.string.camera_id_illegal_char_str);
            default:
                return context.getString(R.string.camera_id_invalid_str);
        }
    }

    /**
     * A null button listener means the OK button only dismisses the dialog; the dialog is created
     * but not shown, so the caller must call show().
     */
    public static AlertDialog getErrorAlertDialogWithMessage(String message, Context context) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.util_err_alert_button_ok_str, null)
                .create();
    }

    public static AlertDialog getInfoAlertDialogWithMessage(int resId, Context context) {
        return new AlertDialog.Builder(context)
                .setMessage(resId)
                .setPositiveButton(R.string.util_err_alert_button_ok_str, null)
                .create();
    }

    /**
     * The Android ID, or a random UUID kept in the app's preferences when the system has none.
     */
    public static String getUDID(Context context) {
        // A non-null Android ID is returned as it is, and nothing is written to the preferences.
        String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (udid != null) {
            return udid;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        udid = prefs.getString(KEY_UDID, null);
        // The UUID is made once and saved, so later calls on the same install return the same
        // value; apply() writes it in the background.
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UDID, udid).apply();
        }
        return udid;
    }
}
