package com.melsatra.activity.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsatra.activity.video.BaseVedioActivity;
import com.melsatra.activity.video.PhoneVideoActivity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.camera.cmdunit.ack.ClientBroadcastWiFiConfigAck;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceLiveinfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceOpenInfoResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceConfigManager;
import com.melsatra.manager.NVDeviceRegistManager;
import com.melsatra.misc.WarningDialog;
import com.melsatra.oneeasy.R;

/**
 * Loading screen opened once the camera ID has been found on the server. It looks the camera up
 * again for its device ID, waits until the server reports it online (a wired camera joins the
 * network by itself, so its node stays CLOUD and its live info is polled), registers it to the
 * user, then closes the flow's screens and opens the camera's live view.
 */
public class ConfigLoadingActivity extends BaseConfigActivity {

    private static final String KEY_SERIAL_NUMBER = "key serial number";
    /** How long the camera may take to come online, as the local path's 180 s listen. */
    private static final long ONLINE_TIMEOUT_MS = 180000;

    private String serialNumber;
    private final NVDeviceNode node = new NVDeviceNode();
    private OnlineWaiter waiter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serialNumber = getIntent().getStringExtra(KEY_SERIAL_NUMBER);
        NetViewApp.getInstanc().addBackGroundActivity(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(this));
        TextView text = new TextView(this);
        text.setText(getString(R.string.config_loading_waiting, serialNumber));
        layout.addView(text);
        setContentView(layout);

        waiter = new OnlineWaiter(this);
        registManager.asyncGetDeviceInfo(serialNumber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        waiter.finish();
    }

    NVDeviceRegistManager registManager = new NVDeviceRegistManager() {

        @Override
        public void onUIStartRquets() {
        }

        @Override
        public void onUIGetDeviceInfoScuess(NVRestAPIGetDeviceOpenInfoResponse resInfo, String deviceID) {
            node.deviceID = resInfo.deviceID;
            node.serialNumber = serialNumber;
            waiter.detectDeviceIsOnline(node, ConfigLoadingActivity.this);
        }

        @Override
        public void onUIRegistDeviceToUserScuess() {
            NVAppManager.getInstance().setCurrentDeviceNode(node, true);
            Intent i = new Intent(ConfigLoadingActivity.this, PhoneVideoActivity.class);
            i.putExtra(BaseVedioActivity.MODE_KEY, BaseVedioActivity.MODE_MY_DEVICE);
            startActivity(i);
            // Both config steps and this screen.
            NetViewApp.getInstanc().finishBackGroundActivity();
        }

        @Override
        public void onUIRqeustError(NVAPIException e) {
            new WarningDialog(ConfigLoadingActivity.this, e).show();
        }
    };

    /** Its finish() stops the waiting, not the screen. */
    private class OnlineWaiter extends NVDeviceConfigManager {

        OnlineWaiter(Activity activity) {
            super(activity);
        }

        @Override
        public void onUIStartLocalConfig() {
        }

        /** Called on each poll; response is null when a local config success reported the camera. */
        @Override
        public void onUIConfigScuess(NVRestAPIGetDeviceLiveinfoResponse response, String sn, String ssid, NVDeviceNode n, ClientBroadcastWiFiConfigAck ack) {
            if (response != null) {
                node.mergeLiveInfo(response.liveinfo);
            }
            if (response == null || Boolean.TRUE.equals(node.online)) {
                finish();
                registManager.registDeviceToUser(serialNumber);
            } else if (getTotalTime() >= ONLINE_TIMEOUT_MS) {
                onUIStop();
            }
        }

        @Override
        public void onUIStop() {
            finish();
            NVBusinessUtilA.getErrorAlertDialogWithMessage(getString(R.string.config_loading_offline), ConfigLoadingActivity.this).show();
        }

        @Override
        public void onUIError(NVAPIException e) {
            finish();
            new WarningDialog(ConfigLoadingActivity.this, e).show();
        }
    }

    public static void gotConfigLoadingActivity(Activity activity, String serialNumber, int mode) {
        Intent i = new Intent(activity, ConfigLoadingActivity.class);
        i.putExtra(KEY_SERIAL_NUMBER, serialNumber);
        activity.startActivity(i);
    }
}
