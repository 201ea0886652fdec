// Stands in for a camera (LAN discovery, Wi-Fi config, the media link) and the doorbell relay server.
package stubs.camera;

import com.belvenix.net.packet.NetviewPacket;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.camera.control.impl.v3.NVCameraControllerV3;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamAudio;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamFlip;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLight;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLock;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamPTZ;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamSDCard;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamWiFi;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.shade.org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One camera on 127.0.0.1. UDP 36868: discovery (unit 7, versions 1 and 2) gets a unit 8 of the
 * same version; a Wi-Fi config (unit 9) whose condition holds gets a unit 10, and the first one
 * also a config success (unit 11) to UDP 36869 of the sender. TCP 36880 is the media link and TCP
 * 36890 the relay, which wants TRAN_LOGIN with its ticket first; both speak the link that
 * NVCameraControllerV3 describes. Frames are sent at 50 Hz (audio, while its AUDIO plugin is on)
 * and 10 Hz (video); task type 2 replays from the requested start time.
 */
public class CameraServer {
    public static final int MEDIA_PORT = 36880;
    public static final int RELAY_PORT = 36890;
    public static final int UDP_PORT = 36868;
    public static final int CONFIG_SUCC_PORT = 36869;
    private static final String HOST = "127.0.0.1";
    private static final String FIRMWARE = "3.0.1";

    private final String serial;
    private final String key;
    private final String ticket;
    private final Map<NVCameraPluginInfo.NVCameraPluginType, NVCameraPluginInfo> plugins = new LinkedHashMap<>();
    private final ByteArrayOutputStream talkAudio = new ByteArrayOutputStream();
    private final List<Session> sessions = new ArrayList<>();
    private boolean wifiJoined;
    // Degrees from the home position.
    private int pan, tilt;
    private ServerSocket mediaServer;
    private ServerSocket relayServer;
    private DatagramSocket udp;
    private final List<Thread> listeners = new ArrayList<>();

    public CameraServer(String serial, String key, String ticket) {
        this.serial = serial;
        this.key = key;
        this.ticket = ticket;
        NVCameraPluginParamAudio audio = new NVCameraPluginParamAudio();
        audio.audioOn = true;
        NVCameraPluginParamSDCard sdcard = new NVCameraPluginParamSDCard();
        sdcard.present = true;
        NVCameraPluginParamWiFi wifi = new NVCameraPluginParamWiFi();
        wifi.ssid = "HomeWiFi";
        wifi.signalLevel = 4;
        for (NVCameraPluginParam param : new NVCameraPluginParam[] {audio, new NVCameraPluginParamFlip(),
                new NVCameraPluginParamLight(), new NVCameraPluginParamLock(), sdcard, wifi}) {
            NVCameraPluginInfo info = new NVCameraPluginInfo(0, param);
            info.pluginID = info.type.ordinal();
            plugins.put(info.type, info);
        }
    }

    // The first object holding "ticket", also inside JSON text such as an event's param.
    public static String findTicket(Object node) {
        if (node instanceof String && ((String) node).startsWith("{")) {
            node = new JSONObject((String) node);
        }
        if (node instanceof JSONObject) {
            JSONObject obj = (JSONObject) node;
            if (obj.has("ticket")) {
                return obj.getString("ticket");
            }
            for (String name : obj.keySet()) {
                String found = findTicket(obj.get(name));
                if (found != null) {
                    return found;
                }
            }
        } else if (node instanceof JSONArray) {
            for (Object item : (JSONArray) node) {
                String found = findTicket(item);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void start() throws IOException {
        InetAddress host = InetAddress.getByName(HOST);
        mediaServer = new ServerSocket(MEDIA_PORT, 50, host);
        relayServer = new ServerSocket(RELAY_PORT, 50, host);
        udp = new DatagramSocket(new InetSocketAddress(host, UDP_PORT));
        listeners.add(daemon(new Runnable() { public void run() { accept(mediaServer, false); } }));
        listeners.add(daemon(new Runnable() { public void run() { accept(relayServer, true); } }));
        listeners.add(daemon(new Runnable() { public void run() { receiveDatagrams(); } }));
    }

    /**
     * Returns once the ports are free: a socket closed while a thread waits on it is released
     * when that thread leaves.
     */
    public void stop() throws InterruptedException {
        closeQuietly(mediaServer);
        closeQuietly(relayServer);
        udp.close();
        synchronized (sessions) {
            for (Session session : sessions) {
                try {
                    // The session meets the end of the stream and closes its socket.
                    session.socket.shutdownInput();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
        for (Thread listener : listeners) {
            listener.join();
        }
    }

    /**
     * u-law talk audio received while the audio direction let it in.
     */
    public byte[] talkAudio() {
        synchronized (talkAudio) {
            return talkAudio.toByteArray();
        }
    }

    /**
     * The media and relay connections that are open.
     */
    public int openSessions() {
        synchronized (sessions) {
            return sessions.size();
        }
    }

    /**
     * The pan and tilt position that PTZ commands moved the camera to.
     */
    public synchronized int[] panTilt() {
        return new int[] {pan, tilt};
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void accept(ServerSocket server, boolean relay) {
        try {
            while (true) {
                final Session session = new Session(server.accept(), relay);
                synchronized (sessions) {
                    sessions.add(session);
                }
                daemon(session);
            }
        } catch (IOException e) {
            // stopped
        }
    }

    private void receiveDatagrams() {
        byte[] buf = new byte[65536];
        try {
            while (true) {
                DatagramPacket datagram = new DatagramPacket(buf, buf.length);
                udp.receive(datagram);
                NetviewPacket pkt = NetviewPacket.parseFromBytes(Arrays.copyOf(buf, datagram.getLength()));
                if (pkt == null) {
                    continue;
                }
                JSONObject unit = new JSONObject(new String(pkt.bodyBuf, StandardCharsets.UTF_8));
                int type = CmdUnitConstants.parseUnitType(unit);
                if (type == CmdUnitConstants.UNIT_TYPE_BROADCAST_DEVICE_DISCOVERY) {
                    JSONArray filter = unit.optJSONArray("idFilter");
                    if (filter == null || filter.isEmpty() || filter.toList().contains(serial)) {
                        sendDatagram(discoveryAck(CmdUnitConstants.parseUnitVersion(unit)), datagram.getAddress(), datagram.getPort());
                    }
                } else if (type == CmdUnitConstants.UNIT_TYPE_BROADCAST_WIFI_CONFIG) {
                    receiveWifiConfig(unit, datagram.getAddress(), datagram.getPort());
                }
            }
        } catch (IOException e) {
            // stopped
        }
    }

    private synchronized boolean audioOn() {
        return ((NVCameraPluginParamAudio) plugins.get(NVCameraPluginInfo.NVCameraPluginType.AUDIO).param).audioOn;
    }

    private synchronized JSONObject discoveryAck(int version) {
        JSONObject ack = unit(CmdUnitConstants.UNIT_TYPE_BROADCAST_DEVICE_DISCOVERY_ACK, version);
        ack.put("deviceID", serial).put("listenIP", HOST).put("listenPort", MEDIA_PORT)
                .put("version", FIRMWARE).put("key", key);
        if (version >= 2) {
            NVCameraPluginParamWiFi wifi = (NVCameraPluginParamWiFi) plugins.get(NVCameraPluginInfo.NVCameraPluginType.WIFI).param;
            ack.put("audio", audioOn())
                    .put("flip", ((NVCameraPluginParamFlip) plugins.get(NVCameraPluginInfo.NVCameraPluginType.FLIP).param).flipOn)
                    .put("light", ((NVCameraPluginParamLight) plugins.get(NVCameraPluginInfo.NVCameraPluginType.LIGHT).param).lightOn)
                    .put("sdcard", ((NVCameraPluginParamSDCard) plugins.get(NVCameraPluginInfo.NVCameraPluginType.SDCARD).param).present)
                    .put("wifiSSID", wifi.ssid).put("wifiSL", wifi.signalLevel);
        }
        return ack;
    }

    /**
     * The config's condition is "key op value" over the camera's config; only "config.keyid"
     * (the camera's key) and "equal" are known. Joining the network is reported once.
     */
    private synchronized void receiveWifiConfig(JSONObject unit, InetAddress from, int port) throws IOException {
        boolean holds = "config.keyid".equals(unit.getString("key")) && "equal".equals(unit.getString("op"))
                && key.equals(unit.getString("value"));
        if (!holds) {
            return;
        }
        String ssid = ((NVCameraPluginParamWiFi) plugins.get(NVCameraPluginInfo.NVCameraPluginType.WIFI).param).ssid;
        sendDatagram(unit(CmdUnitConstants.UNIT_TYPE_BROADCAST_WIFI_CONFIG_ACK, 1).put("deviceID", serial).put("wifiSSID", ssid), from, port);
        if (!wifiJoined) {
            wifiJoined = true;
            sendDatagram(unit(CmdUnitConstants.UNIT_TYPE_CONFIG_SUCC, 1).put("deviceID", serial).put("wifiSSID", ssid), from, CONFIG_SUCC_PORT);
        }
    }

    private void sendDatagram(JSONObject unit, InetAddress to, int port) throws IOException {
        NetviewPacket pkt = new NetviewPacket();
        pkt.setBody(unit.toString().getBytes(StandardCharsets.UTF_8));
        byte[] data = pkt.getAllBytes();
        udp.send(new DatagramPacket(data, data.length, to, port));
    }

    private static JSONObject unit(int type, int version) {
        return new JSONObject().put(CmdUnitConstants.KEY_UNIT_TYPE, type).put(CmdUnitConstants.KEY_UNIT_VERSION, version);
    }

    // Of the given plugins, or of all when null.
    private synchronized JSONObject pluginState(List<NVCameraPluginInfo> infos) {
        if (infos == null) {
            infos = new ArrayList<>(plugins.values());
        }
        JSONArray array = new JSONArray();
        for (NVCameraPluginInfo info : infos) {
            array.put(info.writeToJSON());
        }
        return unit(CmdUnitConstants.UNIT_TYPE_PLUGIN_STATE, 1).put("plugins", array).put("pan", pan).put("tilt", tilt);
    }

    /**
     * Stores each plugin's new state in place of the old one of its type; a PTZ command moves the
     * position by its step (right and down add it).
     */
    private synchronized List<NVCameraPluginInfo> setPlugins(JSONArray array) {
        List<NVCameraPluginInfo> applied = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            NVCameraPluginInfo info = new NVCameraPluginInfo().readFromJSON(array.getJSONArray(i));
            if (info.param instanceof NVCameraPluginParamPTZ) {
                NVCameraPluginParamPTZ ptz = (NVCameraPluginParamPTZ) info.param;
                int sign = ptz.direction == NVCameraPluginParamPTZ.DIRECTION_RIGHT || ptz.direction == NVCameraPluginParamPTZ.DIRECTION_DOWN ? 1 : -1;
                if (ptz.direction == NVCameraPluginParamPTZ.DIRECTION_LEFT || ptz.direction == NVCameraPluginParamPTZ.DIRECTION_RIGHT) {
                    pan += sign * ptz.step;
                } else {
                    tilt += sign * ptz.step;
                }
            }
            plugins.put(info.type, info);
            applied.add(info);
        }
        return applied;
    }

    /**
     * The relay refuses a wrong ticket, and a right one while another client holds the call.
     */
    private String loginRefusal(String ticket, String clientID) {
        if (!this.ticket.equals(ticket)) {
            return "PASSWORD_NOT_MATCH";
        }
        synchronized (sessions) {
            for (Session session : sessions) {
                if (session.clientID != null && !session.clientID.equals(clientID)) {
                    return "ALREADY_LOGIN";
                }
            }
        }
        return null;
    }

    private class Session implements Runnable {
        final Socket socket;
        final boolean relay;
        OutputStream out;
        // Set once a relay login is accepted.
        volatile String clientID;
        volatile Map<String, Integer> channels = new HashMap<>();
        volatile int taskType;
        volatile long replayStart;
        volatile long replayBegin;
        volatile String direction = "DEVICE2CLIENT";
        boolean streaming;

        Session(Socket socket, boolean relay) {
            this.socket = socket;
            this.relay = relay;
        }

        @Override
        public void run() {
            try {
                out = socket.getOutputStream();
                InputStream in = socket.getInputStream();
                NetviewPacket pkt;
                while ((pkt = NetviewPacket.parseFromStream(in, false)) != null) {
                    if (pkt.head.getHeadType() == CmdUnitConstants.PKT_TYPE_MEDIA) {
                        keepTalk(NVCameraControllerV3.parseMediaPacket(pkt));
                        continue;
                    }
                    JSONObject unit = new JSONObject(new String(pkt.bodyBuf, StandardCharsets.UTF_8));
                    int type = CmdUnitConstants.parseUnitType(unit);
                    if (relay && clientID == null) {
                        if (type != CmdUnitConstants.UNIT_TYPE_TRAN_LOGIN || !login(unit)) {
                            break;
                        }
                    } else if (type == CmdUnitConstants.UNIT_TYPE_CONNECT || type == CmdUnitConstants.UNIT_TYPE_CHANGE_CHANNEL) {
                        selectChannels(unit);
                    } else if (type == CmdUnitConstants.UNIT_TYPE_AUDIO_DIRECTION) {
                        direction = unit.getString("direction");
                    } else if (type == CmdUnitConstants.UNIT_TYPE_SET_PLUGINS) {
                        sendUnit(pluginState(setPlugins(unit.getJSONArray("plugins"))));
                    }
                }
            } catch (IOException e) {
                // connection gone
            } finally {
                closeQuietly(socket);
                synchronized (sessions) {
                    sessions.remove(this);
                }
            }
        }

        private boolean login(JSONObject unit) {
            String refusal = loginRefusal(unit.optString("ticket", null), unit.getString("clientID"));
            JSONObject ack = unit(CmdUnitConstants.UNIT_TYPE_TRAN_LOGIN_ACK, 1);
            if (refusal != null) {
                ack.put("reason", refusal);
            } else {
                clientID = unit.getString("clientID");
            }
            sendUnit(ack);
            return refusal == null;
        }

        /**
         * Answers with the channels asked for, at their levels; the first call starts the stream.
         * A replay restarts when its start time changes.
         */
        private void selectChannels(JSONObject unit) {
            JSONObject wanted = unit.getJSONObject("channels");
            Map<String, Integer> selected = new HashMap<>();
            JSONArray info = new JSONArray();
            for (String type : wanted.keySet()) {
                int level = wanted.getInt(type);
                selected.put(type, level);
                if ("VIDEO".equals(type)) {
                    info.put(new JSONObject().put("mediaType", type).put("width", CameraMedia.width(level))
                            .put("height", CameraMedia.height(level)).put("framerate", CameraMedia.FRAMERATE)
                            .put("bitrate", CameraMedia.bitrate(level)));
                } else {
                    info.put(new JSONObject().put("mediaType", type).put("samplerate", CameraMedia.SAMPLE_RATE).put("channels", 1));
                }
            }
            taskType = unit.getInt("taskType");
            long start = unit.getLong("startTime");
            if (!streaming || start != replayStart) {
                replayStart = start;
                replayBegin = System.currentTimeMillis();
            }
            channels = selected;
            sendUnit(unit(CmdUnitConstants.UNIT_TYPE_CHANNEL_INFO, 1).put("channels", info));
            if (!streaming) {
                streaming = true;
                sendUnit(pluginState(null));
                daemon(new Runnable() { public void run() { stream(); } });
            }
        }

        private void keepTalk(NVCameraMediaFrame frame) {
            if (frame.isAudioFrame() && !"DEVICE2CLIENT".equals(direction)) {
                synchronized (talkAudio) {
                    talkAudio.write(frame.getMediaData(), 0, frame.getMediaData().length);
                }
            }
        }

        private void stream() {
            CameraMedia media = new CameraMedia();
            long begin = System.currentTimeMillis();
            boolean sent = true;
            try {
                for (long tick = 0; sent && !socket.isClosed(); tick++) {
                    long wait = begin + tick * 20 - System.currentTimeMillis();
                    if (wait > 0) {
                        Thread.sleep(wait);
                    }
                    long now = System.currentTimeMillis();
                    long frameTime = taskType == 2 ? replayStart + (now - replayBegin) : now;
                    Map<String, Integer> current = channels;
                    if (current.containsKey("AUDIO") && !"CLIENT2DEVICE".equals(direction) && audioOn()) {
                        sent = send(NVCameraControllerV3.makeMediaPacket(media.audioFrame(frameTime)));
                    }
                    if (current.containsKey("VIDEO") && tick % (1000 / 20 / CameraMedia.FRAMERATE) == 0) {
                        sent = sent && send(NVCameraControllerV3.makeMediaPacket(media.videoFrame(frameTime, current.get("VIDEO"))));
                    }
                }
            } catch (InterruptedException e) {
                // stopped
            }
            closeQuietly(socket);
        }

        private void sendUnit(JSONObject unit) {
            NetviewPacket pkt = new NetviewPacket();
            pkt.setBody(unit.toString().getBytes(StandardCharsets.UTF_8));
            send(pkt);
        }

        private synchronized boolean send(NetviewPacket pkt) {
            try {
                out.write(pkt.getAllBytes());
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
