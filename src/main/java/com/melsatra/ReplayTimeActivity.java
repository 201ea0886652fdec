/*
 * Collects a date and a 24-hour time. On Play it returns them to the caller as RESULT_OK with
 * KEY_TIME as a long. Leaving without pressing Play sets no result here.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.melsatra.oneeasy.R;

import java.util.Calendar;

/**
 * Lets the user pick a replay time for the video screen (request 2) and returns it in KEY_TIME,
 * as epoch milliseconds.
 */
public class ReplayTimeActivity extends NVBaseActivity {

    public static final String KEY_TIME = "key replay time";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DatePicker date = new DatePicker(this);
        final TimePicker time = new TimePicker(this);
        time.setIs24HourView(true);
        Button ok = new Button(this);
        ok.setText(R.string.play_str);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // clear() zeroes the seconds and milliseconds, so the result falls exactly on the
                // chosen minute.
                c.clear();
                // The month is zero-based in both DatePicker and Calendar. The phone's default
                // time zone is used for the conversion, e.g. 09:30 picked in UTC+2 becomes 07:30
                // UTC in the millis.
                c.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getCurrentHour(), time.getCurrentMinute());
                setResult(Activity.RESULT_OK, new Intent().putExtra(KEY_TIME, c.getTimeInMillis()));
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(date);
        layout.addView(time);
        layout.addView(ok);
        // The ScrollView keeps the button reachable when both pickers together are taller than a
        // small screen.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
    }
}
