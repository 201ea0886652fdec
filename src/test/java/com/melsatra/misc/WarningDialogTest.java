/*
 * Shows a WarningDialog twice on a Robolectric activity. Given an NVAPIException, the message is
 * the exception's text followed by its ReturnResult name in parentheses. Given null, it is a fixed
 * generic retry text.
 */
package com.melsatra.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.belvenix.util.common.ReturnResult;
import com.melsatra.clientj.webapi.exception.NVAPIException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WarningDialogTest {

    @Test
    public void itShowsTheServersErrorOrAGenericOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new WarningDialog(activity, new NVAPIException(ReturnResult.ERR_DEVICE_NOT_EXISTS, "no device CAM9")).show();
        assertEquals("no device CAM9 (ERR_DEVICE_NOT_EXISTS)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // getLatestAlertDialog now yields this second dialog, so the first need not be dismissed
        // before checking.
        new WarningDialog(activity, null).show();
        assertEquals("Request failed. Please try again.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
