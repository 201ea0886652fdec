package com.melsatra.misc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.oneeasy.R;

/**
 * Shows the error of a failed server request. The exception may be null when the failure did not
 * come from the API.
 */
public class WarningDialog extends AlertDialog {

    private static final String GENERIC_ERROR = "Request failed. Please try again.";

    public WarningDialog(Context context, NVAPIException e) {
        super(context);
        String message = (e != null && e.getMessage() != null) ? e.getMessage() : GENERIC_ERROR;
        setMessage(message);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.util_err_alert_button_ok_str),
                (DialogInterface.OnClickListener) null);
    }
}
