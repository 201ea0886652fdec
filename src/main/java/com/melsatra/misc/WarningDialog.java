package com.melsatra.misc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.oneeasy.R;

/**
 * Shows the error of a failed server request: its message and the server's ReturnResult. The
 * exception may be null when the failure did not come from the API; a generic error shows then.
 */
public class WarningDialog extends AlertDialog {

    public WarningDialog(Context context, NVAPIException e) {
        super(context);
        String message = (e != null && e.getMessage() != null) ? e.getMessage() : context.getString(R.string.request_failed_str);
        if (e != null && e.getReturnResult() != null) {
            message = message + " (" + e.getReturnResult().name() + ")";
        }
        setMessage(message);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.util_err_alert_button_ok_str),
                (DialogInterface.OnClickListener) null);
    }
}
