/*
 * Shows an incoming doorbell call. For a logged-in user it shakes the ring image, vibrates in a
 * repeating pattern and loops the default ringtone. At the same time it fetches the doorbell event
 * on a background thread and schedules an automatic close after 35 seconds. While the fetch runs a
 * progress bar replaces the call button; success reveals and animates the button and shows the
 * device name, and failure shows a warning dialog. The device ids come from NVPushManager, and the
 * fetched node and bell parameters are stored in NVAppManager for the video screen. Answering
 * keeps that stored data; any other way of closing clears it in cancel, which onDestroy calls to
 * stop sound, vibration, animations and the timer.
 */
package com.melsatra.activity.ring;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsatra.NVBaseActivity;
import com.melsatra.activity.video.BaseVedioActivity;
import com.melsatra.activity.video.PhoneVideoActivity;
import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceEventRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVAppManager;
import com.melsatra.misc.WarningDialog;
import com.melsatra.oneeasy.R;
import com.melsatra.push.NVPushManager;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class RingCallActivity extends NVBaseActivity implements View.OnClickListener {

    /**
     * RingCallActivity指针
     */
    private RingCallActivity mainActivity;

    /**
     * 时间控制器
     */
    Timer timer;

    /**
     * Media控制器
     */
    MediaPlayer mMediaPlayer;

    /**
     * 呼叫动画
     */
    Animation shake;
    ImageView ring_image;
    TextView name_tv;
    ProgressBar loading_pb;

    /**
     * 手机震动控制
     */
    Vibrator vibrator;

    /**
     * 卸载时是否需要清除数据
     */
    boolean needClearData = true;

    /**
     * 门铃设备信息
     */
    NVDeviceNode currNode;

    /**
     * 门铃参数信息
     */
    NVDeviceEvent.ParamDoorBell bell;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mainActivity = this;
        NetViewApp.getInstanc().addBackGroundActivity(mainActivity);
        setContentView(R.layout.activity_ring_call);
        // Without login the screen closes before any view, vibration, ringtone, fetch or timer is
        // set up, which is why cancel null-checks each of them.
        if(!NVAppManager.getInstance().isLoginMode(this)) {
            finish();
            return;
        }
        initView();
        initVibrator();
        startAlarm();
        getBellNode(NVPushManager.getRingDeviceId(), NVPushManager.getRingEventId());
        waitForClose();
    }

    /**
     * 35秒后自动关闭
     */
    private void waitForClose() {
        // TimerTask runs on the timer's own thread, so finish is posted to the UI thread. The
        // 35000 ms delay is cancelled in cancel if the screen closes first.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }, 35000);
    }

    /**
     * Called from the fetch thread, so the view changes are posted to the UI thread.
     */
    private void startView() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loading_pb.setVisibility(View.VISIBLE);
                findViewById(R.id.call_btn).setVisibility(View.INVISIBLE);
            }
        });
    }

    private void getBellNode(final Long deviceId, final Long eventId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                startView();
                try {
                    // A blocking network call, which is why it runs on a separate thread rather
                    // than in onCreate.
                    NVRestAPIGetDeviceEventResponse response = NVRestFactory.getRestClient().getDeviceEvent(new NVRestAPIGetDeviceEventRequest(deviceId, eventId));
                    // The event's parameter object is read as doorbell parameters, and the node is
                    // the device that rang.
                    bell = (NVDeviceEvent.ParamDoorBell)(response.event.getParamObj());
                    currNode = response.node;
                    // Stored globally so the video screen can use the node and bell, unless the call
                    // was already dismissed. cancel clears it again unless the call was answered.
                    if (!isFinishing()) {
                        NVAppManager.getInstance().setCurrentDoorBellNode(currNode, bell);
                    }
                    Log.w("bell","NVDeviceNode"+currNode.deviceName+" ParamDoorBell:"+bell.addr);
                    // Updates happen only after both fields are set, so completeView can show the
                    // device name.
                    completeView();
                } catch (NVAPIException e) {
                    e.printStackTrace();
                    // On a failed fetch the call button stays hidden, leaving cancel as the only
                    // choice.
                    errorView(e);
                }
            }
        }).start();
    }

    private void errorView(final NVAPIException e) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                findViewById(R.id.call_btn).setVisibility(View.INVISIBLE);
                loading_pb.setVisibility(View.GONE);
                new WarningDialog(mainActivity, e).show();
            }
        });
    }

    private void completeView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.call_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.call_btn).startAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.record_button_anim));
                loading_pb.setVisibility(View.GONE);
                if(currNode != null) {
                    // The empty-string concatenation turns a null device name into the text "null"
                    // instead of passing null.
                    name_tv.setText(""+currNode.deviceName);
                }
            }
        });
    }

    private void initView() {
        loading_pb = findViewById(R.id.loading_pb);
        name_tv = findViewById(R.id.name_tv);
        ring_image = findViewById(R.id.ring_image);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.call_btn).setOnClickListener(this);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake); // 加载动画资源文件
        ring_image.startAnimation(shake); // 给组件播放动画效果
    }

    /**
     * Starts the call only while NVPushManager reports a call. The activity is started from the
     * application context, which needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startRingCallActivity(Context context) {
        if(NVPushManager.isCalled()) {
            Intent it = new Intent(context.getApplicationContext(), RingCallActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(it);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            
            case R.id.cancel_btn:
                needClearData = true;
                finish();
            break;
            
            case R.id.call_btn:
                needClearData = false;
                // If a video is already playing the call just closes. needClearData is already
                // false, so the stored node is kept in this case too.
                if(BaseVedioActivity.isPlaying()) {
                    finish();
                }else {
                    PhoneVideoActivity.startRingCameraPlay(this);
                    finish();
                }
            break;
            default:
            break;
        }
    }

    /**
     * Each resource is null-checked because onCreate may have finished early, before the vibrator,
     * player, image or timer existed.
     */
    private void cancel() {
        if(needClearData) {
            NVAppManager.getInstance().setCurrentDoorBellNode(null, null);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (ring_image != null) {
            ring_image.clearAnimation();
        }
        // The call button exists whenever this runs, because setContentView comes before the login
        // check in onCreate.
        findViewById(R.id.call_btn).clearAnimation();
        if(timer !=null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initVibrator() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Android reads the pattern as a 1000 ms wait, 50 ms on, 50 ms off, 100 ms on, 50 ms off.
        // A repeat index of 0 loops it from the start until cancel stops the vibrator.
        long[] pattern = { 1000, 50, 50, 100, 50 };
        vibrator.vibrate(pattern, 0);
    }

    private void startAlarm() {
        mMediaPlayer = MediaPlayer.create(this, getSystemDefultRingtoneUri());
        // With no default ringtone there is no player, and the call only vibrates.
        if (mMediaPlayer == null) {
            return;
        }
        // Looping keeps the ringtone playing until cancel releases the player.
        mMediaPlayer.setLooping(true);
        try {
            mMediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer.start();
    }

    private Uri getSystemDefultRingtoneUri() {
        // Uses the device's current default phone ringtone. When none is set, startAlarm gets no
        // player.
        return RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
