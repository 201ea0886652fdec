/*
 * Finds cameras on the local network over UDP and reports them through a callback. startSearch
 * stores an ID filter and starts a broadcast on port 36868 through the inherited helper.
 * onBrocastMessage builds the discovery request, and onReciveMessage turns version 1 or 2
 * discovery acks into NVDeviceNode objects. startListenOnConfig instead binds a MINA datagram
 * acceptor on port 36869 with a codec filter and an I/O handler, and a timer stops it. stop() ends
 * either mode, shares a lock with reply handling, and clears the callback, so nothing reaches it
 * after the first stop.
 */
package com.melsatra.clientj.camera.control.impl.v3;

import com.belvenix.net.NetviewAddrPair;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.camera.cmdunit.ack.ClientBroadcastDeviceDiscoveryAck;
import com.melsatra.clientj.camera.cmdunit.ack.ClientBroadcastDeviceDiscoveryV2Ack;
import com.melsatra.clientj.camera.control.NVCameraFinderCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraFinderInterf;
import com.melsatra.clientj.shade.org.json.JSONObject;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.nvs.minaprots.NVPMINACodecFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioDatagramAcceptor;

public class NVCameraFinderV3 extends NVCameraBrocasetHelper implements NVCameraFinderInterf {

    /**
     * Limited broadcast address, passed with the discovery port to the superclass constructor.
     */
    private static final String BROADCAST_ADDRESS_DISCOVERY = "255.255.255.255";
    private static final int BROADCAST_PORT_DISCOVERY       = 36868;
    /**
     * Port bound only by startListenOnConfig, separate from the discovery port.
     */
    private static final int LISTEN_PORT_CONFIG_SUCC        = 36869;
    /**
     * Used when startListenOnConfig gets zero or a negative timeout.
     */
    private static final int DEFAULT_LISTEN_TIMEOUT_IN_SECOND = 300; // 5min
    private NioDatagramAcceptor acceptor;
    private NVCameraFinderCallbackInterf callbackInterf;
    /**
     * Set by startSearch and read when each discovery request is built; a request built before
     * startSearch passes null.
     */
    private List<String> idFilter;
    /**
     * Created only by startListenOnConfig; non-null while a listen is running.
     */
    private Timer timer;

    public NVCameraFinderV3(NVCameraFinderCallbackInterf callback) {
        super(BROADCAST_PORT_DISCOVERY, BROADCAST_ADDRESS_DISCOVERY);
        this.callbackInterf = callback;
    }
    
    @Override
    public void startSearch(int timeoutInSeconds, List<String> idFilter) {
        // Must be stored before broadcasting, because onBrocastMessage reads it when building the
        // request.
        this.idFilter = idFilter;
        this.brocastMsgToCamera(timeoutInSeconds);
    }

    @Override
    public void startListenOnConfig(int timeoutInSeconds) {
        if (timeoutInSeconds <= 0) {
            timeoutInSeconds = DEFAULT_LISTEN_TIMEOUT_IN_SECOND;
        }
        acceptor = new NioDatagramAcceptor();
        acceptor.setHandler(new NVCameraFinderIOHandler(this.callbackInterf));
        // Decodes incoming datagrams to the protocol's message form before NVCameraFinderIOHandler
        // sees them.
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new NVPMINACodecFactory("APP UDP", 1, 1)));
        try {
            acceptor.bind(new InetSocketAddress(LISTEN_PORT_CONFIG_SUCC));
        } catch (IOException e) {
            // Nothing can be heard: the listen ends at once, with onSearchEnd and no onSearchStart.
            e.printStackTrace();
            stop();
            return;
        }
        
        // One-shot timer that calls stop() after timeoutInSeconds * 1000 ms, e.g. 300 s gives
        // 300000 ms. Keep the timeout at or below 2147483 seconds so the int product stays
        // positive. stop() cancels it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                stop();
            }
        }, timeoutInSeconds * 1000);
        
        // Reached only after a successful bind and a scheduled timer.
        if (this.callbackInterf != null) {
            this.callbackInterf.onSearchStart();
        }
    }
    
    @Override
    public synchronized void stop() {
        // Clearing the callback makes onSearchEnd fire at most once, even though both the timer
        // and onStop can call stop(). Replies that arrive later are dropped by the null check in
        // onReciveMessage, which holds the same lock.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if(this.callbackInterf != null) {
            this.callbackInterf.onSearchEnd();
            this.callbackInterf = null;
        }
        
        if(this.acceptor != null) {
            // With false, MINA does not wait for its threads to terminate, so stop returns
            // promptly even when the timer thread calls it.
            this.acceptor.dispose(false);
            this.acceptor = null;
        }
    }

    @Override
    public JSONObject onBrocastMessage() {
        // Builds a new V2 discovery request from the current idFilter on every call.
        return NVCameraConnectHelper.makeBroadcastDiscoveryV2(this.idFilter).writeToJSON();
    }

    @Override
    public synchronized void onReciveMessage(JSONObject responeObject) {
        // Any other unit type is ignored; every matching reply is printed, even after stop.
        if(CmdUnitConstants.parseUnitType(responeObject) == CmdUnitConstants.UNIT_TYPE_BROADCAST_DEVICE_DISCOVERY_ACK) {
            System.out.println("DeviceFound:" + responeObject.toString());
            int version = CmdUnitConstants.parseUnitVersion(responeObject);

            // Checked under the same lock as stop, so no device is reported once stop has cleared
            // the callback.
            if (this.callbackInterf != null) {
                switch (version) {
                // A version 1 ack supplies only ID, address, firmware and key.
                case 1: {
                    ClientBroadcastDeviceDiscoveryAck deviceAck = new ClientBroadcastDeviceDiscoveryAck();
                    deviceAck.readFromJSON(responeObject);
                    NVDeviceNode deviceNode = new NVDeviceNode();
                    deviceNode.serialNumber = deviceAck.deviceID;
                    // The address is stored as the string form of the listen IP and port pair.
                    deviceNode.address = new NetviewAddrPair(deviceAck.listenIP, deviceAck.listenPort).toString();
                    deviceNode.currentFirmware = deviceAck.version;
                    deviceNode.localKey = deviceAck.key;
                    deviceNode.reachable = NVDeviceNode.NodeReachable.LOCAL;
                    this.callbackInterf.onDeviceFound(deviceNode);
                    break;
                }
                // Version 2 adds the audio, flip, light, SD card and Wi-Fi fields to the version 1
                // set.
                case 2: {
                    ClientBroadcastDeviceDiscoveryV2Ack deviceV2Ack = new ClientBroadcastDeviceDiscoveryV2Ack();
                    deviceV2Ack.readFromJSON(responeObject);

                    NVDeviceNode deviceNode = new NVDeviceNode();
                    deviceNode.serialNumber = deviceV2Ack.deviceID;
                    deviceNode.address = new NetviewAddrPair(deviceV2Ack.listenIP, deviceV2Ack.listenPort).toString();
                    deviceNode.currentFirmware = deviceV2Ack.version;
                    deviceNode.localKey = deviceV2Ack.key;
                    deviceNode.reachable = NVDeviceNode.NodeReachable.LOCAL;

                    deviceNode.audio = deviceV2Ack.audio;
                    deviceNode.flip = deviceV2Ack.flip;
                    deviceNode.light = deviceV2Ack.light;
                    deviceNode.sdcard = deviceV2Ack.sdcard;
                    deviceNode.wifiSSID = deviceV2Ack.wifiSSID;
                    deviceNode.wifiSL = deviceV2Ack.wifiSL;
                    
                    this.callbackInterf.onDeviceFound(deviceNode);
                    break;
                }
                // Acks with any other version are dropped without a callback.
                default:
                    break;
                }
            }
        }
    }

    @Override
    public void onStop() {
        stop();
    }

    @Override
    public void onStart() {
        // startSearch never calls onSearchStart itself; for a broadcast search it is reported only
        // here.
        if(this.callbackInterf != null) {
            this.callbackInterf.onSearchStart();
        }
    }
}
