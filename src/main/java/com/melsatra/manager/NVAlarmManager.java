/*
 * Keeps the alarm data for one device in a single shared instance: a list of alarm info, a paged
 * list of alarms, and a paged list of the events behind one alarm, held in the inherited devList.
 * Each of the three loads runs as its own AsyncTask that calls the REST client in the background.
 * Back on the main thread, the task stores the result and then tells the matching callback of
 * success or error. Paged loads start with a Reset call for the first page, and Next calls ask for
 * entries below the last one held. cleanAlarm cancels pending tasks and empties the event state.
 */
package com.melsatra.manager;

import android.os.AsyncTask;

import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVGetDeviceEventsCallOrder;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceEventsRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetAlarmsResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceAlarmInfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventsResponseV2;
import com.melsatra.common.webapi.pojo.device.NVDeviceAlarmInfo;
import com.melsatra.common.webapi.pojo.device.NVDeviceAlarms;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NVAlarmManager extends NVDeviceEventManager {
    /**
     * Created on first use by getNVAlarmManager and never replaced, so every caller shares the
     * lists, cursors and callbacks below.
     */
    private static NVAlarmManager instan_ = null;
    /**
     * Each callback is read when its task starts and again when it ends, so a callback set between
     * those moments gets only the end notice; a null callback just means no notice is sent.
     */
    onRequstCallBack alarmEventRequstCallBack;
    /**
     * alarmEventfrom and alarmFrom hold the paging cursor of the last request: 0 for a reset, or
     * one below the last ID held for a next page.
     */
    long alarmEventfrom;
    long alarmFrom;
    onRequstCallBack alarmInfoRequstCallBack;
    onRequstCallBack alarmRequstCallBack;
    NVDeviceAlarmInfo info;
    /**
     * Each new request overwrites its field, so cleanAlarm can cancel only the most recently
     * started task of each kind.
     */
    AsyncTask<Void, Void, Boolean> refreshAlarmEventsTask;
    AsyncTask<Void, Void, Boolean> refreshAlarmInfoTask;
    AsyncTask<Void, Void, Boolean> refreshAlarmListTask;
    List<NVDeviceAlarmInfo> alarmInfoList = new ArrayList<NVDeviceAlarmInfo>();
    List<NVDeviceAlarms> alarmList = new ArrayList<NVDeviceAlarms>();

    /**
     * Page size for alarm event requests; alarm list requests use the inherited LIMIT instead.
     */
    Long EVENT_LIMIT = 30l;

    public static NVAlarmManager getNVAlarmManager() {
        if (instan_ == null) {
            instan_ = new NVAlarmManager();
        }
        return instan_;
    }

    public void setCurrAlarmInfo(NVDeviceAlarmInfo info) {
        this.info = info;
    }

    public NVDeviceAlarmInfo getCurrAlarmInfo() {
        return this.info;
    }

    public List<NVDeviceAlarmInfo> getAlarmInfoList() {
        return alarmInfoList;
    }

    public List<NVDeviceAlarms> getalarmList() {
        return alarmList;
    }

    public List<NVDeviceEventV2> alarmEventList() {
        return devList;
    }

    /**
     * Only the alarm list callback is cleared here; the info and event callbacks stay set. A
     * cancelled AsyncTask does not run onPostExecute, so cancelled tasks neither refill a list nor
     * fire a callback afterwards.
     */
    public void cleanAlarm() {
        alarmRequstCallBack = null;
        if (refreshAlarmListTask != null) {
            try {
                refreshAlarmListTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshAlarmListTask = null;
        }
        if (refreshAlarmInfoTask != null) {
            try {
                refreshAlarmInfoTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshAlarmInfoTask = null;
        }

        if (refreshAlarmEventsTask != null) {
            try {
                refreshAlarmEventsTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshAlarmEventsTask = null;
        }
        // Events are cleared here, but alarmInfoList and alarmList keep their contents; cleanAll
        // empties those.
        devList.clear();
        clear();
    }

    public void setAlarmEventRequstCallBack(onRequstCallBack alarmEventRequstCallBack) {
        this.alarmEventRequstCallBack = alarmEventRequstCallBack;
    }

    public void setAlarmInfoRequstCallBack(onRequstCallBack alarmInfoRequstCallBack) {
        this.alarmInfoRequstCallBack = alarmInfoRequstCallBack;
    }

    public void setAlarmRequstCallBack(onRequstCallBack alarmRequstCallBack) {
        this.alarmRequstCallBack = alarmRequstCallBack;
    }

    public void requestGetAlarmInfoList() {
        // No earlier task is cancelled before this one starts, so two quick calls run two
        // requests, and whichever finishes later decides the list.
        this.refreshAlarmInfoTask = new AsyncTask<Void, Void, Boolean>() {
            NVAPIException nVAPIException;
            NVRestAPIGetDeviceAlarmInfoResponse res;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (NVAlarmManager.this.alarmInfoRequstCallBack != null)
                    NVAlarmManager.this.alarmInfoRequstCallBack.onUIStart();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    res = NVRestFactory.getRestClient().getAlarmInfo();
                } catch (NVAPIException e) {
                    e.printStackTrace();
                    nVAPIException = e;
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                if (result) {
                    // The list is filled before the callback fires, so onUIGetListScuess can read
                    // getAlarmInfoList straight away.
                    setAlarmInfoList(res);
                    if (NVAlarmManager.this.alarmInfoRequstCallBack != null)
                        NVAlarmManager.this.alarmInfoRequstCallBack.onUIGetListScuess();
                } else {
                    if (NVAlarmManager.this.alarmInfoRequstCallBack != null)
                        NVAlarmManager.this.alarmInfoRequstCallBack.onUIError(nVAPIException);
                }
            }
        };
        this.refreshAlarmInfoTask.execute();
    }

    /**
     * Runs in onPostExecute, so alarmInfoList is replaced on the main thread that reads it. The
     * getter returns this same list object.
     */
    private void setAlarmInfoList(NVRestAPIGetDeviceAlarmInfoResponse res) {
        alarmInfoList.clear();
        // Sorts newest first by time, so times 100 and 300 come out as 300, 100. The response's
        // own list is sorted in place and then copied.
        Collections.sort(res.alarmInfos, new Comparator<NVDeviceAlarmInfo>() {

            @Override
            public int compare(NVDeviceAlarmInfo lhs, NVDeviceAlarmInfo rhs) {
                return new Long(rhs.time).compareTo(new Long(lhs.time));
            }
        });
        alarmInfoList.addAll(res.alarmInfos);
    }

    private void setAlarmList(NVRestAPIGetAlarmsResponse res, boolean isNext) {

        // A next page is appended as received, unsorted, after what is already held; only a reset
        // page is sorted.
        if (isNext) {
            alarmList.addAll(alarmList.size(), res.alarms);
            return;
        }
        alarmList.clear();
        Collections.sort(res.alarms, new Comparator<NVDeviceAlarms>() {

            @Override
            public int compare(NVDeviceAlarms lhs, NVDeviceAlarms rhs) {
                // Highest alarmID first: IDs 7, 12, 9 become 12, 9, 7.
                return new Long(rhs.alarmID).compareTo(new Long(lhs.alarmID));
            }
        });

        alarmList.addAll(res.alarms);
    }

    public void alarmListNext(long date) {
        // With nothing loaded there is no cursor, so no request is made and no callback fires.
        if (alarmList.isEmpty()) return;
        // The cursor is one below the last alarm held: if it has alarmID 500, the request starts
        // at 499 in descending order, so 500 is not fetched again.
        alarmFrom = alarmList.get(alarmList.size() - 1).alarmID - 1;
        NVRestAPIGetDeviceEventsRequest rq = new NVRestAPIGetDeviceEventsRequest(Long.valueOf(deviceID), NVGetDeviceEventsCallOrder.desc, alarmFrom, LIMIT, NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1);
        getAlarmList(rq, true, date);
    }

    public void alarmListReset(long date) {
        // A cursor of 0 is sent for the first page, and isNext false makes the result replace
        // alarmList instead of extending it.
        alarmFrom = 0;
        NVRestAPIGetDeviceEventsRequest rq = new NVRestAPIGetDeviceEventsRequest(Long.valueOf(deviceID), NVGetDeviceEventsCallOrder.desc, alarmFrom, LIMIT, NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1);
        getAlarmList(rq, false, date);
    }

    private void getAlarmList(final NVRestAPIGetDeviceEventsRequest request, final boolean isNext, final long date) {
        this.refreshAlarmListTask = new AsyncTask<Void, Void, Boolean>() {
            NVAPIException nVAPIException;
            NVRestAPIGetAlarmsResponse res;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (NVAlarmManager.this.alarmRequstCallBack != null)
                    NVAlarmManager.this.alarmRequstCallBack.onUIStart();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // date is passed to the REST call alongside the request, whose cursor and
                    // LIMIT set the paging.
                    res = NVRestFactory.getRestClient().getAlamList(request, date);
                } catch (NVAPIException e) {
                    e.printStackTrace();
                    nVAPIException = e;
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                if (result) {
                    setAlarmList(res, isNext);
                    if (NVAlarmManager.this.alarmRequstCallBack != null)
                        NVAlarmManager.this.alarmRequstCallBack.onUIGetListScuess();
                } else {
                    if (NVAlarmManager.this.alarmRequstCallBack != null)
                        NVAlarmManager.this.alarmRequstCallBack.onUIError(nVAPIException);
                }
            }
        };
        this.refreshAlarmListTask.execute();
    }

    /**
     * alarmid picks whose events are fetched; the request carries the device, the cursor and
     * EVENT_LIMIT.
     */
    private void getAlarmEventList(final Long alarmid, final NVRestAPIGetDeviceEventsRequest request, final boolean isNext) {
        this.refreshAlarmEventsTask = new AsyncTask<Void, Void, Boolean>() {
            NVAPIException nVAPIException;
            NVRestAPIGetDeviceEventsResponseV2 response;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (NVAlarmManager.this.alarmEventRequstCallBack != null)
                    NVAlarmManager.this.alarmEventRequstCallBack.onUIStart();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    response = NVRestFactory.getRestClient().getDeviceEventsV2(request, alarmid, true);
                } catch (NVAPIException e) {
                    e.printStackTrace();
                    nVAPIException = e;
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                if (result) {
                    setAlarmEventList(response, isNext);
                    if (NVAlarmManager.this.alarmEventRequstCallBack != null)
                        NVAlarmManager.this.alarmEventRequstCallBack.onUIGetListScuess();
                } else {
                    if (NVAlarmManager.this.alarmEventRequstCallBack != null)
                        NVAlarmManager.this.alarmEventRequstCallBack.onUIError(nVAPIException);
                }
            }
        };
        this.refreshAlarmEventsTask.execute();
    }

    /**
     * Runs in onPostExecute, on the main thread that reads devList. rhs.time is compared as an
     * object, so every event must carry its time.
     */
    private void setAlarmEventList(NVRestAPIGetDeviceEventsResponseV2 res, boolean isNext) {
        if (isNext) {
            // Next pages go to the end of devList unsorted, as with alarmList.
            devList.addAll(devList.size(), res.events);
            return;
        }
        devList.clear();
        Collections.sort(res.events, new Comparator<NVDeviceEventV2>() {
            @Override
            public int compare(NVDeviceEventV2 lhs, NVDeviceEventV2 rhs) {
                return rhs.time.compareTo(lhs.time);
            }
        });

        devList.addAll(res.events);
    }

    public void alarmEventListNext(Long alamid) {
        // Same cursor rule as alarmListNext, but using eventID: a last event with eventID 80 gives
        // a cursor of 79. An empty devList sends nothing.
        if (devList.isEmpty()) return;
        alarmEventfrom = devList.get(devList.size() - 1).eventID - 1;
        NVRestAPIGetDeviceEventsRequest rq = new NVRestAPIGetDeviceEventsRequest(Long.valueOf(deviceID), NVGetDeviceEventsCallOrder.desc, alarmEventfrom, EVENT_LIMIT, NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1);
        getAlarmEventList(alamid, rq, true);
    }

    /**
     * Nothing is cleared here; devList is replaced only when the response arrives, so the old
     * events stay readable until then.
     */
    public void alarmEventListReset(Long alamid) {
        alarmEventfrom = 0;
        NVRestAPIGetDeviceEventsRequest rq = new NVRestAPIGetDeviceEventsRequest(Long.valueOf(deviceID), NVGetDeviceEventsCallOrder.desc, alarmEventfrom, EVENT_LIMIT, NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1);
        getAlarmEventList(alamid, rq, false);
    }

    /**
     * Empties all lists and the inherited awsTokenMap but cancels no task, so a request still
     * running refills its list when it finishes.
     */
    public void cleanAll() {
        alarmInfoList.clear();
        alarmList.clear();
        devList.clear();
        awsTokenMap.clear();
    }
}
