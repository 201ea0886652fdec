/*
 * Declares the client contract for a remote web API covering user accounts and tokens,
 * push-notification registration, devices and their sharing, device events and alarms, device
 * settings, firmware upgrade paths and tests, and time albums. Most calls take one request object
 * and return either a matching response object or nothing. A few take plain values instead: a
 * model string, version strings, a timestamp and page size, or extra IDs and flags next to a
 * request. Every call declares the checked NVAPIException, and the interface itself holds no state
 * and imposes no order on calls.
 */
package com.melsatra.clientj.webapi;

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

/**
 * It has no default or static methods, so an implementation must define every call, and callers
 * must handle or rethrow NVAPIException on each one.
 */
public interface NVRestClient {

    /**
     * Takes the same request type and returns the same response type as createUserToken below, so
     * the two differ only in which call is made and switching between them needs no change to
     * request building.
     */
    NVRestAPICreateUserTokenResponse createBMUserToken(NVRestAPICreateUserTokenRequest request) throws NVAPIException;

    /**
     * Returns a response object, whereas most update and delete calls here return void and report
     * failure only through NVAPIException.
     */
    NVRestAPICreateUserResponse createUser(NVRestAPICreateUserRequest request) throws NVAPIException;

    /**
     * Returns nothing, while the V2 and V3 variants below each return an
     * NVRestAPIGetDeviceSNSEndpointResponse. Each of the three takes its own request type, so
     * moving between versions means building a different request.
     */
    void createUserPNSInfo(NVRestAPICreateUserPNSInfoRequest request) throws NVAPIException;
    NVRestAPIGetDeviceSNSEndpointResponse createUserPNSInfoV2(NVRestAPICreateUserPNSInfoV2Request request) throws NVAPIException;
    NVRestAPIGetDeviceSNSEndpointResponse createUserPNSInfoV3(NVRestAPICreateUserPNSInfoV3Request request) throws NVAPIException;

    NVRestAPICreateUserPasswordResetResponse createUserPasswordReset(NVRestAPICreateUserPasswordResetRequest request) throws NVAPIException;

    NVRestAPICreateUserTokenResponse createUserToken(NVRestAPICreateUserTokenRequest request) throws NVAPIException;

    void addDevice(NVRestAPIAddDeviceRequest request) throws NVAPIException;

    /**
     * Both sharing-creation calls return a response object; deleteDeviceSharing,
     * updateDeviceSharing and getDeviceSharings below make up the rest of the sharing calls.
     */
    NVRestAPICreateDeviceSharingResponse createDeviceSharing(NVRestAPICreateDeviceSharingRequest request) throws NVAPIException;

    NVRestAPICreateDeviceSharingCodeResponse createDeviceSharingCode(NVRestAPICreateDeviceSharingCodeRequest request) throws NVAPIException;

    /**
     * Requests for this call can be built by NVToDeviceMessageHelper.writePluginInfo, which
     * returns null on missing input, so a caller using it should check for null before calling.
     */
    void createMessageToDevice(NVRestAPICreateMessageToDeviceRequest request) throws NVAPIException;
    /**
     * Has its own request type, separate from createMessageToDevice, even though both return void.
     */
    void createUpgradeMessageToDevice(NVRestAPICreateUpgradeMessageToDeviceRequest request) throws NVAPIException;

    void deleteDeviceEvent(NVRestAPIDeleteDeviceEventRequest request) throws NVAPIException;

    /**
     * rollbackTime is a boxed Long, so null can be passed; this signature leaves what null means
     * to the implementation.
     */
    void deleteDeviceEvents(NVRestAPIDeleteDeviceEventsRequest request, Long rollbackTime) throws NVAPIException;
    /**
     * Takes the same request type as deleteDeviceEvents, and a nullable deviceID. Callers switching
     * between the two need no change to how they build the request.
     */
    void deleteEventsV3(NVRestAPIDeleteDeviceEventsRequest request, Long deviceID) throws NVAPIException;

    void deleteDeviceSharing(NVRestAPIDeleteDeviceSharingRequest request) throws NVAPIException;

    /**
     * The plain, V2 and V3 delete calls all take the same NVRestAPIDeleteUserPNSInfoRequest,
     * unlike the create calls above, so the caller selects the version only by which method it
     * invokes.
     */
    void deleteUserPNSInfo(NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException;
    void deleteUserPNSInfoV2(NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException;
    void deleteUserPNSInfoV3(NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException;

    void removeDevice(NVRestAPIRemoveDeviceRequest request) throws NVAPIException;

    /**
     * Sets the delay through a request object, while getClientDelay below reads a default delay
     * keyed only by a model string and returns a separate default-delay response type.
     */
    void updateClientDelay(NVRestAPIUpdateClientDelayRequest request) throws NVAPIException;

    void updateDevice(NVRestAPIUpdateDeviceRequest request) throws NVAPIException;

    void updateDeviceFunctionSetting(NVRestAPIUpdateDeviceFunctionSettingRequest request) throws NVAPIException;

    void updateDevicePNSSetting(NVRestAPIUpdateDevicePNSSettingRequest request) throws NVAPIException;

    void updateDeviceSharing(NVRestAPIUpdateDeviceSharingRequest request) throws NVAPIException;

    void updateUser(NVRestAPIUpdateUserRequest request) throws NVAPIException;

    void updateUserPasswordWithCode(NVRestAPIUpdateUserPasswordWithCodeRequest request) throws NVAPIException;

    /**
     * date is a primitive long and cannot be null, whereas the event-list call that takes
     * alarmID accepts null there.
     */
    NVRestAPIGetAlarmsResponse getAlamList(NVRestAPIGetDeviceEventsRequest request, long date) throws NVAPIException;

    /**
     * Takes no arguments, like getClientUpdate and getTimeAlbums, so any user or session context
     * it needs can only come from the implementation instance.
     */
    NVRestAPIGetDeviceAlarmInfoResponse getAlarmInfo() throws NVAPIException;

    /**
     * Keyed by a bare model string rather than a request object, unlike most calls here.
     */
    NVRestAPIGetDefaultClientDelayResponse getClientDelay(String model) throws NVAPIException;

    NVRestAPIGetClientUpdateResponse getClientUpdate() throws NVAPIException;

    /**
     * Fetches one event with its own request and response types, separate from the event-list
     * calls below.
     */
    NVRestAPIGetDeviceEventResponse getDeviceEvent(NVRestAPIGetDeviceEventRequest request) throws NVAPIException;

    NVRestAPIGetDeviceEventsResponse getDeviceEvents(NVRestAPIGetDeviceEventsRequest request) throws NVAPIException;
    /**
     * Accepts the same request type as getDeviceEvents, plus a nullable alarmID and an
     * allowRead flag. It returns a separate V2 response type, so results of the two are not
     * interchangeable.
     */
    NVRestAPIGetDeviceEventsResponseV2 getDeviceEventsV2(NVRestAPIGetDeviceEventsRequest request, Long alarmID, boolean allowRead) throws NVAPIException;

    /**
     * Function settings and push settings each have a get call here and an update call above, each
     * with its own request type.
     */
    NVRestAPIGetDeviceFunctionSettingResponse getDeviceFunctionSetting(NVRestAPIGetDeviceFunctionSettingRequest request) throws NVAPIException;

    NVRestAPIGetDeviceIDResponse getDeviceID(NVRestAPIGetDeviceIDRequest request) throws NVAPIException;

    NVRestAPIGetDeviceLiveinfoResponse getDeviceLiveinfo(NVRestAPIGetDeviceLiveinfoRequest request) throws NVAPIException;

    NVRestAPIGetDeviceOpenInfoResponse getDeviceOpenInfo(NVRestAPIGetDeviceOpenInfoRequest request) throws NVAPIException;

    NVRestAPIGetDevicePNSSettingResponse getDevicePNSSetting(NVRestAPIGetDevicePNSSettingRequest request) throws NVAPIException;

    NVRestAPIGetDeviceSharingsResponse getDeviceSharings(NVRestAPIGetDeviceSharingsRequest request) throws NVAPIException;

    NVRestAPIGetDevicesResponse getDevices(NVRestAPIGetDevicesRequest request) throws NVAPIException;

    /**
     * Doorbell events have a dedicated request and response type rather than reusing the
     * device-events request.
     */
    NVRestAPIGetDoorBellEventsResponse getDoorBellEvents(NVRestAPIGetDoorBellEventsRequest request) throws NVAPIException;

    NVRestAPIGetAWSCredentialResponse getAWSCredential(NVRestAPIGetAWSCredentialRequest request) throws NVAPIException;

    /** BM API */
    NVRestAPIBMGetFirmwareUpgradePathResponse getFirmwareUpgradePath(String hardwareVersion, String features) throws NVAPIException;
    /**
     * Keyed by the same hardwareVersion and features string pair as getFirmwareUpgradePath, so a
     * caller can query the path and the test result for one hardware combination with identical
     * arguments.
     */
    NVRestAPIBMGetFullFirmwareUpgradeTestResponse getFirmwareUpgradeTestResult(String hardwareVersion, String features) throws NVAPIException;
    /**
     * Unlike the two BM queries above, this takes a single NVBMFirmwareUpgradeParam object instead
     * of plain strings and returns nothing.
     */
    void createFirmwareUpgradeTest(NVBMFirmwareUpgradeParam param) throws NVAPIException;

    NVRestAPIGetTimeAlbumResponse getTimeAlbums() throws NVAPIException;

    /**
     * timestamp is boxed and may be null, while pageSize is a primitive long and forward a
     * primitive boolean, so only timestamp can be left unset.
     */
    NVRestAPIGetTimeAlbumEventResponse getTimeAlbumEvents(Long timestamp, long pageSize, boolean forward) throws NVAPIException;

}
