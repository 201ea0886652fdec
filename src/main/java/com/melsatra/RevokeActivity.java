/*
 * Fetches the usernames the current device is shared with and lists them. Tapping a name opens a
 * confirm dialog; its OK deletes that sharing through the REST client and then fetches the list
 * again. Both jobs run in load on a new background thread. Results or an NVAPIException are posted
 * back with runOnUiThread, because the adapter and dialogs must be touched on the main thread.
 */
package com.melsatra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDeviceSharingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceSharingsRequest;
import com.melsatra.common.webapi.pojo.device.NVDeviceSharing;
import com.melsatra.manager.NVAppManager;
import com.melsatra.misc.WarningDialog;
import com.melsatra.oneeasy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists who the current device is shared with; tapping a user asks, then revokes that share.
 */
public class RevokeActivity extends NVBaseActivity {

    /**
     * Read once in onCreate from the current device node, so a later change of the current device
     * does not affect this screen.
     */
    private Long deviceID;
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceID = NVAppManager.getInstance().getCurrentDeviceNode().deviceID;
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name is read on the main thread before the dialog opens, so the confirmed
                // name stays fixed even if the list reloads in the meantime.
                final String user = adapter.getItem(position);
                new AlertDialog.Builder(RevokeActivity.this)
                        .setMessage(getString(R.string.revoke_confirm_str, user))
                        .setPositiveButton(R.string.util_err_alert_button_ok_str, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                load(user);
                            }
                        })
                        .setNegativeButton(R.string.cancel_str, null)
                        .show();
            }
        });
        setContentView(list);
        // A null user means list only and revoke nothing.
        load(null);
    }

    /** Revokes the share with revokeUser when given, then reloads the list; off the main thread. */
    private void load(final String revokeUser) {
        // Each call starts its own thread, so calls made quickly one after another may finish in
        // any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The delete finishes before the fetch starts, so the fetched list reflects
                    // the revocation.
                    if (revokeUser != null) {
                        NVRestFactory.getRestClient().deleteDeviceSharing(new NVRestAPIDeleteDeviceSharingRequest(deviceID, revokeUser));
                    }
                    final List<String> users = new ArrayList<String>();
                    for (NVDeviceSharing sharing : NVRestFactory.getRestClient()
                            .getDeviceSharings(new NVRestAPIGetDeviceSharingsRequest(deviceID)).sharings) {
                        users.add(sharing.username);
                    }
                    // The users are collected into a local list off the main thread; only the swap
                    // into the adapter runs on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.clear();
                            adapter.addAll(users);
                        }
                    });
                } catch (final NVAPIException e) {
                    // A failed delete also skips the reload, so the old list stays on screen under
                    // the warning.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new WarningDialog(RevokeActivity.this, e).show();
                        }
                    });
                }
            }
        }).start();
    }
}
