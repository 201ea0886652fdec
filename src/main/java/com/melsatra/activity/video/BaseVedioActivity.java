/*
 * Hosts a camera playback fragment and the checkbox controls around it, and keeps the controls in
 * step with the player's state. initVideoView reads the current device node and doorbell from
 * NVAppManager, starts the CamPlayFragment with the onCamControllLister callbacks, binds the
 * checkboxes through findControlButtonView, then applies the live view. setStateView and
 * setShieldingFunction decide which controls show, by ownership and serial-number prefix. The
 * player callbacks enable or disable the controls and end in refreshAllButton, which pushes state
 * to the current VideoControlFragment and mirrors it onto the activity-layout checkboxes.
 * initVideoView must run before any method that touches video or a checkbox field, since all of
 * them start as null.
 */
package com.melsatra.activity.video;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvenix.business.NVBusinessUtil;
import com.belvenix.net.packet.tran.LOGIN_FAILURE_REASON;
import com.melsatra.CaptureShareActivity;
import com.melsatra.MoveListActivity;
import com.melsatra.RecordShareActivity;
import com.melsatra.ReplayTimeActivity;
import com.melsatra.RevokeActivity;
import com.melsatra.SettingActivity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.android.media.player.fragment.BaseCamFragmentActivity;
import com.melsatra.android.media.player.fragment.CamPlayFragment;
import com.melsatra.android.media.player.fragment.OnUICamUpdateListener;
import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamAudio;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamFlip;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLight;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLock;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.fragment.VideoControlFragment;
import com.melsatra.manager.NVAppManager;
import com.melsatra.oneeasy.R;

/**
 * Shares its checkbox fields between the click listener, the player callbacks and the view-sync
 * methods, so rebinding them in findControlButtonView changes which views every later update
 * reaches.
 */
public class BaseVedioActivity extends BaseCamFragmentActivity {
    /**
     * Launch modes read from the intent extra under MODE_KEY. Only MODE_MY_DEVICE is compared in
     * this class, where it makes isMyDevice return true whatever the node's owner fields say.
     */
    public final static int MODE_MY_DEVICE    = 12;
    public final static int MODE_SHARE_DEVICE = 13;
    public final static int MODE_RING_DEVICE  = 14;
    
    public final static String MODE_KEY  = "key_mode";
    NVDeviceEvent.ParamDoorBell bell;
    NVDeviceNode cameraNode;
    public  int mode = MODE_MY_DEVICE;
    /**
     * Depending on findControlButtonView, these point either at a VideoControlFragment's
     * checkboxes or at the activity layout's. alarmCB and shareCB always come from the activity
     * layout.
     */
    private CheckBox flipCB, lightCB, aduioCB, captureCB, talkCB, recordCB, babymusicCB, alarmCB, shareCB, lockCB;
    private TextView device_name;
    private Spinner ratio_spinner;
    private TextView sd;
    private CheckBox is_wireless;
    private TextView wif_rate;
    private ImageView ocam_signal_id;
    private ProgressDialog pd;
    /**
     * Static, so it is shared by every instance. onPlaying and onRateUpadte set it true;
     * onPlayerReady and onStop set it false.
     */
    static  boolean isPlaying = false;
    /**
     * Stays null until the first configuration change, so the landscape auto-hide in
     * onVideoViewTouch does nothing before then.
     */
    private Configuration newConfig;

    private VideoControlFragment currVideoControlFragment;
    /**
     * Set in setShieldingFunction from the node's firmware string. A value of 0 or less makes
     * onPlaying disable the flip, light, talk and lock controls, and the value is also passed to
     * the control fragment.
     */
    int romVer;

    public static boolean isPlaying(){
        return isPlaying;
    }

    /**
     * Adds window flags so the activity can appear over the lock screen and switch the screen on,
     * then builds the spinner dialog that prorgessDialog shows and hides.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(true);
    }

    public void finishVideo() {
        video.releaseVideo();
    }

    public int getMode() {
        return mode;
    }
    public void initVideoView(){
        // A missing current node is replaced with an empty NVDeviceNode so later field reads on
        // cameraNode have an object. bell may stay null and is passed to init as it is.
        cameraNode = NVAppManager.getInstance().getCurrentDeviceNode();
        bell = NVAppManager.getInstance().getCurrentDoorBell();
        video = (CamPlayFragment) getSupportFragmentManager().findFragmentById(R.id.camra_player);
        if(cameraNode == null){
            cameraNode = new NVDeviceNode();
        }
        video.init(bell,cameraNode,onCamControllLister);
        // Registers the fragment with the base activity before any size or quality setup is done
        // on it.
        super.setCurrCamPlayFragment(video);
        video.setContrlDegreeSize(-10);
        device_name = findViewById(R.id.device_name);
        ratio_spinner = findViewById(R.id.ratio_spinner);
        // initQualitySelectView returns the spinner to keep, so the field is reassigned from its
        // result.
        ratio_spinner = video.initQualitySelectView(ratio_spinner , R.color.black);

        wif_rate = findViewById(R.id.wif_rate);
        sd = findViewById(R.id.sd);
        is_wireless = findViewById(R.id.is_wireless);
        ocam_signal_id = findViewById(R.id.ocam_signal_id);
        // The mode must be read before setLiveView, because isMyDevice decides between owner and
        // guest control sets from it.
        mode = (getIntent().getIntExtra(MODE_KEY, MODE_MY_DEVICE));
        // Passing null binds the checkboxes from the activity's own layout. A VideoControlFragment
        // can later rebind them to its own views.
        findControlButtonView(null);
        setLiveView();
    }
    
    /**
     * Returns true when the node has a non-zero ownerID and its ownerName equals the logged-in
     * user name, or when the activity was opened in MODE_MY_DEVICE. Example: mode
     * MODE_SHARE_DEVICE with ownerID 0 returns false.
     */
    public boolean isMyDevice(){
        boolean isMy = false;
       if (cameraNode.ownerID != null && cameraNode.ownerID.longValue() != 0L && cameraNode.ownerName.equals(NetViewApp.getUserName())) {
           isMy = true;
       }
       if(mode == MODE_MY_DEVICE){
           isMy = true;
       }
       return isMy;
    }

    public void setTimeZone(int timeZone){
        video.changeTimeZone(timeZone,null);
    }

    /**
     * sync time to camera
     */
    public void syncTime(long time,boolean autosync){
        video.syncTime(autosync,time,null);
    }

    /**
     * Each checkbox gets the same listener, whose switch matches both the plain ids and the ids
     * ending in 1, so either set of views leads to the same action. alarm_cb and share_cb must
     * exist in the activity layout, because their listeners are set unconditionally.
     */
    public void findControlButtonView(VideoControlFragment videoControlFragment){
        if(videoControlFragment != null){
            currVideoControlFragment = videoControlFragment;
            flipCB = videoControlFragment.getFlipCB();
            lightCB = videoControlFragment.getLightCB();
            babymusicCB = videoControlFragment.getBabyCB();
            aduioCB = videoControlFragment.getAduioCB();
            captureCB = videoControlFragment.getCaptureCB();
            recordCB = videoControlFragment.getRecordCB();
            talkCB = videoControlFragment.getTalkCB();
            lockCB =  videoControlFragment.getLockCB();
        }else {
            flipCB = findViewById(R.id.flip_cb);
            lightCB = findViewById(R.id.light_cb);
            babymusicCB = findViewById(R.id.baby_cb);
            aduioCB = findViewById(R.id.aduio_cb);
            captureCB = findViewById(R.id.capture_cb);
            recordCB = findViewById(R.id.record_cb);
            talkCB = findViewById(R.id.talk_cb);
            lockCB = findViewById(R.id.lock_cb);
        }
        alarmCB = findViewById(R.id.alarm_cb);
        shareCB = findViewById(R.id.share_cb);
        flipCB.setOnClickListener(listener);
        lightCB.setOnClickListener(listener);
        babymusicCB.setOnClickListener(listener);
        aduioCB.setOnClickListener(listener);
        captureCB.setOnClickListener(listener);
        recordCB.setOnClickListener(listener);
        talkCB.setOnClickListener(listener);
        alarmCB.setOnClickListener(listener);
        shareCB.setOnClickListener(listener);
        lockCB.setOnClickListener(listener);
    }

    public void setVedioSize(int h,int w){
        video.setVideoScreenSize(h,w);
    }

    public void setVideoControlFragment(VideoControlFragment fragment){
        currVideoControlFragment = fragment;
    }

    /**
     * Runs only while the bound light checkbox has the same id as the current fragment's. It then
     * copies visibility, checked and enabled state, plus any running talk or record animation,
     * from the bound checkboxes onto those found by id in the activity layout.
     */
    public void updateVerticalButtonView(){
        if(currVideoControlFragment!=null && currVideoControlFragment.getLightCB()!= null && currVideoControlFragment.getLightCB().getId() == lightCB.getId()){
            CheckBox flipCB2 = findViewById(R.id.flip_cb);
            CheckBox lightCB2 = findViewById(R.id.light_cb);
            CheckBox babymusicCB2 = findViewById(R.id.baby_cb);
            CheckBox aduioCB2 = findViewById(R.id.aduio_cb);
            CheckBox captureCB2 = findViewById(R.id.capture_cb);
            CheckBox recordCB2 = findViewById(R.id.record_cb);
            CheckBox talkCB2 = findViewById(R.id.talk_cb);
            CheckBox lockCB2 = findViewById(R.id.lock_cb);

            lockCB2.setVisibility(lockCB.getVisibility());
            flipCB2.setVisibility(flipCB.getVisibility());
            lightCB2.setVisibility(lightCB.getVisibility());
            babymusicCB2.setVisibility(babymusicCB.getVisibility());
            aduioCB2.setVisibility(aduioCB.getVisibility());
            captureCB2.setVisibility(captureCB.getVisibility());
            recordCB2.setVisibility(recordCB.getVisibility());
            talkCB2.setVisibility(talkCB.getVisibility());

            lockCB2.setChecked(lockCB.isChecked());
            flipCB2.setChecked(flipCB.isChecked());
            lightCB2.setChecked(lightCB.isChecked());
            babymusicCB2.setChecked(babymusicCB.isChecked());
            aduioCB2.setChecked(aduioCB.isChecked());
            captureCB2.setChecked(captureCB.isChecked());
            recordCB2.setChecked(recordCB.isChecked());
            talkCB2.setChecked(talkCB.isChecked());

            lockCB2.setEnabled(lockCB.isEnabled());
            flipCB2.setEnabled(flipCB.isEnabled());
            lightCB2.setEnabled(lightCB.isEnabled());
            babymusicCB2.setEnabled(babymusicCB.isEnabled());
            aduioCB2.setEnabled(aduioCB.isEnabled());
            captureCB2.setEnabled(captureCB.isEnabled());
            recordCB2.setEnabled(recordCB.isEnabled());
            talkCB2.setEnabled(talkCB.isEnabled());

            // Starting the same Animation object on the mirror keeps the talk pulse visible in
            // both layouts. Clearing it in the else branch stops a finished pulse from lingering
            // on the mirror.
            if(talkCB.getAnimation() != null){
                talkCB2.clearAnimation();
                talkCB2.startAnimation(talkCB.getAnimation());
            }else {
                talkCB2.clearAnimation();
            }

            if(recordCB.getAnimation()!= null){
                recordCB2.clearAnimation();
                recordCB2.startAnimation(recordCB.getAnimation());
            }else {
                recordCB2.clearAnimation();
            }
        }
    }

    /**
     * The configuration is kept before delegating so onVideoViewTouch can check the current
     * orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        this.newConfig = newConfig;
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Visibility is set in three passes: first by ownership, then by serial-number prefix, then a
     * final non-owner pass that hides the lock and light and turns off gesture arrows. The later
     * passes win over the earlier ones. Example: an owned "0509" node shows light, turns the
     * gesture arrow on and hides lock; the same node unowned hides light and lock and turns the
     * arrow off. With a null serial number none of the prefix rules run.
     */
    public void setShieldingFunction(NVDeviceNode node ,boolean isMyDevice){
        if(node.serialNumber != null && node.serialNumber.startsWith("0711")){  //打开回声消除
            video.setEchoCancellation(true);
        }
        else{  //关闭回声消除
            video.setEchoCancellation(false);
        }
        romVer = NVBusinessUtil.getCameraRomVerNum(node.currentFirmware);
        is_wireless.setVisibility(View.VISIBLE);
        if(ratio_spinner != null) ratio_spinner.setVisibility(View.VISIBLE);
        babymusicCB.setVisibility(View.GONE);
        if(isMyDevice){
            flipCB.setVisibility(View.GONE);
            lightCB.setVisibility(View.VISIBLE);
            babymusicCB.setVisibility(View.GONE);
            aduioCB.setVisibility(View.VISIBLE);
            talkCB.setVisibility(View.VISIBLE);

            // Alarm and share are hidden for LOCAL or UNKNOWN reachability. These are the same two
            // cases in which goToMoveListActivity and gotoShareDeviceActivity show the
            // storage-unavailable error.
            if(cameraNode.reachable == NVDeviceNode.NodeReachable.LOCAL || cameraNode.reachable == NVDeviceNode.NodeReachable.UNKNOWN){
                alarmCB.setVisibility(View.GONE);
                shareCB.setVisibility(View.GONE);
            }else {
                alarmCB.setVisibility(View.VISIBLE);
                shareCB.setVisibility(View.VISIBLE);
            }
            // Only owners get checked states copied from the node. Guests keep whatever checked
            // states the checkboxes already had.
            initState(node);
        }else{
            flipCB.setVisibility(View.GONE);
            lightCB.setVisibility(View.GONE);
            babymusicCB.setVisibility(View.GONE);
            aduioCB.setVisibility(View.GONE);
            talkCB.setVisibility(View.GONE);

            alarmCB.setVisibility(View.GONE);
            shareCB.setVisibility(View.GONE);
            lockCB.setVisibility(View.GONE);
        }

        if(node.serialNumber != null){
            if(node.serialNumber.startsWith("0408")){
                babymusicCB.setVisibility(View.GONE);
                lightCB.setVisibility(View.GONE);
            }else if(node.serialNumber.startsWith("0203")){
                flipCB.setVisibility(View.GONE);
                is_wireless.setVisibility(View.GONE);
                lightCB.setVisibility(View.GONE);
                babymusicCB.setVisibility(View.GONE);
                if(ratio_spinner != null) ratio_spinner.setVisibility(View.GONE);
                video.showVideoQualitySpinner(false);
            }else if(node.serialNumber.startsWith("0509") 
                    || node.serialNumber.startsWith("0610") 
                    || node.serialNumber.startsWith("0308") 
                    || node.serialNumber.startsWith("0409")
                    || node.serialNumber.startsWith("0711")
                    ){
                babymusicCB.setVisibility(View.GONE);
            }
            if(node.serialNumber.startsWith("0509")){
                lightCB.setVisibility(View.VISIBLE);
                video.setShowGestureArrow(true);
                if(findViewById(R.id.triangle_right_id) != null)findViewById(R.id.triangle_right_id).setVisibility(View.VISIBLE);
            }else if(node.serialNumber.startsWith("0409")){
                lightCB.setVisibility(View.GONE);
                video.setShowGestureArrow(true);
            }
            if(node.serialNumber.startsWith("0711")){
                lightCB.setVisibility(View.GONE);
                lockCB.setVisibility(View.VISIBLE);
            }else {
                lockCB.setVisibility(View.GONE);
            }
            if(!isMyDevice){ //不是自己的设备，停止手势跟踪，隐藏门锁，led灯
                video.setShowGestureArrow(false);
                lockCB.setVisibility(View.GONE);
                lightCB.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the node's flip, light and audio flags. The lock checkbox is always set checked,
     * whatever the node says.
     */
    private void initState(NVDeviceNode node){
        flipCB.setChecked(node.flip);
        lightCB.setChecked(node.light);
        aduioCB.setChecked(node.audio);
        lockCB.setChecked(true);
    }
    /**==============================click========================================**/
    private View.OnClickListener listener = new View.OnClickListener() {
        // Android toggles a CheckBox before calling its click listener, so isCheck holds the new
        // state; any other view passes false. Talk and record instead toggle on the fragment's own
        // isTalking and isRecording state. refreshAllButton runs after every click, even an
        // unmatched id.
        @Override
        public void onClick(View v) {
            boolean isCheck = false;
            if(v instanceof CheckBox){
                isCheck = ((CheckBox)v).isChecked();
            }
            switch (v.getId()) {
            case R.id.share_cb:
                gotoShareDeviceActivity();
                break;
            case R.id.flip_cb:
            case R.id.flip_cb1:
                video.flipPress(isCheck);
                break;
            case R.id.talk_cb:
            case R.id.talk_cb1:
                if (!video.isTalking()) {
                    video.startTalk();
                } else {
                    video.stopTalk();
                }
                break;
            case R.id.capture_cb:
            case R.id.capture_cb1:
                savaImageAndShow();
                break;
            case R.id.record_cb:
            case R.id.record_cb1:
                if (!video.isRecording()) {
                    video.startVideoRecord();
                } else {
                    video.stopVideoRecord();
                }
                break;
            case R.id.alarm_cb:
                goToMoveListActivity();
                break;
            case R.id.aduio_cb:
            case R.id.aduio_cb1:
                video.aduioPress(isCheck);
                break;
            case R.id.light_cb:
            case R.id.light_cb1:
                video.lightPress(isCheck);
                break;
            case R.id.baby_cb:
            case R.id.baby_cb1:
                video.showBabyMusic();
                break;
            case R.id.lock_cb:
            case R.id.lock_cb1:
                showLockDialog();
                break;
            default:
                break;
            }

            refreshAllButton();
        }
    };
    
    /**
     * Switches the control set between live and replay use; the live path recomputes everything
     * from cameraNode.
     */
    public void setLiveOrReplayChanageView(boolean isLive){
        if(isLive){
            setLiveView();
        }else{
            setReplayView();
        }
    }
    
    private void setLiveView(){
        if(isMyDevice()){
            setStateView(cameraNode,true);
        }else{
            setStateView(cameraNode,false);
        }
    }
    
    /**
     * Disables and hides the controls that act on the live camera. Capture, record and lock are
     * left untouched, and no refreshAllButton is called here.
     */
    private void setReplayView(){
        flipCB.setEnabled(false);
        lightCB.setEnabled(false);
        babymusicCB.setEnabled(false);
        aduioCB.setEnabled(false);
        talkCB.setEnabled(false);
        alarmCB.setEnabled(false);
        shareCB.setEnabled(false);
        
        flipCB.setVisibility(View.GONE);
        lightCB.setVisibility(View.GONE);
        talkCB.setVisibility(View.GONE);
        if(ratio_spinner != null) ratio_spinner.setVisibility(View.GONE);
    }
    
    /**
     * Re-enables every control, then fills the name, quality and status views from the node. The
     * name falls back to the serial number. The SD label shows only when sdcard is Boolean true,
     * and the wireless box is checked whenever wifiSSID is non-null.
     */
    public void setStateView(NVDeviceNode node, boolean isMyDevice) {
        lockCB.setEnabled(true);
        flipCB.setEnabled(true);
        lightCB.setEnabled(true);
        babymusicCB.setEnabled(true);
        aduioCB.setEnabled(true);
        talkCB.setEnabled(true);
        alarmCB.setEnabled(true);
        shareCB.setEnabled(true);
        
        device_name.setText(node.deviceName != null ? node.deviceName : node.serialNumber);
        ratio_spinner = video.initQualitySelectView(ratio_spinner , R.color.black);
        wif_rate.setText("");
        if (node.sdcard == null) {
            sd.setVisibility(View.GONE);
        } else if (node.sdcard) {
            sd.setVisibility(View.VISIBLE);
        } else {
            sd.setVisibility(View.GONE);
        }
        
        if (node.wifiSSID == null) {
            is_wireless.setChecked(false);
        } else {
            is_wireless.setChecked(true);
        }

        // The signal dot is blue for LOCAL reachability and otherwise green or red by the online
        // flag. A null online flag sets red and returns before setShieldingFunction, leaving
        // control visibility as it was.
        if(node.reachable.name().equals(NVDeviceNode.NodeReachable.LOCAL.name())){
            ocam_signal_id.setBackgroundResource(R.drawable.blue_dot);
        }else {
            if(node.online == null){
                ocam_signal_id.setBackgroundResource(R.drawable.red_dot);
                return;
            }
            if (node.online) {
                ocam_signal_id.setBackgroundResource(R.drawable.green_dot);
            } else {
                ocam_signal_id.setBackgroundResource(R.drawable.red_dot);
            }
        }
        setShieldingFunction(node,isMyDevice);
    }

    /** snapshot**/
    public void savaImageAndShow() {
        // Saves the capture on a worker thread and posts every dialog and UI step through
        // runOnUiThread. The dismiss is posted after the share-screen launch, so the UI thread
        // handles it after releasing the video and opening the share screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                prorgessDialog(true);
                video.saveCaptureImage();
                final String imagePath = video.getCurrCapturePath();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        video.releaseVideo();
                        CaptureShareActivity.gotoCaptureShareActivity(BaseVedioActivity.this, imagePath);
                    }
                });
                prorgessDialog(false);
            }
        }).start();
    }

    /**
     * Posts to the UI thread so it can be called from the capture worker thread. The isShowing
     * checks make repeated show or hide calls do nothing.
     */
    private void prorgessDialog(final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    if (!pd.isShowing()) {
                        pd.show();
                    }
                } else {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }
        });
    }

    /** recording **/
    public void saveVideoAndShow(String videoPath, String name) {
        // Reached from onVideoRecordComplete. It releases playback before opening the share screen
        // for the finished file.
        video.releaseVideo();
        RecordShareActivity.gotoRecodShareActivity(this, videoPath, name);
    }

    /** reset live **/
    public void resetLive() {
        // Releases playback and starts live play again with false passed to livePlay.
        video.releaseVideo();
        video.livePlay(false);
    }

    /** replay **/
    public void gotoReplayActivity() {
        // Playback is released before the replay screen opens, which starts with request code 2;
        // the settings screen uses 1.
        video.releaseVideo();

        Intent intent = new Intent(this, ReplayTimeActivity.class);
        startActivityForResult(intent, 2);
    }

    /** setting **/
    public void gotoSettingActivity() {
        // Talking and recording are stopped before the fragment is handed to the app as its
        // background video, so the settings screen does not inherit an active session.
        video.stopTalk();
        video.stopVideoRecord();

        NetViewApp.nvApp.setBackgroundVideo(video);
        Intent intent = new Intent(this, SettingActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Only the positive button acts, calling lockPress(true); no path in this dialog sends false.
     */
    public void showLockDialog(){
        AlertDialog dialog = new AlertDialog.Builder(this)
        .setTitle(R.string.str_lock)
        .setMessage(R.string.if_open)
        .setPositiveButton(R.string.util_err_alert_button_ok_str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                video.lockPress(true);
                dialog.dismiss();
            }
        })
        .setNegativeButton(R.string.cancel_str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .create();
        dialog.show();
    }

    /** history list **/
    public void goToMoveListActivity() {
        // Video is released before the reachability check, so playback stops even when only the
        // error dialog appears. For LOCAL or UNKNOWN reachability it shows the storage-unavailable
        // error instead of the move list.
        video.releaseVideo();
        if (cameraNode.reachable == NVDeviceNode.NodeReachable.LOCAL|| cameraNode.reachable == NVDeviceNode.NodeReachable.UNKNOWN) {
            NVBusinessUtilA.getErrorAlertDialogWithMessage(getString(R.string.setting_storage_unavailable),BaseVedioActivity.this).show();
        } else {
            Intent intent = new Intent(this, MoveListActivity.class);
            startActivity(intent);
        }
    }

    /** revoke **/
    public void gotoShareDeviceActivity() {
        // Uses the same release-then-check order and the same storage-unavailable message as
        // goToMoveListActivity, but opens the revoke screen.
        video.releaseVideo();
        if (cameraNode.reachable == NVDeviceNode.NodeReachable.LOCAL|| cameraNode.reachable == NVDeviceNode.NodeReachable.UNKNOWN) {
            NVBusinessUtilA.getErrorAlertDialogWithMessage(getString(R.string.setting_storage_unavailable),BaseVedioActivity.this).show();
        } else {
            Intent intent = new Intent(this, RevokeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Applies at most one parameter per call, chosen by its runtime type. A lock parameter changes
     * the lock checkbox's enabled state rather than its checked state. The refresh runs for any
     * non-null info, even one whose param is null.
     */
    private void updatePluginButtonState(NVCameraPluginInfo currPluginInfo) {
        if (currPluginInfo != null) {
            if(currPluginInfo.param != null ){
                if(currPluginInfo.param instanceof NVCameraPluginParamAudio){
                    NVCameraPluginParamAudio param = (NVCameraPluginParamAudio)(currPluginInfo.param);
                    aduioCB.setChecked(param.audioOn);
                }else if(currPluginInfo.param instanceof NVCameraPluginParamFlip){
                    NVCameraPluginParamFlip param = (NVCameraPluginParamFlip)(currPluginInfo.param);
                    flipCB.setChecked(param.flipOn);
                }else if(currPluginInfo.param instanceof NVCameraPluginParamLight){
                    NVCameraPluginParamLight param = (NVCameraPluginParamLight)(currPluginInfo.param);
                    lightCB.setChecked(param.lightOn);
                }else if(currPluginInfo.param instanceof NVCameraPluginParamLock){
                    NVCameraPluginParamLock param = (NVCameraPluginParamLock)(currPluginInfo.param);
                    lockCB.setEnabled(param.lockOn);
                }
            }
            refreshAllButton();
        }
    }

    /**
     * Updates the fragment's controls first and then mirrors them onto the activity layout, so the
     * mirror copies already-refreshed values.
     */
    private void refreshAllButton() {
        ratio_spinner.getVisibility();
        updateHorizeButtonView();
        updateVerticalButtonView();
    }
    
    /**
     * Does nothing until a VideoControlFragment has been set. Otherwise it hands over romVer and
     * every bound checkbox so the fragment can redraw its buttons.
     */
    private void updateHorizeButtonView(){
        if(currVideoControlFragment != null){
            currVideoControlFragment.updateFragmentButtonView(this,romVer,captureCB,talkCB,recordCB,flipCB,lightCB,babymusicCB,aduioCB,lockCB);
        }
    }

    /**
     * Assigned in initVideoView. Every method here that calls into it assumes that has already
     * happened.
     */
    CamPlayFragment video;
    OnUICamUpdateListener onCamControllLister = new OnUICamUpdateListener() {
        // With the player ready but no stream yet, capture, record and talk stay disabled while
        // the settings toggles are usable.
        @Override
        public void onPlayerReady() {
            captureCB.setEnabled(false);
            recordCB.setEnabled(false);
            talkCB.setEnabled(false);
            flipCB.setEnabled(true);
            lightCB.setEnabled(true);
            lockCB.setEnabled(true);
            babymusicCB.setEnabled(true);
            aduioCB.setEnabled(true);
            refreshAllButton();
            isPlaying = false;
        }

        // While connecting, talk is allowed but audio is disabled until onPlaying enables it.
        @Override
        public void onPlayerConnecting() {
            captureCB.setEnabled(false);
            recordCB.setEnabled(false);
            talkCB.setEnabled(true);
            flipCB.setEnabled(true);
            lightCB.setEnabled(true);
            lockCB.setEnabled(true);
            babymusicCB.setEnabled(true);
            aduioCB.setEnabled(false);
            refreshAllButton();
        }
        // The two listed codeType values each clear one button's animation. Hardware controls are
        // disabled when romVer is 0 or less or iTaskType is 2. Example: romVer 0 disables flip,
        // light, talk and lock while capture and record are enabled. Each call also syncs the
        // camera clock with the phone time, using the app's auto-sync setting.
        @Override
        public void onPlaying(int codeType , int iTaskType) {
            switch (codeType) {
                case 504:
                    talkCB.clearAnimation();
                    break;
                case 505:
                    recordCB.clearAnimation();
                    break;
            }
            captureCB.setEnabled(true);
            recordCB.setEnabled(true);
            if(romVer <= 0 || iTaskType == 2){
                flipCB.setEnabled(false);
                lightCB.setEnabled(false);
                talkCB.setEnabled(false);
                lockCB.setEnabled(false);
            }else {
                flipCB.setEnabled(true);
                lightCB.setEnabled(true);
                talkCB.setEnabled(true);
                lockCB.setEnabled(true);
            }
            babymusicCB.setEnabled(true);
            aduioCB.setEnabled(true);
            isPlaying = true;
            syncTime(System.currentTimeMillis(),NetViewApp.nvApp.isSyncPhoneTime());
            refreshAllButton();
        }

        // During recording only capture and record stay enabled. The pulse started on recordCB is
        // copied to the mirror layout by updateVerticalButtonView.
        @Override
        public void onRecording() {
            captureCB.setEnabled(true);
            recordCB.setEnabled(true);
            talkCB.setEnabled(false);
            flipCB.setEnabled(false);
            lightCB.setEnabled(false);
            lockCB.setEnabled(false);
            babymusicCB.setEnabled(false);
            aduioCB.setEnabled(false);
            Animation anim = AnimationUtils.loadAnimation(BaseVedioActivity.this, R.anim.record_button_anim);
            recordCB.startAnimation(anim);
            refreshAllButton();
        }

        // Mirrors onRecording, with talk left enabled so it can be stopped, and record disabled.
        @Override
        public void onTalking() {
            captureCB.setEnabled(true);
            recordCB.setEnabled(false);
            talkCB.setEnabled(true);
            flipCB.setEnabled(false);
            lightCB.setEnabled(false);
            lockCB.setEnabled(false);
            babymusicCB.setEnabled(false);
            aduioCB.setEnabled(false);
            Animation anim = AnimationUtils.loadAnimation(BaseVedioActivity.this, R.anim.talk_button_anim);
            talkCB.startAnimation(anim);
            refreshAllButton();
        }

        // Clears both pulses and the rate text but leaves each control's enabled state as the
        // previous callback set it.
        @Override
        public void onStop(int codeType) {
            talkCB.clearAnimation();
            recordCB.clearAnimation();
            wif_rate.setText("");
            refreshAllButton();
            isPlaying = false;
        }

        // Forwards to saveVideoAndShow, which releases playback and opens the record share screen.
        @Override
        public void onVideoRecordComplete(String filePath, String vedioName) {
            saveVideoAndShow(filePath, vedioName);
        }

        @Override
        public void onPluginInfoUpdte(NVCameraPluginInfo currPluginInfo) {
            updatePluginButtonState(currPluginInfo);
        }

        // A rate update marks playback as active even before any onPlaying callback.
        @Override
        public void onRateUpadte(String kB) {
            wif_rate.setText("" + kB);
            isPlaying = true;
        }

        @Override
        public void onFPSUpdate(int fps) {

        }

        // Masks the action so pointer-index bits do not hide ACTION_DOWN. In landscape it asks the
        // control fragment to hide itself after 3000 milliseconds.
        @Override
        public void onVideoViewTouch(View v, MotionEvent event) {
            final int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (currVideoControlFragment != null) {
                            currVideoControlFragment.startHiddenTask(BaseVedioActivity.this, 3000L);
                        }
                    }
            }
        }

		// Enum names are compared. For ALREADY_LOGIN it hides talk and the quality spinner,
		// refreshes the controls and shows the already-call notice; any other reason is ignored.
		@Override
		public void onClientLoginTranServiceError(LOGIN_FAILURE_REASON reason) {
			if(LOGIN_FAILURE_REASON.ALREADY_LOGIN.name().equals(reason.name())){
				talkCB.setVisibility(View.GONE);
				ratio_spinner.setVisibility(View.GONE);
				refreshAllButton();
				NVBusinessUtilA.getInfoAlertDialogWithMessage(R.string.already_call,BaseVedioActivity.this).show();
			}
		}
    };
    

}
