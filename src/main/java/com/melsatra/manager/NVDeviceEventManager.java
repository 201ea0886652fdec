/*
 * Keeps one shared, in-memory list of events for a single device, loaded from the REST client one
 * page at a time, and deletes selected events on the server before removing them from the list.
 * init, or the setters, must set deviceID, the AmazonClientManager and the callback first. reset
 * loads the first page and replaces the list, and next appends the page that follows the last
 * event held. Each load or delete runs in an AsyncTask that reports start, success or error to the
 * single callback on the main thread. Separately, setAwsS3Token caches AWS credentials per bucket
 * in awsTokenMap and pushes them into the client manager, and clear cancels pending tasks and
 * empties both caches.
 */
package com.melsatra.manager;

import android.os.AsyncTask;
import android.util.Log;

import com.melsatra.application.NVAppConfig;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVGetDeviceEventsCallOrder;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDeviceEventsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetAWSCredentialRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceEventsRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetAWSCredentialResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventsResponseV2;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;
import com.melsatra.common.webapi.pojo.user.NVUserAWSCredential;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NVDeviceEventManager {
    public static String tag = NVDeviceEventManager.class.getSimpleName();
    /**
     * Created on the first getinstance call and then returned to every caller, so the list, cursor
     * and callback are shared by all screens using this class.
     */
    private static NVDeviceEventManager instan;
    private onRequstCallBack callBack;
    private AmazonClientManager clientManager;
    /**
     * Only the most recently started load task is kept, because each getEventList call overwrites
     * this field; clear can therefore cancel only that one.
     */
    private AsyncTask<Void, Void, Boolean> refreshEventListTask;//请求服务器数据
    private AsyncTask<Void, Void, Boolean> deleteEventTask;//请求服务器数据
    /**
     * Maps a bucket name to its credential; entries are never removed one by one, only all
     * together in clear or when validation fails in setAwsS3Token.
     */
    public volatile Map<String, NVUserAWSCredential> awsTokenMap = new HashMap<String, NVUserAWSCredential>();
    public List<NVDeviceEventV2> devList = new ArrayList<NVDeviceEventV2>();
    long deviceID;
    /**
     * Page size sent with every events request, so each page holds at most 15 events.
     */
    final Long LIMIT = 15l;
    /**
     * Paging cursor: 0 asks for the newest page, otherwise it holds the eventID of the last event
     * already in devList.
     */
    private Long from = 0L;

    private NVDeviceEventV2 firstShowEvent;

    public static NVDeviceEventManager getinstance() {
        if (instan == null) {
            instan = new NVDeviceEventManager();
        }
        return instan;
    }

    public void setCallBack(onRequstCallBack callback) {
        this.callBack = callback;
    }

    public void setAmazonClientManager(AmazonClientManager clientManager) {
        this.clientManager = clientManager;
    }

    public void setRequstCallBack(onRequstCallBack callback) {
        this.callBack = callback;
    }

    public AmazonClientManager getAmazonClientManager() {
        return clientManager;
    }

    public void init(AmazonClientManager clientManager, long deviceID, onRequstCallBack callBack) {
        this.clientManager = clientManager;
        this.deviceID = deviceID;
        this.callBack = callBack;

    }

    /**
     * The callback is dropped first so a task that still completes reports to no one. A task
     * cancelled with cancel(true) gets onCancelled instead of onPostExecute, so its setList or
     * removeAll step does not run.
     */
    public void clear() {
        callBack = null;
        if (refreshEventListTask != null) {
            try {
                refreshEventListTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshEventListTask = null;
        }

        if (deleteEventTask != null) {
            try {
                deleteEventTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            deleteEventTask = null;
        }
        devList.clear();
        awsTokenMap.clear();
    }

    /**
     * 下一页
     */
    public void next() {
        // With an empty list there is no cursor, so next does nothing and reset must load the
        // first page. Example: holding events 50 down to 36 sets from to 36 and asks for up to 15
        // older events.
        if (!devList.isEmpty()) {
            from = devList.get(devList.size() - 1).eventID;
            NVRestAPIGetDeviceEventsRequest rq = new NVRestAPIGetDeviceEventsRequest(deviceID, NVGetDeviceEventsCallOrder.desc, from, LIMIT, NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1);
            getEventList(rq, true);
        }
    }



    /**
     * Returns null when no user credential is stored. If validateCredentials fails, every cached
     * bucket is dropped and fetched again. A bucket that is not cached is fetched as a t10
     * credential, applied to clientManager and cached. On an NVAPIException it is logged, nothing
     * is cached and null is returned.
     */
    public NVUserAWSCredential setAwsS3Token(AmazonClientManager clientManager, String bukect, int type) {

        if (NVRestFactory.getKeyManager().loadUserCredential() == null)
            return null;
        String name = NVRestFactory.getKeyManager().loadUserCredential().username;

        if (!clientManager.validateCredentials(name, "10")) {
            awsTokenMap.clear();
            Log.w(tag, "TVM_MC_POLICYTYPE");
        }
        NVUserAWSCredential aws = null;

        if (!awsTokenMap.containsKey(bukect)) {
            try {
                Log.d(tag + "_token", "token request:" + bukect + "type:" + type);

                NVRestAPIGetAWSCredentialRequest request = new NVRestAPIGetAWSCredentialRequest(NVRestAPIGetAWSCredentialRequest.NVGetAWSCredentialType.t10, bukect, type);

                NVRestAPIGetAWSCredentialResponse res = NVRestFactory.getRestClient().getAWSCredential(request);

                aws = res.awsCredential;
                Log.e(tag + "_token", "keyID:" + aws.keyID + "//expires:" + aws.expires.toString());
                String reg;
                // A credential without a region falls back to NVAppConfig.REGION, both here and on
                // the cache-hit path.
                if (aws.region != null) {
                    reg = aws.region;
                } else {
                    reg = NVAppConfig.REGION;
                }
                clientManager.setCredentials(aws.keyID, aws.keySecret, aws.token, aws.expires.toString(), reg);
                if (aws != null) {
                    awsTokenMap.put(bukect, aws);
                }
            } catch (NVAPIException e) {
                e.printStackTrace();
                Log.d(tag + "_token", "token error" + e.getMessage());
            }

        } else {
            // A cache hit still calls setCredentials, so clientManager ends up holding this
            // bucket's credential rather than whichever one was applied last.
            aws = awsTokenMap.get(bukect);
            String reg;
            if (aws.region != null) {
                reg = aws.region;
            } else {
                reg = NVAppConfig.REGION;
            }
            clientManager.setCredentials(aws.keyID, aws.keySecret, aws.token, aws.expires.toString(), reg);
        }

        return aws;
    }

    /**
     * 刷新数据
     */
    public void reset() {
        // Resetting the cursor to 0 and passing isNext false makes setList replace the list
        // instead of appending to it.
        from = 0L;
        NVRestAPIGetDeviceEventsRequest rq = new NVRestAPIGetDeviceEventsRequest(deviceID, NVGetDeviceEventsCallOrder.desc, from, LIMIT, NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1);
        getEventList(rq, false);

    }


    /**
     * 请求服务器更新数据
     */
    private void getEventList(final NVRestAPIGetDeviceEventsRequest rq, final boolean isNext) {

        // doInBackground runs on a worker thread while the pre and post hooks run on the main
        // thread, so the response and the exception are kept in task fields to pass between them.
        refreshEventListTask = new AsyncTask<Void, Void, Boolean>() {
            NVAPIException nVAPIException;
            NVRestAPIGetDeviceEventsResponseV2 res;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (callBack != null)
                    callBack.onUIStart();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    res = NVRestFactory.getRestClient().getDeviceEventsV2(rq, new Long(0l), true);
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
                if (result != null && result) {
                    // devList changes here, on the main thread that reads it, just before success
                    // is reported.
                    setList(res, isNext);
                    if (callBack != null)
                        callBack.onUIGetListScuess();
                } else {
                    if (callBack != null)
                        callBack.onUIError(nVAPIException);
                }

            }


        };

        refreshEventListTask.execute();
    }


    public List<NVDeviceEventV2> getData() {
        return devList;
    }

    public void setCurrShowEvent(NVDeviceEventV2 event) {
        firstShowEvent = event;
    }

    public NVDeviceEventV2 getCurrShowEvent() {
        return firstShowEvent;
    }

    /**
     * When showEvent is null this returns devList itself rather than a copy, so the caller's
     * changes reach the cache. Otherwise it builds a new list with the matching event moved to the
     * front, e.g. ids [9,8,7] with showEvent 8 give [8,9,7].
     */
    public List<NVDeviceEventV2> getDataSetFirst(NVDeviceEvent showEvent) {
        List<NVDeviceEventV2> list = new ArrayList<>();
        if (showEvent == null) {
            list = devList;
        } else {

            for (NVDeviceEventV2 e : devList) {
                if (e.eventID == showEvent.eventID) {
                    list.add(0, e);
                } else {
                    list.add(e);
                }
            }
        }

        return list;
    }

    /**
     * Appended pages keep the order the server sent them in. The first page is sorted newest first
     * by eventID, in place on res.events, e.g. [3,7,5] becomes [7,5,3].
     */
    private void setList(NVRestAPIGetDeviceEventsResponseV2 res, boolean isNext) {
        if (isNext) {
            devList.addAll(devList.size(), res.events);
        } else {
            devList.clear();
            //第一次刷新 排序
            Collections.sort(res.events, new Comparator<NVDeviceEventV2>() {
                @Override
                public int compare(NVDeviceEventV2 lhs, NVDeviceEventV2 rhs) {
                    return rhs.eventID.compareTo(lhs.eventID);
                }
            });

            devList.addAll(res.events);
        }
    }


    /**
     * The eventIDs are collected on the calling thread before the task starts, and date is sent
     * along on the delete request.
     */
    public void deleteV2(final List<NVDeviceEventV2> mlist, final long date) {
        final List<Long> reqList = new ArrayList<>();
        for (NVDeviceEventV2 dev : mlist) {
            reqList.add(dev.eventID);
        }

        deleteEventTask = new AsyncTask<Void, Void, Boolean>() {
            NVAPIException nVAPIException;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (callBack != null)
                    callBack.onUIStart();
            }


            @Override
            protected Boolean doInBackground(Void... params) {
                try {

                    NVRestAPIDeleteDeviceEventsRequest request = new NVRestAPIDeleteDeviceEventsRequest(reqList);
                    request.date = date;
                    // deviceID is read when the task runs, so a later init call before then
                    // changes which device the delete targets.
                    NVRestFactory.getRestClient().deleteEventsV3(request, deviceID);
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
                if (result) {
                    // An empty selection clears the whole local list, not just matching entries.
                    // The local list only changes, on the main thread, after deleteEventsV3
                    // returned without throwing.
                    if(!mlist.isEmpty()) {
                        devList.removeAll(mlist);
                    }else{
                        devList.clear();
                    }
                    if (callBack != null)
                        callBack.onUIDeleteScuess(mlist);
                } else {
                    if (callBack != null)
                        callBack.onUIError(nVAPIException);
                }
                super.onPostExecute(result);
            }


        };

        deleteEventTask.execute();
    }

    /**
     * onUIStart fires before each load or delete. After it, one of the success callbacks or
     * onUIError follows, unless the task was cancelled by clear.
     */
    public interface onRequstCallBack {
        void onUIStart();

        void onUIGetListScuess();

        void onUIDeleteScuess(List<NVDeviceEventV2> mlist);

        void onUIError(NVAPIException nVAPIException);
    }
}
