/*
 * A MINA handler that reads the body of each decoded NetviewPacket as a UTF-8 JSON unit. Only
 * config-success units are passed on to the finder callback, as a serial number and an SSID. Units
 * of any other type are dropped.
 */
package com.melsatra.clientj.camera.control.impl.v3;

import com.belvenix.net.packet.NetviewPacket;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.camera.cmdunit.ack.ClientBroadcastWiFiConfigAck;
import com.melsatra.clientj.camera.control.NVCameraFinderCallbackInterf;
import com.melsatra.clientj.shade.org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * Receives the config-success units that cameras send after joining Wi-Fi, decoded into
 * NetviewPackets by NVPMINACodecFactory.
 */
public class NVCameraFinderIOHandler extends IoHandlerAdapter {
    /**
     * May be null; config-success units are then parsed but not reported.
     */
    private NVCameraFinderCallbackInterf callbackInterf;

    public NVCameraFinderIOHandler(NVCameraFinderCallbackInterf callback) {
        this.callbackInterf = callback;
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        // Relies on the codec producing NetviewPacket; any other message throws ClassCastException
        // out of messageReceived, which MINA passes to exceptionCaught.
        NetviewPacket pkt = (NetviewPacket) message;
        JSONObject unit = new JSONObject(new String(pkt.bodyBuf, StandardCharsets.UTF_8));
        if (CmdUnitConstants.parseUnitType(unit) == CmdUnitConstants.UNIT_TYPE_CONFIG_SUCC) {
            ClientBroadcastWiFiConfigAck configSucc = new ClientBroadcastWiFiConfigAck();
            configSucc.readFromJSON(unit);
            if (this.callbackInterf != null) {
                this.callbackInterf.onConfigSucc(configSucc.deviceID, configSucc.wifiSSID);
            }
        }
    }
}
