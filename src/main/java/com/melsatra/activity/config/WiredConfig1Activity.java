/*
 * Runs the first wired-camera setup screen. It shows an illustration chosen by the add mode in the
 * launching intent and counts down from 10 to 0. When the countdown stops, or when any of three
 * next buttons is tapped, it moves to the second setup screen. The mode travels from the intent
 * into a field, selects the image in setImage, and is handed unchanged to WiredConfig2Activity.
 * toNext is the single exit forward: it stops the countdown, starts the next screen and closes
 * this one.
 */
package com.melsatra.activity.config;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsatra.app.NetViewApp;
import com.melsatra.oneeasy.R;
import com.melsatra.view.NumChanageTextView;

public class WiredConfig1Activity extends BaseConfigActivity implements View.OnClickListener{

    ImageView image;
    NumChanageTextView num_chanage_tv;

    TextView navbar_label_tv;

    private ProgressDialog pd;

    private Activity mainActivity;
    private int mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.config_wired_activity1);
        mainActivity = this;
        NetViewApp.getInstanc().addBackGroundActivity(mainActivity);
        // A missing extra defaults to 13, which shows the same image as any unrecognised mode.
        mode = getIntent().getIntExtra("key add mode", 13);
        
        findView();
        setImage();
        setConfig();
    }

    private void findView() {
        image = findViewById(R.id.image);
        navbar_label_tv = findViewById(R.id.navbar_label_tv);
        navbar_label_tv.setText(getString(R.string.navbar_label_addcamera_str));

        findViewById(R.id.next_btn1).setOnClickListener(this);
        findViewById(R.id.next_btn2).setOnClickListener(this);
        findViewById(R.id.next_btn3).setOnClickListener(this);
        findViewById(R.id.navbar_back_button_tv).setOnClickListener(this);
        findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
        
        num_chanage_tv = findViewById(R.id.num_chanage_tv);
        // Only the stop event matters here: when the countdown finishes, the screen advances by
        // itself without a tap.
        num_chanage_tv.setOnNumChanageListener(new NumChanageTextView.onNumChanageListener() {
            
            @Override
            public void onChangeStop() {
                toNext();
            }
            
            @Override
            public void onChangeStart() {
            }
            
            @Override
            public void onChangeing(int num) {
            }
        });
        // Counts down from 10 to 0; reaching the end fires onChangeStop above.
        num_chanage_tv.startTextNumChange(10, 0, NumChanageTextView.MODE_DES);
    }

    private void setImage() {
        // Mode mapping: 13 gives p2, 14 gives t2, 15 gives e3 and 19 gives r3; anything else falls
        // back to p2, like 13.
        if(mode == 13) {
            
            image.setBackgroundResource(R.drawable.p2);
        }else if(mode == 14) {
            image.setBackgroundResource(R.drawable.t2);
        }else if(mode == 15) {
            
            image.setBackgroundResource(R.drawable.e3);
        }else if(mode == 19) {
            image.setBackgroundResource(R.drawable.r3);
        }else {
            image.setBackgroundResource(R.drawable.p2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navbar_back_button_tv:
                // Stops the countdown before closing so it does not go on running for a screen
                // that is gone.
                num_chanage_tv.cancel();
                finish();
            break;

            case R.id.next_btn1:
            case R.id.next_btn2:
            case R.id.next_btn3:
                toNext();
            break;
            
            default:
            break;
        }
    }

    /**
     * Shared by the auto-advance callback and the three next buttons, so both paths stop the
     * countdown and pass the same mode on.
     */
    private void toNext() {
        num_chanage_tv.cancel();
        WiredConfig2Activity.gotWiredConfig2Activity(mainActivity, mode);
        finish();
    }
    
    
    /**
     * The mode is stored under "key add mode", the same key onCreate reads back. The slide
     * transition is set before startActivity.
     */
    public static void gotWiredConfig1Activity(Activity activity, int mode) {
        Intent i = new Intent(activity, WiredConfig1Activity.class);
        i.putExtra("key add mode", mode);
        activity.overridePendingTransition(R.anim.in_right2left, R.anim.out_right2left);
        activity.startActivity(i);
    }
}
