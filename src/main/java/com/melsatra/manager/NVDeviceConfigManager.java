/*
 * Drives device Wi-Fi setup and online checks, turning their events into UI hooks that a subclass
 * implements. A node reachable on the local network is handled by listening with a camera finder.
 * Any other node is polled on a timer through the REST live-info call, and finish stops that
 * polling. A QR-code broadcast path sends config through a separate Wi-Fi config object. Finder
 * and Wi-Fi events reach the subclass on the UI thread through the given Activity and are dropped
 * once it is null or finishing, while poll results and errors are passed on directly.
 */
package com.melsatra.manager;

import android.app.Activity;

import com.melsatra.clientj.camera.NVCameraControlFactory;
import com.melsatra.clientj.camera.cmdunit.ack.ClientBroadcastWiFiConfigAck;
import com.melsatra.clientj.camera.control.NVCameraFinderCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraFinderInterf;
import com.melsatra.clientj.camera.control.impl.v3.wificonfig.NVCameraWifiConfigV3;
import com.melsatra.clientj.camera.control.impl.v3.wificonfig.NVCameraWificonfigCallback;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceLiveinfoRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceLiveinfoResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import org.json.JSONException;

public abstract class NVDeviceConfigManager {

    private Activity activity;
    private NVDeviceNode currNode;
    private NVCameraFinderInterf cameraFinder;

    public NVDeviceConfigManager(Activity activity) {
        this.activity = activity;
    }

    public void detectDeviceIsOnline(NVDeviceNode node, Activity activity) {
        this.activity = activity;
        this.currNode = node;

        // Enum constants are compared by name, and only LOCAL takes the listening path.
        // onUIStartLocalConfig is called here directly on the calling thread, and again on the UI
        // thread if the finder reports onSearchStart.
        if (this.currNode.reachable.name().equals(NVDeviceNode.NodeReachable.LOCAL.name())) {
            if (this.cameraFinder == null)
                this.cameraFinder = NVCameraControlFactory.getCameraFinder(finderCallback);

            onUIStartLocalConfig();//本地处理
            // The finder reports through finderCallback: a found config calls onUIConfigScuess
            // with sn and ssid, and the end of the search calls onUIStop.
            cameraFinder.startListenOnConfig(180);
        } else {
            // currNode is set above before polling starts, because each poll reads it to build the
            // live-info request.
            nvTimerRequestManager.setRequestDelayTime(6000);
            nvTimerRequestManager.startCycleRequest();
        }
    }

    private NVCameraWifiConfigV3 cameraWifiConfigV3;
    NVCameraWificonfigCallback configCallback = new NVCameraWificonfigCallback() {

        @Override
        public void start() {
            onUIStart();
        }

        @Override
        public void configScuessComplete(NVDeviceNode deviceNode, ClientBroadcastWiFiConfigAck ack) {
            onUIConfigScuess(null, null, deviceNode, ack);
        }

        @Override
        public void configStop() {
            onUIConfigStop();
        }
    };

    /**
     * The Wi-Fi config object is made once and reused, so later calls keep the first
     * configCallback; finish stops it but does not discard it.
     */
    public void brocastWiFiQRCodeConfig(int time, String KeyValue) throws JSONException {
        if (this.cameraWifiConfigV3 == null)
            this.cameraWifiConfigV3 = NVCameraControlFactory.getCameraWiFiConfig(configCallback);

        this.cameraWifiConfigV3.brocastConfigToCamera(time, "config.keyid", "equal", KeyValue);
    }

    NVCameraFinderCallbackInterf finderCallback = new NVCameraFinderCallbackInterf() {

        @Override
        public void onSearchStart() {
            onUIStart();
        }

        // Found devices are ignored; only onConfigSucc reports a result.
        @Override
        public void onDeviceFound(NVDeviceNode node) {
        }

        @Override
        public void onSearchEnd() {
            onUIConfigStop();
        }

        @Override
        public void onConfigSucc(String sn, String ssid) {
            onUIConfigScuess(sn, ssid, null, null);
        }

    };

    public void finish() {
        nvTimerRequestManager.stopCycleRequest();

        if (this.cameraFinder != null)
            this.cameraFinder.stop();

        if (this.cameraWifiConfigV3 != null)
            this.cameraWifiConfigV3.onStop();
    }

    public long getTotalTime() {
        return nvTimerRequestManager.totalTime;
    }

    /**
     * Each poll builds a live-info request from currNode's deviceID. A successful response goes to
     * the five-argument onUIConfigScuess with the device's Wi-Fi SSID, and errors go to onUIError;
     * neither passes through runOnUiThread.
     */
    NVTimerRequestManager<NVRestAPIGetDeviceLiveinfoResponse> nvTimerRequestManager = new NVTimerRequestManager<NVRestAPIGetDeviceLiveinfoResponse>() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public NVRestAPIGetDeviceLiveinfoResponse onRequest() throws NVAPIException {
            NVRestAPIGetDeviceLiveinfoRequest request = new NVRestAPIGetDeviceLiveinfoRequest(currNode.deviceID);
            return NVRestFactory.getRestClient().getDeviceLiveinfo(request);
        }

        @Override
        public void onComplete(NVRestAPIGetDeviceLiveinfoResponse response) {
            onUIConfigScuess(response, currNode.deviceID.toString(), response.liveinfo.wifiSSID, null, null);
        }

        @Override
        public void onError(NVAPIException nVAPIException) {
            onUIError(nVAPIException);
        }
    };

    private void onUIConfigStop() {
        if (activity != null && !activity.isFinishing())
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onUIStop();
                }
            });
    }

    private void onUIStart() {
        if (activity != null && !activity.isFinishing())
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onUIStartLocalConfig();
                }
            });
    }

    /**
     * The finder and Wi-Fi callbacks use this four-argument form. It forwards to the abstract
     * five-argument form with a null response, which only the polling path fills.
     */
    private void onUIConfigScuess(final String sn, final String ssid, final NVDeviceNode node, final ClientBroadcastWiFiConfigAck ack) {
        if (activity != null && !activity.isFinishing())
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onUIConfigScuess(null, sn, ssid, node, ack);
                }
            });
    }

    public abstract void onUIStartLocalConfig();

    public abstract void onUIConfigScuess(NVRestAPIGetDeviceLiveinfoResponse response, String sn, String ssid, NVDeviceNode node, ClientBroadcastWiFiConfigAck ack);

    public abstract void onUIStop();

    public abstract void onUIError(NVAPIException nVAPIException);
}
