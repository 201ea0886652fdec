/*
 * Settings screen that works on the CamPlayFragment NetViewApp keeps in the background. A checkbox
 * stores the sync-phone-time flag in NetViewApp and, when a video is present, sends the flag with
 * the current phone time. A single-choice list of 25 zones sets the camera's time zone offset.
 * With no video, only the flag is saved, and tapping a zone has no effect.
 */
package com.melsatra;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melsatra.android.media.player.fragment.CamPlayFragment;
import com.melsatra.app.NetViewApp;
import com.melsatra.oneeasy.R;

/**
 * Device settings, opened over the live stream that NetViewApp holds (request 1): syncing the
 * camera's time with the phone's, and the camera's time zone (UTC-12 to UTC+12, in hours).
 */
public class SettingActivity extends NVBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CamPlayFragment video = NetViewApp.nvApp.getBackgroundVideo();
        CheckBox sync = new CheckBox(this);
        sync.setText(R.string.setting_sync_phone_time_str);
        sync.setChecked(NetViewApp.nvApp.isSyncPhoneTime());
        sync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean on) {
                NetViewApp.nvApp.setSyncPhoneTime(on);
                if (video != null) {
                    // Sent on every toggle, including when it is turned off, along with the
                    // phone's current time in epoch milliseconds.
                    video.syncTime(on, System.currentTimeMillis(), null);
                }
            }
        });
        String[] zones = new String[25];
        for (int i = 0; i < zones.length; i++) {
            // Row i holds offset i - 12, e.g. row 0 is "UTC-12", row 12 is "UTC+0" and row 24 is
            // "UTC+12".
            zones[i] = String.format("UTC%+d", i - 12);
        }
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, zones));
        if (video != null && video.getTimeZone() != null) {
            // The offset plus 12 gives the row, e.g. UTC+8 is row 20.
            list.setItemChecked(video.getTimeZone() + 12, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (video != null) {
                    // The row minus 12 turns the tap back into hours, the reverse of the label
                    // mapping.
                    video.changeTimeZone(position - 12, null);
                }
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(sync);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }
}
