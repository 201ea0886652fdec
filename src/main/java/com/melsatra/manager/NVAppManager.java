/*
 * Holds app-wide UI state in one shared instance. That state includes the app mode and a
 * first-launch flag, both saved in the "app_key" preferences, plus the currently selected device
 * and doorbell, two JSON key-value stores, an ads flag, and whether the screen counts as a tablet.
 * The preferences are opened lazily from whichever Context a method receives.
 */
package com.melsatra.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import org.json.JSONObject;

public class NVAppManager {
    private static NVAppManager instance = null;
    public static String KEY_MODE_LOOK = "look";
    public static String KEY_MODE_USER = "user";
    public static final int CAMERA_MODE_OWN = 1;
    public static final int CAMERA_MODE_SHARE = 2;
    private String mode;
    private SharedPreferences loacalConfig;
    private boolean isPadMode = false;
    private NVDeviceNode currentCamera = null;
    private NVDeviceEvent.ParamDoorBell bell = null;
    /**
     * getKVDB hands out this same object, so callers edit it in place; setKVDB swaps in another
     * object. sKVDB works the same way.
     */
    private JSONObject KVDB = new JSONObject();
    private JSONObject sKVDB = new JSONObject();
    private int CAMERA_MODE = CAMERA_MODE_OWN;
    private boolean isFirstLook = true;
    private boolean isShowAds = true;
    private boolean isMyDev = true;

    private NVAppManager() {
    }

    public static NVAppManager getInstance() {
        if (instance == null) {
            instance = new NVAppManager();
        }
        return instance;
    }

    /**
     * commit writes synchronously, so an isLoginMode call made straight after reads the new mode.
     */
    public void setAppMode(String key, Context context) {
        isShowAds = true;
        mode = key;
        loacalConfig = context.getSharedPreferences("app_key", Context.MODE_PRIVATE);
        loacalConfig.edit().putString("mode_key", mode).commit();
    }

    public boolean isFirstLook(Context context) {
        boolean isFirst = true;
        if (loacalConfig == null)
            loacalConfig = context.getSharedPreferences("app_key", Context.MODE_PRIVATE);
        // A missing key counts as a first launch. That first call sets the key to false, so every
        // later call, in this or a later process, returns false.
        isFirstLook = loacalConfig.getBoolean("is_first_key", true);
        Log.w("share_test", "share:" + isFirstLook);
        if (isFirstLook) {
            isFirstLook = loacalConfig.edit().putBoolean("is_first_key", false).commit();
            isShowAds = true;
            isFirst = true;
        } else {
            isFirst = false;
        }
        return isFirst;
    }

    public boolean isLoginMode(Context context) {
        boolean isLogin = true;
        // Until setAppMode has run in this process, mode is null and the answer is true without
        // reading the preferences at all.
        if (mode == null)
            return true;

        if (loacalConfig == null) {
            loacalConfig = context.getSharedPreferences("app_key", Context.MODE_PRIVATE);
        }
        mode = loacalConfig.getString("mode_key", KEY_MODE_LOOK);

        // Only "look" gives false; "user" and any other stored value leave isLogin true.
        if (mode.equals(KEY_MODE_LOOK)) {
            isLogin = false;
        } else if (mode.equals(KEY_MODE_USER)) {
            isLogin = true;
        }

        return isLogin;

    }


    public NVDeviceNode getCurrentDeviceNode() {
        return currentCamera;
    }

    public boolean isMyDeviceNode() {
        return isMyDev;
    }

    public void setCurrentDeviceNode(NVDeviceNode node, boolean isMy) {
        currentCamera = node;
        isMyDev = isMy;
        // Picking an ordinary device drops any doorbell left by an earlier setCurrentDoorBellNode,
        // and that doorbell path always marks the device as the user's own.
        bell = null;
    }

    public void setCurrentDoorBellNode(NVDeviceNode node, NVDeviceEvent.ParamDoorBell doorbell) {
        bell = doorbell;
        isMyDev = true;
        currentCamera = node;
    }

    public NVDeviceEvent.ParamDoorBell getCurrentDoorBell() {
        return bell;
    }

    public JSONObject getKVDB() {
        return KVDB;
    }

    public void setKVDB(JSONObject kVDB) {
        KVDB = kVDB;
    }

    public JSONObject getsKVDB() {
        return sKVDB;
    }

    public void setsKVDB(JSONObject sKVDB) {
        this.sKVDB = sKVDB;
    }

    public void setShowAds(boolean isShow) {
        isShowAds = isShow;
    }

    public boolean isShowAds() {
        return isShowAds;
    }

    public void isPadOrPhone(Application app) {

        WindowManager wm = (WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.widthPixels, 2);
        double y = Math.pow(dm.heightPixels, 2);
        // The pixel diagonal is divided by pixels per inch (160 times density). For example,
        // 1080x1920 at density 3.0 gives about 2203 / 480 ≈ 4.6 inches, so a phone; 7 inches or
        // more counts as a pad.
        double screenInches = Math.sqrt(x + y) / (160 * dm.density);

        if (screenInches >= 7.0)
            isPadMode = true;
        else
            isPadMode = false;
    }

    public boolean isPad() {
        return isPadMode;
    }

    public void setPadMode(boolean isPad) {
        isPadMode = isPad;
    }


}
