package com.melsatra.clientj.webapi;

import com.belvenix.util.common.ReturnResult;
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
 * Process-wide entry point of the web API. Both instances are created once, when the class is
 * first used, so any thread may call the getters.
 */
public class NVRestFactory {
    private static final NVKeyManager keyManager = new NVKeyManager();
    private static final NVRestClient restClient = new UnimplementedRestClient();

    public static NVRestClient getRestClient() {
        return restClient;
    }

    public static NVKeyManager getKeyManager() {
        return keyManager;
    }

    /**
     * Stands in until the HTTP client exists: every call fails with NVAPIException.
     */
    private static class UnimplementedRestClient implements NVRestClient {
        @Override
        public NVRestAPICreateUserTokenResponse createBMUserToken(NVRestAPICreateUserTokenRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPICreateUserResponse createUser(NVRestAPICreateUserRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public void createUserPNSInfo(NVRestAPICreateUserPNSInfoRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIGetDeviceSNSEndpointResponse createUserPNSInfoV2(NVRestAPICreateUserPNSInfoV2Request request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIGetDeviceSNSEndpointResponse createUserPNSInfoV3(NVRestAPICreateUserPNSInfoV3Request request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPICreateUserPasswordResetResponse createUserPasswordReset(NVRestAPICreateUserPasswordResetRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPICreateUserTokenResponse createUserToken(NVRestAPICreateUserTokenRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public void addDevice(NVRestAPIAddDeviceRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPICreateDeviceSharingResponse createDeviceSharing(NVRestAPICreateDeviceSharingRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPICreateDeviceSharingCodeResponse createDeviceSharingCode(NVRestAPICreateDeviceSharingCodeRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public void createMessageToDevice(NVRestAPICreateMessageToDeviceRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public void createUpgradeMessageToDevice(NVRestAPICreateUpgradeMessageToDeviceRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public void deleteDeviceEvent(NVRestAPIDeleteDeviceEventRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public void deleteDeviceEvents(NVRestAPIDeleteDeviceEventsRequest request, Long rollbackTime) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public void deleteEventsV3(NVRestAPIDeleteDeviceEventsRequest request, Long rollbackTime) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public void deleteDeviceSharing(NVRestAPIDeleteDeviceSharingRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public void deleteUserPNSInfo(NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public void deleteUserPNSInfoV2(NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public void deleteUserPNSInfoV3(NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public void removeDevice(NVRestAPIRemoveDeviceRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public void updateClientDelay(NVRestAPIUpdateClientDelayRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public void updateDevice(NVRestAPIUpdateDeviceRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public void updateDeviceFunctionSetting(NVRestAPIUpdateDeviceFunctionSettingRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public void updateDevicePNSSetting(NVRestAPIUpdateDevicePNSSettingRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public void updateDeviceSharing(NVRestAPIUpdateDeviceSharingRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public void updateUser(NVRestAPIUpdateUserRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public void updateUserPasswordWithCode(NVRestAPIUpdateUserPasswordWithCodeRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIGetAlarmsResponse getAlamList(NVRestAPIGetDeviceEventsRequest request, long pageSize) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIGetDeviceAlarmInfoResponse getAlarmInfo() throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIGetDefaultClientDelayResponse getClientDelay(String deviceID) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIGetClientUpdateResponse getClientUpdate() throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIGetDeviceEventResponse getDeviceEvent(NVRestAPIGetDeviceEventRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIGetDeviceEventsResponse getDeviceEvents(NVRestAPIGetDeviceEventsRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIGetDeviceEventsResponseV2 getDeviceEventsV2(NVRestAPIGetDeviceEventsRequest request, Long rollbackTime, boolean allowRead) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIGetDeviceFunctionSettingResponse getDeviceFunctionSetting(NVRestAPIGetDeviceFunctionSettingRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIGetDeviceIDResponse getDeviceID(NVRestAPIGetDeviceIDRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIGetDeviceLiveinfoResponse getDeviceLiveinfo(NVRestAPIGetDeviceLiveinfoRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIGetDeviceOpenInfoResponse getDeviceOpenInfo(NVRestAPIGetDeviceOpenInfoRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIGetDevicePNSSettingResponse getDevicePNSSetting(NVRestAPIGetDevicePNSSettingRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIGetDeviceSharingsResponse getDeviceSharings(NVRestAPIGetDeviceSharingsRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIGetDevicesResponse getDevices(NVRestAPIGetDevicesRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIGetDoorBellEventsResponse getDoorBellEvents(NVRestAPIGetDoorBellEventsRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIGetAWSCredentialResponse getAWSCredential(NVRestAPIGetAWSCredentialRequest request) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIBMGetFirmwareUpgradePathResponse getFirmwareUpgradePath(String hardwareVersion, String features) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIBMGetFullFirmwareUpgradeTestResponse getFirmwareUpgradeTestResult(String hardwareVersion, String features) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public void createFirmwareUpgradeTest(NVBMFirmwareUpgradeParam param) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIGetTimeAlbumResponse getTimeAlbums() throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }

        @Override
        public NVRestAPIGetTimeAlbumEventResponse getTimeAlbumEvents(Long timestamp, long pageSize, boolean forward) throws NVAPIException {
            throw new NVAPIException(ReturnResult.ERR_ACTION_NOT_SUPPORT, "not implemented");
        }
    }
}
