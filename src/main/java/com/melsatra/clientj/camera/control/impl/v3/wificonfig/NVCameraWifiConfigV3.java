/*
 * Sends ClientBroadcastWiFiConfigRequest units to port 36868 through the inherited broadcast loop
 * and turns a matching ack into a LOCAL NVDeviceNode. The callback gets start once the socket is
 * ready and configScuessComplete for each ack handled. configStop comes once per run, whether the
 * run ended on an ack, on the timeout or on an error.
 */
package com.melsatra.clientj.camera.control.impl.v3.wificonfig;

import com.melsatra.clientj.camera.cmdunit.ClientBroadcastWiFiConfigRequest;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.camera.cmdunit.ack.ClientBroadcastWiFiConfigAck;
import com.melsatra.clientj.camera.control.impl.v3.NVCameraBrocasetHelper;
import com.melsatra.clientj.shade.org.json.JSONObject;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

/**
 * Broadcasts a Wi-Fi config unit until a camera acknowledges it or the time runs out.
 */
public class NVCameraWifiConfigV3 extends NVCameraBrocasetHelper {

    /**
     * The limited broadcast address, which the helper replaces when the nv.broadcast.address
     * property is set.
     */
    private static final String BROADCAST_ADDRESS_CONFIG = "255.255.255.255";
    private static final int BROADCAST_PORT_CONFIG       = 36868;
    private NVCameraWificonfigCallback callback;
    private ClientBroadcastWiFiConfigRequest configRequest;
    /**
     * Makes configStop fire only once, even though onStop can be reached more than once.
     */
    private volatile boolean configRunning;

    public NVCameraWifiConfigV3(NVCameraWificonfigCallback callback) {
        super(BROADCAST_PORT_CONFIG, BROADCAST_ADDRESS_CONFIG);
        this.callback = callback;
    }

    /**
     * time is in seconds, and key, op and value go into the request as given. The request is
     * stored before the thread starts, so the first onBrocastMessage sees it.
     */
    public void brocastConfigToCamera(int time, String key, String op, String value) {
        this.configRequest = new ClientBroadcastWiFiConfigRequest(key, op, value);
        this.brocastMsgToCamera(time);
    }

    @Override
    public JSONObject onBrocastMessage() {
        // Rebuilt as JSON for every send.
        return this.configRequest.writeToJSON();
    }

    @Override
    public void onReciveMessage(JSONObject responeObject) {
        // Other unit types are ignored, and the broadcast keeps going.
        if (CmdUnitConstants.parseUnitType(responeObject) == CmdUnitConstants.UNIT_TYPE_BROADCAST_WIFI_CONFIG_ACK) {
            ClientBroadcastWiFiConfigAck ack = new ClientBroadcastWiFiConfigAck();
            ack.readFromJSON(responeObject);
            NVDeviceNode deviceNode = new NVDeviceNode();
            deviceNode.serialNumber = ack.deviceID;
            deviceNode.wifiSSID = ack.wifiSSID;
            deviceNode.reachable = NVDeviceNode.NodeReachable.LOCAL;
            // The camera has its config, so the broadcast ends here.
            stopBrocast();
            // Reported on the broadcast thread after the flag is cleared, so no further send
            // follows this ack.
            this.callback.configScuessComplete(deviceNode, ack);
        }
    }

    @Override
    public void onStart() {
        this.configRunning = true;
        this.callback.start();
    }

    @Override
    public void onStop() {
        // Reached from the broadcast thread when it ends and from callers that cancel.
        // configStop is reported once per broadcast.
        stopBrocast();
        if (this.configRunning) {
            this.configRunning = false;
            this.callback.configStop();
        }
    }
}
