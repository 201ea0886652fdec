/*
 * Calibrates echo cancellation for the device. standardization() plays a recorded echo sample
 * through a native engine, which reports a measured delay and volume ratio through callback(int,
 * float). A positive delay is saved as the local entry in the preference JSON that DeviceSupport
 * reads, and it is also uploaded under a brand-model key. getStandardization() works the other way
 * on a background thread: it fetches the server value for this model and saves it as the remote
 * entry. It then offers a calibration dialog if nothing is stored and the user has not opted out.
 */
package com.belvenix.echocancelling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Toast;

import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.android.common.NVUtils;
import com.melsatra.client.sdkandroid2.R;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateClientDelayRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDefaultClientDelayResponse;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class Standardization {
    public static final String TAG = "Standardization";
    /**
     * This is the sample rate used when the dialog starts a calibration run.
     */
    public static int SAMPLE_RATE = 8000;
    public native void create();
    public native void setPlayData(short[] chunk, int length);
    public native void playNRecord();
    public native void shutdown();
    static {
        System.loadLibrary("standardization");
    }

    public interface OnStandardizationCallback {
        void onSuccess(int delay, float volumeRatio);
    }

    private OnStandardizationCallback callback;

    public void setCallback(OnStandardizationCallback callback)
    {
        this.callback=callback;
    }

    /**
     * Entry point for the measured result. The result is dropped if no handler is set, so
     * setCallback must come before playNRecord.
     */
    public void callback(int delay, float volumeRatio)
    {
         if (callback != null) {
             callback.onSuccess(delay, volumeRatio);
         }
    }

    //save standardization
    public static void saveStandardization(int delay, float ratio, Activity activity, boolean isLocal) {
        // The raw measured delay is stored; DeviceSupport subtracts half the filter length only
        // when it reads the value.
        DeviceSupport.Params params = new DeviceSupport.Params(delay, ratio);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = preferences.edit();
        String storedJson = preferences.getString(DeviceSupport.KEY_STORE_PARAMS, null);
        // Existing JSON is merged so the other entry survives. If the JSON fails to parse, a fresh
        // object replaces it and the other entry is lost.
        DeviceSupport.StoredParams storedParams = DeviceSupport.StoredParams.fromJson(storedJson);
        if (storedParams == null) {
            storedParams = new DeviceSupport.StoredParams();
        }
        // DeviceSupport prefers the remote entry, so a new local measurement has no effect on
        // reads while a remote one is stored.
        if (isLocal) {
            storedParams.localParam = params;
        } else {
            storedParams.remoteParam = params;
        }
        editor.putString(DeviceSupport.KEY_STORE_PARAMS, storedParams.toJson());
        // commit() writes synchronously, so the value can be read as soon as this call returns.
        editor.commit();
    }

    //  get standardization param
    public static String getStandardizationObj(Activity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The literal "null" string default lets needStandardizationDialog detect a missing key
        // with equals() instead of a null check.
        return preferences.getString(DeviceSupport.KEY_STORE_PARAMS, "null");
    }

    // plays the raw echo sample and lets the native side measure delay and volume ratio
    public static void standardization(final Activity activity, int sample_rate) {

        InputStream is = activity.getResources().openRawResource(R.raw.echo);
        // At 8000 Hz this is 32000 samples; the byte buffer holds twice that, 64000 bytes.
        int len = sample_rate * 2 * 2;
        byte[] buffer = new byte[len * 2];
        short[] samples = new short[len];
        try {
            // Skips sample_rate * 2 bytes, which is sample_rate 16-bit samples from the start of
            // the resource.
            is.skip(sample_rate * 2);
            is.read(buffer);
        } catch (IOException e) {
            // A read error is only logged; unread bytes stay zero and are still played.
            e.printStackTrace();

        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Decodes the bytes as little-endian 16-bit samples; the buffer size matches the samples
        // array exactly.
        ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        Log.d(TAG, Arrays.toString(samples));
        final Standardization standardization = new Standardization();
        standardization.create();
        standardization.setPlayData(samples, len);
        standardization.setCallback(new OnStandardizationCallback() {
            @Override
            public void onSuccess(int delay, float volumeRatio) {
                // A non-positive delay is treated as a failed measurement, and nothing is saved or
                // uploaded.
                if (delay > 0) {
                    saveStandardization(delay, volumeRatio, activity, true);
                    uploadStandardization(delay, volumeRatio, activity);
                    // Toasts are posted with runOnUiThread, so they show from whichever thread
                    // reports the result; the native engine is shut down there too, off the
                    // thread that reports.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            standardization.shutdown();
                            Toast.makeText(activity, activity.getString(R.string.navbar_button_done_str), Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            standardization.shutdown();
                            Toast.makeText(activity, activity.getString(R.string.fail_str), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        standardization.playNRecord();
    }

    //  upload delay ,rate
    public static void uploadStandardization(final int delay, final float rate, final Context context) {
        // This is read on the calling thread; only the network request runs on the new thread.
        String udid = NVBusinessUtilA.getUDID(context);
        String brand = Build.BRAND;
        String deviceModel = Build.MODEL;
        final String model = brand + "-" + deviceModel;
        // The network request runs on its own thread. An API error is only logged, and no result
        // is reported to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NVRestAPIUpdateClientDelayRequest request = new NVRestAPIUpdateClientDelayRequest();
                request.delay = delay;
                request.model = model;
                request.rate = rate;
                request.udid = udid;
                try {
                    NVRestFactory.getRestClient().updateClientDelay(request);
                    Log.w(TAG, "upload delay:" + delay + " rate:" + rate + " model:" + model);
                } catch (NVAPIException e) {
                    e.printStackTrace();
                }
            }

        }).start();

    }

    public static void getStandardization(final Activity activity) {
        String brand = Build.BRAND;
        String deviceModel = Build.MODEL;
        final String model = brand + "-" + deviceModel;
        new Thread(new Runnable() {
            @Override
            public void run() {
                NVRestAPIGetDefaultClientDelayResponse rsp;
                try {
                    // Looks up the value for this brand-model string, which is the same key that
                    // uploadStandardization sends.
                    rsp = NVRestFactory.getRestClient().getClientDelay(model);
                    // Only a positive delay is stored, so an empty server answer leaves the
                    // preferences unchanged.
                    if (rsp.delay > 0) {
                        saveStandardization(rsp.delay, rsp.rate, activity, false);
                    }
                    Log.w(TAG, "delay:" + rsp.delay);
                } catch (NVAPIException e) {
                    e.printStackTrace();
                }
                // Runs even when the request failed, so the prompt can still appear without a
                // network connection.
                needStandardizationDialog(activity);
            }
        }).start();


    }

    private static void setNeedTips(boolean isNeed, Activity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("need_tips", isNeed).commit();
    }

    private static boolean needTips(Activity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Defaults to true, so the prompt keeps showing until the user opts out.
        return preferences.getBoolean("need_tips", true);
    }

    public static void needStandardizationDialog(final Activity activity) {
        String storedJson = getStandardizationObj(activity);
        // The prompt appears only when no parameters are stored at all, either local or remote.
        if (storedJson.equals("null") && needTips(activity)) {
            // Posted to the UI thread because getStandardization calls this method from its
            // background thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    View view = mInflater.inflate(R.layout.view_aduio_standar,
                            null);
                    final CheckBox cb = view.findViewById(R.id.m_cancel_cb);

                    final AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setView(view)
                            .setTitle(R.string.aduio_title)
                            .setPositiveButton(R.string.aduio_standar, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Ticking the checkbox stores false, which suppresses later
                                    // prompts; both buttons record this choice.
                                    setNeedTips(!cb.isChecked(), activity);
                                    dialog.dismiss();
                                    standardization(activity, SAMPLE_RATE);

                                }
                            }).setNegativeButton(R.string.cancel_str, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setNeedTips(!cb.isChecked(), activity);
                                    dialog.dismiss();
                                }

                            })

                            .create();
                    dialog.show();
                    // The window size is set after show(). Both dimensions come from the screen
                    // width; for example, a 1080 width gives 980 by 930.
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.width = NVUtils.getScreenWidth(activity) - 100;
                    params.height = NVUtils.getScreenWidth(activity) - 150;
                    dialog.getWindow().setAttributes(params);
                }
            });
        }
    }
}
