/*
 * Turns each typed web API method into one HTTP round trip through the private call method, which
 * every public method invokes with its own method name, request object and response class. call
 * gathers query parameters through addParam and reads the current credential from the keyManager
 * shared with NVRestFactory. It then writes the JSON body and either decodes the answer or throws.
 * createUserToken is the only method here that stores a credential, so requests made after it
 * carry the new token. baseUrl must be set through NVRestFactory.setBaseUrl before the first call.
 */
package com.melsatra.clientj.webapi;

import com.belvenix.util.common.ReturnResult;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.bm.response.NVRestAPIBMGetFirmwareUpgradePathResponse;
import com.melsatra.common.webapi.api.pojo.bm.response.NVRestAPIBMGetFullFirmwareUpgradeTestResponse;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIAddDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateDeviceSharingCodeRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateDeviceSharingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateMessageToDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUpgradeMessageToDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserPNSInfoRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserPNSInfoV2Request;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserPNSInfoV3Request;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserPasswordResetRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserTokenRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDeviceEventRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDeviceEventsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDeviceSharingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteUserPNSInfoRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetAWSCredentialRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceEventRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceEventsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceFunctionSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceIDRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceLiveinfoRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceOpenInfoRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDevicePNSSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceSharingsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDevicesRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDoorBellEventsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIRemoveDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateClientDelayRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDeviceFunctionSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDevicePNSSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDeviceSharingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateUserPasswordWithCodeRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateUserRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateDeviceSharingCodeResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateDeviceSharingResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserPasswordResetResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserTokenResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetAWSCredentialResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetAlarmsResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetClientUpdateResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDefaultClientDelayResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceAlarmInfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventsResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventsResponseV2;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceFunctionSettingResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceIDResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceLiveinfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceOpenInfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDevicePNSSettingResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceSNSEndpointResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceSharingsResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDevicesResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDoorBellEventsResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetTimeAlbumEventResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetTimeAlbumResponse;
import com.melsatra.common.webapi.pojo.bm.NVBMFirmwareUpgradeParam;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The web API over HTTP. Wire format: every method is POST {base}api/{methodName}?{params} with
 * the request object as the JSON body ({} when the method has none). The params are the request's
 * public @JsonIgnore fields and the method's other arguments, by name. The stored user's token
 * goes in the "Token" header. Status 200 carries the response object as JSON; any other status
 * carries {"result":"ERR_...","message":"..."}, thrown as NVAPIException with that ReturnResult.
 */
class NVRestClientImpl implements NVRestClient {
    /** Fields only: the POJOs' getters (e.g. NVDeviceEvent.getParamObj) are not part of the format. */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE);

    /**
     * The same instance that NVRestFactory.getKeyManager returns; it is read fresh on every call,
     * so a credential saved from any thread applies to the next request.
     */
    private final NVKeyManager keyManager;
    /**
     * Concatenated directly before "api/", so it needs its trailing "/". Because it is volatile, a
     * value set by NVRestFactory.setBaseUrl on one thread is seen by calls on others. While it is
     * null the URL starts with "null", new URL throws MalformedURLException, and call wraps that
     * as NVAPIException.
     */
    volatile String baseUrl;

    /**
     * NVRestFactory builds its single instance here, passing in its own key manager.
     */
    NVRestClientImpl(NVKeyManager keyManager) {
        this.keyManager = keyManager;
    }

    /**
     * params are name, value pairs; null values are left out. A null type reads no answer.
     */
    private <T> T call(String method, Object request, Class<T> type, Object... params) throws NVAPIException {
        try {
            // Every parameter is appended with a leading '&', and the first one is stripped when
            // the URL is built.
            StringBuilder query = new StringBuilder();
            if (request != null) {
                // getFields returns public fields, including inherited ones, in no guaranteed
                // order, so query parameter order from a request is unspecified.
                for (Field field : request.getClass().getFields()) {
                    // Jackson leaves @JsonIgnore fields out of the body, so these travel only in
                    // the query. For example, a message request with deviceID 42 adds
                    // "&deviceID=42".
                    if (field.isAnnotationPresent(JsonIgnore.class)) {
                        addParam(query, field.getName(), field.get(request));
                    }
                }
            }
            // params must come in name/value pairs with String names. An odd count throws
            // ArrayIndexOutOfBoundsException, which the catch below does not wrap.
            for (int i = 0; i < params.length; i += 2) {
                addParam(query, (String) params[i], params[i + 1]);
            }
            // Example: params alarmID 7 and allowRead false build "&alarmID=7&allowRead=false",
            // which becomes "api/getDeviceEventsV2?alarmID=7&allowRead=false". With no parameters
            // the URL has no "?".
            String url = baseUrl + "api/" + method + (query.length() > 0 ? "?" + query.substring(1) : "");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts are in milliseconds. When one expires a SocketTimeoutException, an
            // IOException, is thrown and wrapped by the catch below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            // This must be set before getOutputStream, or no body can be written for the POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // When nobody is logged in, or the credential has no token, the request goes out
            // without a Token header.
            NVUserCredential credential = keyManager.loadUserCredential();
            if (credential != null && credential.token != null) {
                connection.setRequestProperty("Token", credential.token);
            }
            // Opening the output stream connects, so all request headers must already be set
            // above; setting one after this throws IllegalStateException.
            try (OutputStream out = connection.getOutputStream()) {
                // Without a request object the body is the literal "{}". Otherwise MAPPER writes
                // the request from its fields, leaving out @JsonIgnore ones.
                out.write(request == null ? "{}".getBytes("UTF-8") : MAPPER.writeValueAsBytes(request));
            }
            // getResponseCode completes the exchange. Any status other than 200, even another 2xx,
            // takes the error branch.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                JsonNode error;
                try (InputStream in = connection.getErrorStream()) {
                    error = MAPPER.readTree(in);
                }
                // NVAPIException is none of the caught types, so it leaves the method unchanged
                // with the server's result. A missing "message" key gives a null message through
                // asText(null).
                throw new NVAPIException(ReturnResult.valueOf(error.path("result").asText()), error.path("message").asText(null));
            }
            try (InputStream in = connection.getInputStream()) {
                // A null type opens and closes the 200 body without parsing it, and call returns
                // null.
                return type == null ? null : MAPPER.readValue(in, type);
            }
        } catch (IOException | IllegalAccessException | IllegalArgumentException e) {
            // Transport, reflection and argument failures become an NVAPIException with a null
            // returnResult and a message that names the method.
            throw new NVAPIException(method + " failed: " + e, e);
        }
    }

    /**
     * Form-encodes value.toString() in UTF-8, so a space becomes "+", but appends name as is, so
     * names must already be URL-safe. A null value adds nothing, which is how optional arguments
     * are dropped.
     */
    private static void addParam(StringBuilder query, String name, Object value) throws IOException {
        if (value != null) {
            query.append('&').append(name).append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
        }
    }

    /**
     * Uses the same request and response types as createUserToken, but the returned credential is
     * not stored, so later calls keep the current Token header.
     */
    @Override
    public NVRestAPICreateUserTokenResponse createBMUserToken(NVRestAPICreateUserTokenRequest request) throws NVAPIException {
        return call("createBMUserToken", request, NVRestAPICreateUserTokenResponse.class);
    }

    @Override
    public NVRestAPICreateUserResponse createUser(NVRestAPICreateUserRequest request) throws NVAPIException {
        return call("createUser", request, NVRestAPICreateUserResponse.class);
    }

    /**
     * A null response class makes call skip decoding; every void method below works the same way.
     */
    @Override
    public void createUserPNSInfo(NVRestAPICreateUserPNSInfoRequest request) throws NVAPIException {
        call("createUserPNSInfo", request, null);
    }

    /**
     * V2 and V3 share a response class and differ only in the method name posted.
     */
    @Override
    public NVRestAPIGetDeviceSNSEndpointResponse createUserPNSInfoV2(NVRestAPICreateUserPNSInfoV2Request request) throws NVAPIException {
        return call("createUserPNSInfoV2", request, NVRestAPIGetDeviceSNSEndpointResponse.class);
    }

    @Override
    public NVRestAPIGetDeviceSNSEndpointResponse createUserPNSInfoV3(NVRestAPICreateUserPNSInfoV3Request request) throws NVAPIException {
        return call("createUserPNSInfoV3", request, NVRestAPIGetDeviceSNSEndpointResponse.class);
    }

    @Override
    public NVRestAPICreateUserPasswordResetResponse createUserPasswordReset(NVRestAPICreateUserPasswordResetRequest request) throws NVAPIException {
        return call("createUserPasswordReset", request, NVRestAPICreateUserPasswordResetResponse.class);
    }

    @Override
    public NVRestAPICreateUserTokenResponse createUserToken(NVRestAPICreateUserTokenRequest request) throws NVAPIException {
        NVRestAPICreateUserTokenResponse response = call("createUserToken", request, NVRestAPICreateUserTokenResponse.class);
        // This runs only after call returns normally, so a failed login leaves the previous
        // credential in place. A response whose credential is null stores null, which removes the
        // Token header from later calls.
        keyManager.saveUserCredential(response.credential);
        return response;
    }

    @Override
    public void addDevice(NVRestAPIAddDeviceRequest request) throws NVAPIException {
        call("addDevice", request, null);
    }

    @Override
    public NVRestAPICreateDeviceSharingResponse createDeviceSharing(NVRestAPICreateDeviceSharingRequest request) throws NVAPIException {
        return call("createDeviceSharing", request, NVRestAPICreateDeviceSharingResponse.class);
    }

    @Override
    public NVRestAPICreateDeviceSharingCodeResponse createDeviceSharingCode(NVRestAPICreateDeviceSharingCodeRequest request) throws NVAPIException {
        return call("createDeviceSharingCode", request, NVRestAPICreateDeviceSharingCodeResponse.class);
    }

    @Override
    public void createMessageToDevice(NVRestAPICreateMessageToDeviceRequest request) throws NVAPIException {
        call("createMessageToDevice", request, null);
    }

    @Override
    public void createUpgradeMessageToDevice(NVRestAPICreateUpgradeMessageToDeviceRequest request) throws NVAPIException {
        call("createUpgradeMessageToDevice", request, null);
    }

    @Override
    public void deleteDeviceEvent(NVRestAPIDeleteDeviceEventRequest request) throws NVAPIException {
        call("deleteDeviceEvent", request, null);
    }

    @Override
    public void deleteDeviceEvents(NVRestAPIDeleteDeviceEventsRequest request, Long rollbackTime) throws NVAPIException {
        call("deleteDeviceEvents", request, null, "rollbackTime", rollbackTime);
    }

    /**
     * deviceID travels only in the query, never in the body, and is omitted when null.
     */
    @Override
    public void deleteEventsV3(NVRestAPIDeleteDeviceEventsRequest request, Long deviceID) throws NVAPIException {
        call("deleteEventsV3", request, null, "deviceID", deviceID);
    }

    @Override
    public void deleteDeviceSharing(NVRestAPIDeleteDeviceSharingRequest request) throws NVAPIException {
        call("deleteDeviceSharing", request, null);
    }

    @Override
    public void deleteUserPNSInfo(NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException {
        call("deleteUserPNSInfo", request, null);
    }

    /**
     * V2 and V3 reuse the request class of deleteUserPNSInfo; only the method name differs.
     */
    @Override
    public void deleteUserPNSInfoV2(NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException {
        call("deleteUserPNSInfoV2", request, null);
    }

    @Override
    public void deleteUserPNSInfoV3(NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException {
        call("deleteUserPNSInfoV3", request, null);
    }

    @Override
    public void removeDevice(NVRestAPIRemoveDeviceRequest request) throws NVAPIException {
        call("removeDevice", request, null);
    }

    @Override
    public void updateClientDelay(NVRestAPIUpdateClientDelayRequest request) throws NVAPIException {
        call("updateClientDelay", request, null);
    }

    @Override
    public void updateDevice(NVRestAPIUpdateDeviceRequest request) throws NVAPIException {
        call("updateDevice", request, null);
    }

    @Override
    public void updateDeviceFunctionSetting(NVRestAPIUpdateDeviceFunctionSettingRequest request) throws NVAPIException {
        call("updateDeviceFunctionSetting", request, null);
    }

    @Override
    public void updateDevicePNSSetting(NVRestAPIUpdateDevicePNSSettingRequest request) throws NVAPIException {
        call("updateDevicePNSSetting", request, null);
    }

    @Override
    public void updateDeviceSharing(NVRestAPIUpdateDeviceSharingRequest request) throws NVAPIException {
        call("updateDeviceSharing", request, null);
    }

    @Override
    public void updateUser(NVRestAPIUpdateUserRequest request) throws NVAPIException {
        call("updateUser", request, null);
    }

    @Override
    public void updateUserPasswordWithCode(NVRestAPIUpdateUserPasswordWithCodeRequest request) throws NVAPIException {
        call("updateUserPasswordWithCode", request, null);
    }

    /**
     * date is a primitive long boxed by the varargs, so it is never null and is always sent; date
     * 0 gives "date=0".
     */
    @Override
    public NVRestAPIGetAlarmsResponse getAlamList(NVRestAPIGetDeviceEventsRequest request, long date) throws NVAPIException {
        return call("getAlamList", request, NVRestAPIGetAlarmsResponse.class, "date", date);
    }

    /**
     * No request object, so the body is "{}" and the URL ends at "api/getAlarmInfo" with no query.
     */
    @Override
    public NVRestAPIGetDeviceAlarmInfoResponse getAlarmInfo() throws NVAPIException {
        return call("getAlarmInfo", null, NVRestAPIGetDeviceAlarmInfoResponse.class);
    }

    /**
     * A null model sends no query at all; otherwise the model is form-encoded.
     */
    @Override
    public NVRestAPIGetDefaultClientDelayResponse getClientDelay(String model) throws NVAPIException {
        return call("getClientDelay", null, NVRestAPIGetDefaultClientDelayResponse.class, "model", model);
    }

    @Override
    public NVRestAPIGetClientUpdateResponse getClientUpdate() throws NVAPIException {
        return call("getClientUpdate", null, NVRestAPIGetClientUpdateResponse.class);
    }

    @Override
    public NVRestAPIGetDeviceEventResponse getDeviceEvent(NVRestAPIGetDeviceEventRequest request) throws NVAPIException {
        return call("getDeviceEvent", request, NVRestAPIGetDeviceEventResponse.class);
    }

    @Override
    public NVRestAPIGetDeviceEventsResponse getDeviceEvents(NVRestAPIGetDeviceEventsRequest request) throws NVAPIException {
        return call("getDeviceEvents", request, NVRestAPIGetDeviceEventsResponse.class);
    }

    /**
     * allowRead is always sent as "true" or "false", while alarmID is dropped when null.
     */
    @Override
    public NVRestAPIGetDeviceEventsResponseV2 getDeviceEventsV2(NVRestAPIGetDeviceEventsRequest request, Long alarmID, boolean allowRead) throws NVAPIException {
        return call("getDeviceEventsV2", request, NVRestAPIGetDeviceEventsResponseV2.class, "alarmID", alarmID, "allowRead", allowRead);
    }

    @Override
    public NVRestAPIGetDeviceFunctionSettingResponse getDeviceFunctionSetting(NVRestAPIGetDeviceFunctionSettingRequest request) throws NVAPIException {
        return call("getDeviceFunctionSetting", request, NVRestAPIGetDeviceFunctionSettingResponse.class);
    }

    @Override
    public NVRestAPIGetDeviceIDResponse getDeviceID(NVRestAPIGetDeviceIDRequest request) throws NVAPIException {
        return call("getDeviceID", request, NVRestAPIGetDeviceIDResponse.class);
    }

    @Override
    public NVRestAPIGetDeviceLiveinfoResponse getDeviceLiveinfo(NVRestAPIGetDeviceLiveinfoRequest request) throws NVAPIException {
        return call("getDeviceLiveinfo", request, NVRestAPIGetDeviceLiveinfoResponse.class);
    }

    @Override
    public NVRestAPIGetDeviceOpenInfoResponse getDeviceOpenInfo(NVRestAPIGetDeviceOpenInfoRequest request) throws NVAPIException {
        return call("getDeviceOpenInfo", request, NVRestAPIGetDeviceOpenInfoResponse.class);
    }

    @Override
    public NVRestAPIGetDevicePNSSettingResponse getDevicePNSSetting(NVRestAPIGetDevicePNSSettingRequest request) throws NVAPIException {
        return call("getDevicePNSSetting", request, NVRestAPIGetDevicePNSSettingResponse.class);
    }

    @Override
    public NVRestAPIGetDeviceSharingsResponse getDeviceSharings(NVRestAPIGetDeviceSharingsRequest request) throws NVAPIException {
        return call("getDeviceSharings", request, NVRestAPIGetDeviceSharingsResponse.class);
    }

    @Override
    public NVRestAPIGetDevicesResponse getDevices(NVRestAPIGetDevicesRequest request) throws NVAPIException {
        return call("getDevices", request, NVRestAPIGetDevicesResponse.class);
    }

    @Override
    public NVRestAPIGetDoorBellEventsResponse getDoorBellEvents(NVRestAPIGetDoorBellEventsRequest request) throws NVAPIException {
        return call("getDoorBellEvents", request, NVRestAPIGetDoorBellEventsResponse.class);
    }

    @Override
    public NVRestAPIGetAWSCredentialResponse getAWSCredential(NVRestAPIGetAWSCredentialRequest request) throws NVAPIException {
        return call("getAWSCredential", request, NVRestAPIGetAWSCredentialResponse.class);
    }

    /**
     * Each string is form-encoded and left out when null.
     */
    @Override
    public NVRestAPIBMGetFirmwareUpgradePathResponse getFirmwareUpgradePath(String hardwareVersion, String features) throws NVAPIException {
        return call("getFirmwareUpgradePath", null, NVRestAPIBMGetFirmwareUpgradePathResponse.class, "hardwareVersion", hardwareVersion, "features", features);
    }

    @Override
    public NVRestAPIBMGetFullFirmwareUpgradeTestResponse getFirmwareUpgradeTestResult(String hardwareVersion, String features) throws NVAPIException {
        return call("getFirmwareUpgradeTestResult", null, NVRestAPIBMGetFullFirmwareUpgradeTestResponse.class, "hardwareVersion", hardwareVersion, "features", features);
    }

    @Override
    public void createFirmwareUpgradeTest(NVBMFirmwareUpgradeParam param) throws NVAPIException {
        call("createFirmwareUpgradeTest", param, null);
    }

    @Override
    public NVRestAPIGetTimeAlbumResponse getTimeAlbums() throws NVAPIException {
        return call("getTimeAlbums", null, NVRestAPIGetTimeAlbumResponse.class);
    }

    /**
     * timestamp is the only optional parameter. For example, timestamp null, pageSize 20 and
     * forward true give "?pageSize=20&forward=true".
     */
    @Override
    public NVRestAPIGetTimeAlbumEventResponse getTimeAlbumEvents(Long timestamp, long pageSize, boolean forward) throws NVAPIException {
        return call("getTimeAlbumEvents", null, NVRestAPIGetTimeAlbumEventResponse.class, "timestamp", timestamp, "pageSize", pageSize, "forward", forward);
    }
}
