/*
 * Lists the current device's events as date-time lines and uses NVDeviceEventManager for paging.
 * onCreate first points the manager at the device with this screen as its callback, then calls
 * reset, and the More footer calls next. Each successful load rebuilds the whole list from
 * manager.getData(). Errors show a warning dialog, and onDestroy clears the manager.
 */
package com.melsatra;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceEventManager;
import com.melsatra.misc.WarningDialog;
import com.melsatra.oneeasy.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Event history of the current device, newest first, a page at a time ("More" loads the next).
 */
public class MoveListActivity extends NVBaseActivity implements NVDeviceEventManager.onRequstCallBack {

    private final NVDeviceEventManager manager = NVDeviceEventManager.getinstance();
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = new ListView(this);
        Button more = new Button(this);
        more.setText(R.string.more_str);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.next();
            }
        });
        list.addFooterView(more);
        list.setAdapter(adapter);
        setContentView(list);
        // init has to come before reset, so the manager knows the device and this callback before
        // its first request.
        manager.init(new AmazonClientManager(), NVAppManager.getInstance().getCurrentDeviceNode().deviceID, this);
        manager.reset();
    }

    @Override
    protected void onDestroy() {
        manager.clear();
        super.onDestroy();
    }

    @Override
    public void onUIStart() {
    }

    @Override
    public void onUIGetListScuess() {
        DateFormat format = DateFormat.getDateTimeInstance();
        // Clearing first avoids duplicate rows, because the full getData list is added again on
        // every success, for example after More.
        adapter.clear();
        for (NVDeviceEventV2 event : manager.getData()) {
            // event.time is taken as epoch milliseconds and shown in the locale's default
            // date-time format.
            adapter.add(format.format(new Date(event.time)));
        }
    }

    @Override
    public void onUIDeleteScuess(List<NVDeviceEventV2> mlist) {
    }

    @Override
    public void onUIError(NVAPIException e) {
        new WarningDialog(this, e).show();
    }
}
