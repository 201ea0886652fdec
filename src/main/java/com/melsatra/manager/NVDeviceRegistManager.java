/*
 * Runs two server calls off the main thread with AsyncTask and reports each result through
 * abstract callbacks that a subclass implements. Each call runs onUIStartRquets first, then the
 * network work in doInBackground, then either a success callback or onUIRqeustError. Each task
 * object keeps its own captured exception, so tasks started close together do not mix their
 * results.
 */
package com.melsatra.manager;

import android.os.AsyncTask;

import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIAddDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceOpenInfoRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceOpenInfoResponse;

/**
 * Looks a camera up on the server by its serial number and registers it to the user. Both calls
 * must be made on the main thread; the onUI methods are called there too. A failure that is not an
 * NVAPIException reaches onUIRqeustError with null.
 */
public abstract class NVDeviceRegistManager {

    /**
     * Looks a serial number up; on success the device ID goes to the callback both inside the
     * response and as a string.
     */
    public void asyncGetDeviceInfo(final String serialNumber) {
        new AsyncTask<Void, Void, Boolean>() {
            // Written in doInBackground and read in onPostExecute; AsyncTask makes writes made in
            // the background visible to the main thread when onPostExecute runs.
            NVAPIException nVAPIException;
            NVRestAPIGetDeviceOpenInfoResponse response;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                onUIStartRquets();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Blocking network call; any Exception it throws lands in one of the two
                    // catches and turns into false.
                    response = NVRestFactory.getRestClient().getDeviceOpenInfo(new NVRestAPIGetDeviceOpenInfoRequest(serialNumber));
                    return true;
                } catch (NVAPIException e) {
                    e.printStackTrace();
                    nVAPIException = e;
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    // A missing deviceID gives null as the second argument; a deviceID of 1234
                    // gives "1234".
                    onUIGetDeviceInfoScuess(response, response.deviceID != null ? response.deviceID.toString() : null);
                } else {
                    onUIRqeustError(nVAPIException);
                }
            }
        }.execute();
    }

    /**
     * Sends an add-device request for this serial number; the callbacks learn only whether it
     * succeeded.
     */
    public void registDeviceToUser(final String serialNumber) {
        new AsyncTask<Void, Void, Boolean>() {
            NVAPIException nVAPIException;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                onUIStartRquets();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // The call's return value is not kept; only whether it threw decides the
                    // result.
                    NVRestFactory.getRestClient().addDevice(new NVRestAPIAddDeviceRequest(serialNumber));
                    return true;
                } catch (NVAPIException e) {
                    e.printStackTrace();
                    nVAPIException = e;
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    onUIRegistDeviceToUserScuess();
                } else {
                    onUIRqeustError(nVAPIException);
                }
            }
        }.execute();
    }

    /**
     * Called on the main thread before a request starts, once for each call of either method.
     */
    public abstract void onUIStartRquets();

    /**
     * Receives the full response and its deviceID as a string, or null when the server sent no ID.
     */
    public abstract void onUIGetDeviceInfoScuess(NVRestAPIGetDeviceOpenInfoResponse resInfo, String deviceID);

    public abstract void onUIRegistDeviceToUserScuess();

    /**
     * Receives the captured NVAPIException, or null when the failure was some other kind of
     * exception.
     */
    public abstract void onUIRqeustError(NVAPIException e);
}
