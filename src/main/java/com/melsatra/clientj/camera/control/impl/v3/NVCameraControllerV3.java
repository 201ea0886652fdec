/*
 * A relay session runs sendTranServerLogin and then connectRing; a LAN session runs connectMedia.
 * Both end in connect, which does a blocking CONNECT/CHANNEL_INFO exchange under a 5 s read
 * timeout and then gives the socket to a reader thread. Writes from any thread go through the
 * synchronized send, which also adds to the byte totals that setCounter's timer reads. The reader
 * thread owns teardown: when its stream ends it stops the counter, closes the socket and reports
 * onConnectionLost, so while it runs, closeConnection only shuts down input.
 */
package com.melsatra.clientj.camera.control.impl.v3;

import com.belvenix.net.packet.NetviewPacket;
import com.melsatra.clientj.camera.cmdunit.AudioDirectionRequest;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.camera.cmdunit.MediaConnectRequest;
import com.melsatra.clientj.camera.cmdunit.TranServerLoginRequest;
import com.melsatra.clientj.camera.cmdunit.ack.ChannelInfoAck;
import com.melsatra.clientj.camera.cmdunit.ack.PluginStateAck;
import com.melsatra.clientj.camera.cmdunit.ack.TranServerLoginAck;
import com.melsatra.clientj.camera.control.NVCameraAudioDirection;
import com.melsatra.clientj.camera.control.NVCameraConnectionType;
import com.melsatra.clientj.camera.control.NVCameraControlCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraControllerInterf;
import com.melsatra.clientj.camera.control.NVStreamCounterInterf;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.shade.org.json.JSONObject;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Camera link: one TCP connection of NetviewPackets, to the node's address (LAN) or to the relay.
 * PKT_TYPE_UNIT bodies are UTF-8 JSON command units; a PKT_TYPE_MEDIA body is one frame: a flags
 * byte (1 video, 2 key frame), the timestamp in seconds (int, little-endian), then the data. On the
 * relay the client first sends TRAN_LOGIN and waits for TRAN_LOGIN_ACK. CONNECT is answered by
 * CHANNEL_INFO, then PLUGIN_STATE and media; CHANGE_CHANNEL by CHANNEL_INFO; SET_PLUGINS by
 * PLUGIN_STATE. AUDIO_DIRECTION and the client's media frames (talk audio) get no answer.
 */
public class NVCameraControllerV3 implements NVCameraControllerInterf {
    /**
     * Bounds both the TCP connect and each answer read, until connect clears the read timeout.
     */
    private static final int ANSWER_TIMEOUT_MILLS = 5000;
    // All controllers of this app log in to the relay as one client.
    private static final String CLIENT_ID = UUID.randomUUID().toString();

    private final NVCameraControlCallbackInterf callback;
    private final NVDeviceNode deviceNode;
    /**
     * Used by the caller's thread, the reader thread and send; null while no link is open.
     */
    private Socket socket;
    /**
     * Cleared together with socket; send treats null as no connection.
     */
    private OutputStream out;
    /**
     * Set when a link opens and passed to onConnectionEstablished.
     */
    private NVCameraConnectionType connectionType;
    /**
     * Gate for connectRing, set only through setRingCall.
     */
    private boolean ringCall;
    /**
     * Kept from connect so that changeChannel sends the same task type.
     */
    private int taskType;
    /**
     * Set once a reader thread has been started; closeConnection uses it to choose shutting input
     * over closing the socket.
     */
    private volatile boolean receiving;
    /**
     * Wire byte totals kept across connections for the rate counter; atomic because the reader,
     * the senders and the timer thread all touch them.
     */
    private final AtomicLong bytesReceived = new AtomicLong();
    private final AtomicLong bytesSent = new AtomicLong();
    /**
     * Replaced and cancelled only under this object's lock, in setCounter and stopCounter.
     */
    private Timer counterTimer;

    public NVCameraControllerV3(NVCameraControlCallbackInterf callback, NVDeviceNode deviceNode) {
        this.callback = callback;
        this.deviceNode = deviceNode;
    }

    /**
     * On success the connection stays open for connectRing; a refusal is reported through
     * onClientLoginError. Either failure returns false.
     */
    @Override
    public boolean sendTranServerLogin(String ticket, String addr, int port) {
        try {
            // A failed connect throws IOException, and the catch below closes whatever socket is
            // set.
            open(addr, port);
            sendUnit(new TranServerLoginRequest(ticket, CLIENT_ID).writeToJSON());
            JSONObject answer = readAnswer(CmdUnitConstants.UNIT_TYPE_TRAN_LOGIN_ACK);
            TranServerLoginAck ack = new TranServerLoginAck().readFromJSON(answer);
            // No reason means the relay accepted; the socket keeps its 5 s read timeout until
            // connect clears it.
            if (ack.reason == null) {
                connectionType = NVCameraConnectionType.TCP_TRAN;
                return true;
            }
            closeSocket();
            callback.onClientLoginError(ack.reason);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            closeSocket();
        }
        return false;
    }

    @Override
    public void setRingCall(boolean ringCall) {
        this.ringCall = ringCall;
    }

    /**
     * Asks for media on the relay connection that sendTranServerLogin opened.
     */
    @Override
    public boolean connectRing(int taskType, Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> typeAndLevel, long startTimeMills, long stopTimeMills) {
        // Returns false without sending unless setRingCall(true) was made and a socket is open.
        if (!ringCall || socket == null) {
            return false;
        }
        return connect(taskType, typeAndLevel, startTimeMills, stopTimeMills);
    }

    /**
     * Connects to the node's address ("ip:port") and asks for media.
     */
    @Override
    public boolean connectMedia(int taskType, Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> typeAndLevel, long startTimeMills, long stopTimeMills) {
        try {
            String address = deviceNode.address;
            // lastIndexOf lets the host part itself contain colons. For example, "h:8000" gives
            // host "h" and port 8000. A null address or one with no colon throws a
            // RuntimeException, which is caught and returns false.
            int colon = address.lastIndexOf(':');
            open(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
            connectionType = NVCameraConnectionType.TCP_LAN;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            closeSocket();
            return false;
        }
        return connect(taskType, typeAndLevel, startTimeMills, stopTimeMills);
    }

    /**
     * Blocks until the camera answers CONNECT with its channels, then reads on its own thread.
     */
    private boolean connect(int taskType, Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> typeAndLevel, long startTimeMills, long stopTimeMills) {
        // Kept for changeChannel.
        this.taskType = taskType;
        try {
            sendUnit(new MediaConnectRequest(CmdUnitConstants.UNIT_TYPE_CONNECT, taskType, typeAndLevel, startTimeMills, stopTimeMills).writeToJSON());
            // Any other first packet fails here, and the connection is closed.
            JSONObject answer = readAnswer(CmdUnitConstants.UNIT_TYPE_CHANNEL_INFO);
            // Clears the 5 s read timeout so the reader thread can wait indefinitely; otherwise a
            // quiet stream would end the link with a timeout.
            socket.setSoTimeout(0);
            // Established is reported before the channel list, both on the caller's thread.
            callback.onConnectionEstablished(connectionType);
            callback.onChannelSelected(new ChannelInfoAck().readFromJSON(answer).channels);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            closeSocket();
            return false;
        }
        // The reader keeps its own reference, so it reads this socket even if a later open
        // replaces the field.
        final Socket current = socket;
        receiving = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                receive(current);
            }
        }).start();
        return true;
    }

    private void receive(Socket current) {
        try {
            InputStream in = current.getInputStream();
            NetviewPacket pkt;
            // A null packet ends the loop just as an IOException does.
            while ((pkt = NetviewPacket.parseFromStream(in, false)) != null) {
                handle(pkt);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after either ending, so the counter is stopped and the socket closed before the
        // loss is reported.
        stopCounter();
        closeSocket();
        // Also after closeConnection: the players stop their decoders and audio on this call.
        callback.onConnectionLost();
    }

    private void handle(NetviewPacket pkt) {
        // Adds 16 plus the head size to the received total that setCounter reads.
        bytesReceived.addAndGet(16 + pkt.head.getHeadSize());
        // Media packets become frames and are never parsed as JSON.
        if (pkt.head.getHeadType() == CmdUnitConstants.PKT_TYPE_MEDIA) {
            callback.onMediaAvaliable(parseMediaPacket(pkt));
            return;
        }
        // Every non-media packet is read as a UTF-8 JSON unit.
        JSONObject unit = new JSONObject(new String(pkt.bodyBuf, StandardCharsets.UTF_8));
        switch (CmdUnitConstants.parseUnitType(unit)) {
        // A CHANNEL_INFO arriving here answers a changeChannel.
        case CmdUnitConstants.UNIT_TYPE_CHANNEL_INFO:
            callback.onChannelSelected(new ChannelInfoAck().readFromJSON(unit).channels);
            break;
        case CmdUnitConstants.UNIT_TYPE_PLUGIN_STATE:
            for (NVCameraPluginInfo plugin : new PluginStateAck().readFromJSON(unit).plugins) {
                callback.onPluginInfoAvaliable(plugin);
            }
            break;
        // Other unit types are ignored.
        default:
            break;
        }
    }

    @Override
    public void changeChannel(Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> typeAndLevel, long startTimeMills, long stopTimeMills) {
        // Answered asynchronously: the new channels arrive through onChannelSelected on the reader
        // thread. Nothing is sent without an open link.
        sendUnit(new MediaConnectRequest(CmdUnitConstants.UNIT_TYPE_CHANGE_CHANNEL, taskType, typeAndLevel, startTimeMills, stopTimeMills).writeToJSON());
    }

    @Override
    public void closeConnection() {
        // The counter stops at once, not when the reader finishes.
        stopCounter();
        Socket current = socket;
        if (receiving && current != null) {
            // The reader meets the end of the stream and closes the socket itself.
            try {
                current.shutdownInput();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // No reader is running, so the socket is closed directly; this path raises no
            // onConnectionLost.
            closeSocket();
        }
    }

    @Override
    public void setAudioDirection(NVCameraAudioDirection direction) {
        // Sent on whatever link is open, and dropped if there is none.
        sendUnit(new AudioDirectionRequest(direction).writeToJSON());
    }

    @Override
    public void writeMediaFrame(NVCameraMediaFrame frame) {
        // Frames go out as PKT_TYPE_MEDIA packets built by makeMediaPacket.
        send(makeMediaPacket(frame));
    }

    @Override
    public void setPlugins(List<NVCameraPluginInfo> plugins) {
        // The camera's PLUGIN_STATE answer reaches the callback one plugin at a time through
        // onPluginInfoAvaliable.
        sendUnit(NVCameraConnectHelper.makeSetPluginsUnit(plugins).writeToJSON());
    }

    /**
     * Every period seconds reports the kB/s of the counted directions, over the last period or,
     * when cumulative, since this call. PERIOD_RATE is the only format.
     */
    @Override
    public synchronized void setCounter(final int period, NVStreamCounterInterf.NVStreamCounterResultFormat format, final boolean countReceived, final boolean countSent, final boolean cumulative) {
        // Replaces any earlier counter; the lock keeps two concurrent calls from each leaving a
        // timer running.
        stopCounter();
        final long startTime = System.currentTimeMillis();
        // Baseline, so the first reading covers only bytes moved after this call.
        final long startBytes = countedBytes(countReceived, countSent);
        // A daemon timer, so a running counter does not keep the JVM alive.
        counterTimer = new Timer(true);
        // The first run comes after one period and then every period. A zero or negative period
        // makes Timer throw IllegalArgumentException, after the old counter is already stopped.
        counterTimer.schedule(new TimerTask() {
            // Per-task state, touched only on the timer thread.
            long lastBytes = startBytes;

            @Override
            public void run() {
                long bytes = countedBytes(countReceived, countSent);
                // Example: with period 2, not cumulative, and 40960 new bytes, the reading is
                // 40960 / 1024 / 2 = 20.0. Cumulative mode divides by the measured time elapsed
                // since setCounter instead.
                double seconds = cumulative ? (System.currentTimeMillis() - startTime) / 1000.0 : period;
                long counted = cumulative ? bytes - startBytes : bytes - lastBytes;
                lastBytes = bytes;
                // Locale.US keeps the decimal separator a dot.
                callback.onCounterAvaliable(String.format(Locale.US, "%.1f", counted / 1024.0 / seconds));
            }
        }, period * 1000L, period * 1000L);
    }

    /**
     * Sum of the chosen directions; with both false this is always 0, so readings stay 0.0.
     */
    private long countedBytes(boolean countReceived, boolean countSent) {
        return (countReceived ? bytesReceived.get() : 0) + (countSent ? bytesSent.get() : 0);
    }

    /**
     * Shares the lock with setCounter; it is also called from the reader thread and from
     * closeConnection.
     */
    private synchronized void stopCounter() {
        if (counterTimer != null) {
            counterTimer.cancel();
            counterTimer = null;
        }
    }

    private void open(String host, int port) throws IOException {
        // The fields are assigned only after connect succeeds, so a failed connect leaves socket
        // and out as they were.
        Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), ANSWER_TIMEOUT_MILLS);
        // This read timeout governs the answer reads until connect sets it to 0.
        s.setSoTimeout(ANSWER_TIMEOUT_MILLS);
        socket = s;
        out = s.getOutputStream();
    }

    /**
     * Reads the next packet within the answer timeout; it must be a unit of the given type.
     */
    private JSONObject readAnswer(int unitType) throws IOException {
        // Reads on the calling thread and is used only before the reader thread starts.
        NetviewPacket pkt = NetviewPacket.parseFromStream(socket.getInputStream(), true);
        if (pkt == null) {
            throw new IOException("no answer from the camera");
        }
        // Answers count toward the received total, the same way packets do in handle.
        bytesReceived.addAndGet(16 + pkt.head.getHeadSize());
        JSONObject unit = new JSONObject(new String(pkt.bodyBuf, StandardCharsets.UTF_8));
        // A wrong type becomes an IOException, so callers close the link as they do on any I/O
        // failure.
        if (CmdUnitConstants.parseUnitType(unit) != unitType) {
            throw new IOException("unexpected answer " + unit);
        }
        return unit;
    }

    private void sendUnit(JSONObject unit) {
        NetviewPacket pkt = new NetviewPacket();
        pkt.head.setHeadType(CmdUnitConstants.PKT_TYPE_UNIT);
        // The JSON text is sent as UTF-8, matching how handle and readAnswer decode units.
        pkt.setBody(unit.toString().getBytes(StandardCharsets.UTF_8));
        send(pkt);
    }

    /**
     * Does nothing while there is no connection.
     */
    private synchronized void send(NetviewPacket pkt) {
        // Synchronized so that packets from different threads never interleave on the stream. Only
        // a write reported as flushed adds 16 plus the body length to the sent total.
        if (out != null && NetviewPacket.flushToStream(out, pkt)) {
            bytesSent.addAndGet(16 + pkt.bodyBuf.length);
        }
    }

    /**
     * Shares the lock with send, so out is never cleared during a write; a second call does
     * nothing.
     */
    private synchronized void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Nulling both fields means no connection for send, connectRing and closeConnection.
            socket = null;
            out = null;
        }
    }

    public static NetviewPacket makeMediaPacket(NVCameraMediaFrame frame) {
        byte[] data = frame.getMediaData();
        // For example, a 100-byte video key frame gives flags 3 and a 105-byte body.
        ByteBuffer body = ByteBuffer.allocate(5 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        body.put((byte) ((frame.isVideoFrame() ? 1 : 0) | (frame.isKeyFrame() ? 2 : 0)));
        body.putInt(frame.getTimestamp());
        body.put(data);
        NetviewPacket pkt = new NetviewPacket();
        pkt.head.setHeadType(CmdUnitConstants.PKT_TYPE_MEDIA);
        pkt.setBody(body.array());
        return pkt;
    }

    public static NVCameraMediaFrame parseMediaPacket(NetviewPacket pkt) {
        ByteBuffer body = ByteBuffer.wrap(pkt.bodyBuf).order(ByteOrder.LITTLE_ENDIAN);
        // get returns a signed byte widened to int; only bits 0 and 1 are tested, so the sign does
        // not matter.
        int flags = body.get();
        int timestamp = body.getInt();
        // A body shorter than 5 bytes makes get or getInt throw BufferUnderflowException.
        byte[] data = new byte[body.remaining()];
        body.get(data);
        return new NVCameraMediaFrame((flags & 1) != 0, (flags & 2) != 0, timestamp, data);
    }
}
