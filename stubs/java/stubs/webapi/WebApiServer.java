// Stands in for the web API server: the cloud service behind NVRestClient (users, devices, events, alarms, sharings).
package stubs.webapi;

import com.belvenix.util.common.ReturnResult;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIAddDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateMessageToDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserTokenRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDeviceEventsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDeviceSharingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetAWSCredentialRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateClientDelayRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserTokenResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetAWSCredentialResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetAlarmsResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDefaultClientDelayResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceAlarmInfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventsResponseV2;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceLiveinfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceOpenInfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceSharingsResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceAlarmInfo;
import com.melsatra.common.webapi.pojo.device.NVDeviceAlarms;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;
import com.melsatra.common.webapi.pojo.device.NVDeviceLiveinfo;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.device.NVDeviceSharing;
import com.melsatra.common.webapi.pojo.user.NVUserAWSCredential;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;

/**
 * Wire format (the client's, NVRestClientImpl): POST /api/{method}?{params} with the request as the
 * JSON body and the token from createUserToken in the "Token" header; 200 with the response as
 * JSON, or 400 with {"result":"ERR_...","message":"..."}. Every method but createUserToken needs a
 * token this server issued. State lives in memory, loaded from the seed file. Paging by from,
 * limit and order on IDs: from 0 starts at the newest (desc) or oldest (inc) end; otherwise a
 * device's events continue after from, an alarm's events and alarms from from itself (each as its
 * caller's cursor expects).
 */
public class WebApiServer {
    static final long DAY = 24L * 3600 * 1000;
    static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE);

    /** The seed file's shape, and the server's state. */
    public static class State {
        public List<User> users;
        public List<NVDeviceNode> devices;
        public List<Alarm> alarms;
        public List<Event> events;
        public List<NVDeviceSharing> sharings;
        /** Client delay per phone model. */
        public Map<String, NVRestAPIGetDefaultClientDelayResponse> delays;
        /** Region per bucket that credentials are issued for. */
        public Map<String, String> buckets;
        public long credentialSeconds;
    }

    public static class User {
        public long ID;
        public String username;
        public String password;
    }

    public static class Alarm {
        public long ID;
        public long device;
        public long time;
    }

    /** type is the NVDeviceEventType ordinal; alarm is the alarm the event belongs to, or 0. */
    public static class Event {
        public long ID;
        public long device;
        public long alarm;
        public int type;
        public int prot;
        public long time;
        public String param;
    }

    static class ApiError extends RuntimeException {
        final ReturnResult result;

        ApiError(ReturnResult result, String message) {
            super(message);
            this.result = result;
        }
    }

    private final State state;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<Long, List<String>> messages = new HashMap<>();
    private final HttpServer http;

    private WebApiServer(State state, int port) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    /** Port 0 picks a free port; url() names it. */
    public static WebApiServer start(int port, Path seed) throws IOException {
        return new WebApiServer(MAPPER.readValue(seed.toFile(), State.class), port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Takes a device on or off line, as a camera does when it joins or leaves the network. */
    public void setOnline(long deviceID, boolean online) {
        device(deviceID).online = online;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            URI uri = exchange.getRequestURI();
            answer = answer(uri.getPath().substring("/api/".length()), query(uri.getRawQuery()),
                    exchange.getRequestBody().readAllBytes(), exchange.getRequestHeaders().getFirst("Token"));
        } catch (ApiError e) {
            status = 400;
            answer = Map.of("result", e.result.name(), "message", e.getMessage());
        }
        byte[] out = MAPPER.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private Object answer(String method, Map<String, String> q, byte[] body, String token) throws IOException {
        if (method.equals("createUserToken")) {
            NVRestAPICreateUserTokenRequest request = MAPPER.readValue(body, NVRestAPICreateUserTokenRequest.class);
            User user = user(request.username);
            if (!user.password.equals(request.password)) {
                throw new ApiError(ReturnResult.ERR_USER_PW_NOT_MATCH, "wrong password");
            }
            String newToken = UUID.randomUUID().toString();
            sessions.put(newToken, user.username);
            NVRestAPICreateUserTokenResponse response = new NVRestAPICreateUserTokenResponse();
            response.credential = new NVUserCredential(user.username, newToken);
            return response;
        }
        if (token == null || !sessions.containsKey(token)) {
            throw new ApiError(ReturnResult.ERR_USER_NOT_AUTH_BY_SESSION, "log in first");
        }
        User user = user(sessions.get(token));
        switch (method) {
            case "getDeviceOpenInfo": {
                NVRestAPIGetDeviceOpenInfoResponse response = new NVRestAPIGetDeviceOpenInfoResponse();
                response.deviceID = bySerial(q.get("serialNumber")).deviceID;
                return response;
            }
            case "addDevice": {
                NVDeviceNode device = bySerial(MAPPER.readValue(body, NVRestAPIAddDeviceRequest.class).serialNumber);
                if (device.ownerName != null) {
                    throw new ApiError(user.username.equals(device.ownerName) ? ReturnResult.ERR_DEVICE_ALREADY_REG_TO_THIS_USER
                            : ReturnResult.ERR_DEVICE_ALREADY_REGISTERED_TO_ANOTHER_USER, device.serialNumber);
                }
                device.ownerID = user.ID;
                device.ownerName = user.username;
                return Map.of();
            }
            case "getDeviceLiveinfo": {
                NVRestAPIGetDeviceLiveinfoResponse response = new NVRestAPIGetDeviceLiveinfoResponse();
                response.liveinfo = liveinfo(device(num(q, "deviceID")));
                return response;
            }
            case "getDeviceEvent": {
                NVDeviceNode device = owned(q, user);
                long id = num(q, "eventID");
                List<Event> found = filter(state.events, e -> e.device == device.deviceID && e.ID == id);
                if (found.isEmpty()) {
                    throw new ApiError(ReturnResult.ERR_INVAILD_PARAM, "no event " + id);
                }
                NVRestAPIGetDeviceEventResponse response = new NVRestAPIGetDeviceEventResponse();
                response.event = toEvent(found.get(0));
                response.node = device;
                return response;
            }
            case "getDeviceEventsV2": {
                // alarmID 0 lists all the device's events; otherwise those of that alarm.
                NVDeviceNode device = owned(q, user);
                long alarm = num(q, "alarmID");
                List<Event> found = filter(state.events, e -> e.device == device.deviceID && (alarm == 0 || e.alarm == alarm));
                NVRestAPIGetDeviceEventsResponseV2 response = new NVRestAPIGetDeviceEventsResponseV2();
                response.events = page(found, e -> e.ID, q, alarm != 0).stream().map(WebApiServer::toEventV2).collect(Collectors.toList());
                return response;
            }
            case "deleteEventsV3": {
                // An empty list deletes all the device's events, as the client clears its list.
                NVDeviceNode device = owned(q, user);
                List<Long> ids = MAPPER.readValue(body, NVRestAPIDeleteDeviceEventsRequest.class).eventIDs;
                state.events.removeIf(e -> e.device == device.deviceID && (ids == null || ids.isEmpty() || ids.contains(e.ID)));
                return Map.of();
            }
            case "getAlarmInfo": {
                // The days (UTC) on which the user's devices have alarms.
                Set<Long> days = new LinkedHashSet<>();
                for (Alarm alarm : state.alarms) {
                    if (user.username.equals(device(alarm.device).ownerName)) {
                        days.add(alarm.time - alarm.time % DAY);
                    }
                }
                NVRestAPIGetDeviceAlarmInfoResponse response = new NVRestAPIGetDeviceAlarmInfoResponse();
                response.alarmInfos = new ArrayList<>();
                for (long day : days) {
                    NVDeviceAlarmInfo info = new NVDeviceAlarmInfo();
                    info.time = day;
                    response.alarmInfos.add(info);
                }
                return response;
            }
            case "getAlamList": {
                // The device's alarms on the day that date falls in.
                NVDeviceNode device = owned(q, user);
                long day = num(q, "date") - num(q, "date") % DAY;
                List<Alarm> found = filter(state.alarms, a -> a.device == device.deviceID && a.time >= day && a.time < day + DAY);
                NVRestAPIGetAlarmsResponse response = new NVRestAPIGetAlarmsResponse();
                response.alarms = new ArrayList<>();
                for (Alarm alarm : page(found, a -> a.ID, q, true)) {
                    NVDeviceAlarms alarms = new NVDeviceAlarms();
                    alarms.alarmID = alarm.ID;
                    response.alarms.add(alarms);
                }
                return response;
            }
            case "getAWSCredential": {
                String bucket = MAPPER.readValue(body, NVRestAPIGetAWSCredentialRequest.class).bucket;
                if (!state.buckets.containsKey(bucket)) {
                    throw new ApiError(ReturnResult.ERR_INVAILD_PARAM, "unknown bucket " + bucket);
                }
                NVRestAPIGetAWSCredentialResponse response = new NVRestAPIGetAWSCredentialResponse();
                response.awsCredential = new NVUserAWSCredential("KID-" + UUID.randomUUID(), UUID.randomUUID().toString(),
                        UUID.randomUUID().toString(), System.currentTimeMillis() + state.credentialSeconds * 1000);
                response.awsCredential.region = state.buckets.get(bucket);
                return response;
            }
            case "updateClientDelay": {
                NVRestAPIUpdateClientDelayRequest request = MAPPER.readValue(body, NVRestAPIUpdateClientDelayRequest.class);
                NVRestAPIGetDefaultClientDelayResponse delay = new NVRestAPIGetDefaultClientDelayResponse();
                delay.delay = request.delay;
                delay.rate = request.rate;
                state.delays.put(request.model, delay);
                return Map.of();
            }
            case "getClientDelay":
                // A model nobody has measured has delay 0.
                return state.delays.getOrDefault(q.get("model"), new NVRestAPIGetDefaultClientDelayResponse());
            case "getDeviceSharings": {
                NVDeviceNode device = owned(q, user);
                NVRestAPIGetDeviceSharingsResponse response = new NVRestAPIGetDeviceSharingsResponse();
                response.sharings = filter(state.sharings, s -> s.deviceID.equals(device.deviceID));
                return response;
            }
            case "deleteDeviceSharing": {
                NVDeviceNode device = owned(q, user);
                String username = MAPPER.readValue(body, NVRestAPIDeleteDeviceSharingRequest.class).username;
                if (!state.sharings.removeIf(s -> s.deviceID.equals(device.deviceID) && s.username.equals(username))) {
                    throw new ApiError(ReturnResult.ERR_SHARING_NOT_EXISTS, username);
                }
                return Map.of();
            }
            case "createMessageToDevice": {
                // Kept for the device; the message must be a JSON array of command units.
                NVDeviceNode device = owned(q, user);
                String message = MAPPER.readValue(body, NVRestAPICreateMessageToDeviceRequest.class).message;
                if (!MAPPER.readTree(message).isArray()) {
                    throw new ApiError(ReturnResult.ERR_INVALID_PACKET, message);
                }
                messages.computeIfAbsent(device.deviceID, k -> new ArrayList<>()).add(message);
                return Map.of();
            }
            default:
                throw new ApiError(ReturnResult.ERR_ACTION_NOT_SUPPORT, method);
        }
    }

    private User user(String username) {
        for (User user : state.users) {
            if (user.username.equals(username)) {
                return user;
            }
        }
        throw new ApiError(ReturnResult.ERR_USER_NOT_EXISTS, "no user " + username);
    }

    private NVDeviceNode device(long deviceID) {
        for (NVDeviceNode device : state.devices) {
            if (device.deviceID == deviceID) {
                return device;
            }
        }
        throw new ApiError(ReturnResult.ERR_DEVICE_NOT_EXISTS, "no device " + deviceID);
    }

    private NVDeviceNode bySerial(String serialNumber) {
        for (NVDeviceNode device : state.devices) {
            if (device.serialNumber.equals(serialNumber)) {
                return device;
            }
        }
        throw new ApiError(ReturnResult.ERR_DEVICE_NOT_EXISTS, "no device " + serialNumber);
    }

    private NVDeviceNode owned(Map<String, String> q, User user) {
        NVDeviceNode device = device(num(q, "deviceID"));
        if (!user.username.equals(device.ownerName)) {
            throw new ApiError(ReturnResult.ERR_DEVICE_USER_NOT_MATCH, "not your device " + device.deviceID);
        }
        return device;
    }

    private static NVDeviceLiveinfo liveinfo(NVDeviceNode device) {
        NVDeviceLiveinfo info = new NVDeviceLiveinfo();
        info.online = device.online;
        info.address = device.address;
        info.flip = device.flip;
        info.sdcard = device.sdcard;
        info.key = device.key;
        info.light = device.light;
        info.audio = device.audio;
        info.currentFirmware = device.currentFirmware;
        info.newestFirmware = device.newestFirmware;
        info.server = device.serverAddr;
        info.unread = device.unread;
        info.wifiSL = device.wifiSL;
        info.wifiSSID = device.wifiSSID;
        info.timeZone = device.timeZone;
        info.upgradeState = device.upgradeState;
        return info;
    }

    private static NVDeviceEvent toEvent(Event stored) {
        NVDeviceEvent event = new NVDeviceEvent();
        event.eventID = stored.ID;
        event.type = NVDeviceEvent.NVDeviceEventType.values()[stored.type];
        event.prot = stored.prot;
        event.time = stored.time;
        event.param = stored.param;
        return event;
    }

    private static NVDeviceEventV2 toEventV2(Event stored) {
        NVDeviceEventV2 event = new NVDeviceEventV2(stored.param, stored.type);
        event.eventID = stored.ID;
        event.prot = stored.prot;
        event.time = stored.time;
        return event;
    }

    private static <T> List<T> filter(List<T> items, Predicate<T> keep) {
        return items.stream().filter(keep).collect(Collectors.toList());
    }

    private static <T> List<T> page(List<T> items, ToLongFunction<T> id, Map<String, String> q, boolean fromIncluded) {
        boolean desc = "desc".equals(q.get("order"));
        long from = num(q, "from");
        long limit = q.containsKey("limit") ? num(q, "limit") : Long.MAX_VALUE;
        Comparator<T> order = Comparator.comparingLong(id);
        return items.stream()
                .filter(x -> from == 0 || (desc ? id.applyAsLong(x) < from : id.applyAsLong(x) > from)
                        || fromIncluded && id.applyAsLong(x) == from)
                .sorted(desc ? order.reversed() : order)
                .limit(limit)
                .collect(Collectors.toList());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static long num(Map<String, String> q, String name) {
        String value = q.get(name);
        return value == null ? 0 : Long.parseLong(value);
    }
}
