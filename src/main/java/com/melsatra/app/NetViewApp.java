/*
 * Process-wide application object: onCreate publishes the instance in the static nvApp, then sets
 * the web API base URL, where a system property nv.webapi.url overrides the string resource.
 * Screens register through addBackGroundActivity and are finished together by
 * finishBackGroundActivity, a CamPlayFragment can be parked and fetched back, and the phone-time
 * sync flag lives in a private preferences file.
 */
package com.melsatra.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.melsatra.android.media.player.fragment.CamPlayFragment;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.manager.NVAppManager;
import com.melsatra.oneeasy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Process singleton. It keeps the screens of the current flow so they can be finished together,
 * and the live video fragment while the settings screen is open.
 */
public class NetViewApp extends Application {

    private static final String PREFS_NAME = "netview_app";
    private static final String KEY_SYNC_PHONE_TIME = "sync_phone_time";

    public static NetViewApp nvApp;

    private final List<Activity> backGroundActivities = new ArrayList<Activity>();
    private CamPlayFragment backgroundVideo;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other startup steps; getInstanc returns null until this line has run.
        nvApp = this;
        NVAppManager.getInstance().isPadOrPhone(this);
        NVRestFactory.setBaseUrl(System.getProperty("nv.webapi.url", getString(R.string.webapi_base_url)));
    }

    public static NetViewApp getInstanc() {
        return nvApp;
    }

    public void addBackGroundActivity(Activity activity) {
        backGroundActivities.add(activity);
    }

    public void finishBackGroundActivity() {
        // Activities already finishing are skipped so finish is not called on them again, and the
        // list is then cleared so finished screens are no longer held here.
        for (Activity activity : backGroundActivities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        backGroundActivities.clear();
    }

    public void setBackgroundVideo(CamPlayFragment video) {
        backgroundVideo = video;
    }

    public CamPlayFragment getBackgroundVideo() {
        return backgroundVideo;
    }

    public boolean isSyncPhoneTime() {
        // An unset flag reads as true, so sync stays on until setSyncPhoneTime(false) is stored;
        // apply writes the change in the background.
        return getPrefs().getBoolean(KEY_SYNC_PHONE_TIME, true);
    }

    public void setSyncPhoneTime(boolean sync) {
        getPrefs().edit().putBoolean(KEY_SYNC_PHONE_TIME, sync).apply();
    }

    private SharedPreferences getPrefs() {
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The logged-in user's name, or null when no credential is stored.
     */
    public static String getUserName() {
        if (NVRestFactory.getKeyManager().loadUserCredential() == null)
            return null;
        return NVRestFactory.getKeyManager().loadUserCredential().username;
    }
}
