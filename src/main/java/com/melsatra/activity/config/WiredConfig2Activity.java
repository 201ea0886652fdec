/*
 * Runs the second wired-camera setup screen, where the user types or scans a camera serial number.
 * The number is checked locally by NVBusinessUtilA, then looked up through NVDeviceRegistManager.
 * A successful lookup opens ConfigLoadingActivity with the serial number and add mode. A scan
 * comes back through onActivityResult and only fills the text field, so the user still taps next
 * to look it up. The lookup callbacks show and dismiss the shared progress dialog pb, and the add
 * mode also picks which help page opens.
 */
package com.melsatra.activity.config;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melsatra.AddCameraStep2Activity;
import com.melsatra.CamHelpActivity;
import com.melsatra.NVBaseActivity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceOpenInfoResponse;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceRegistManager;
import com.melsatra.misc.WarningDialog;
import com.melsatra.oneeasy.R;

public class WiredConfig2Activity extends NVBaseActivity implements View.OnClickListener {

    EditText qrcode_et;
    TextView need_help;
    
    TextView navbar_label_tv;
    
    /**
     * Read from the intent with default 13. It is forwarded to ConfigLoadingActivity and decides
     * the help page.
     */
    int mode;
    private ProgressDialog pd;

    private Activity mainActivity;
    /**
     * Created in findView during onCreate, which must happen before any lookup so the callbacks
     * below have a dialog to show and dismiss.
     */
    ProgressDialog pb;
    
    /**
     * Written from the text field in onClick and again in checkDeviceInfo. The success callback
     * reads this field, not the deviceID it receives, when opening the next screen.
     */
    String serialNumber;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.config_wired_activity2);
        mode = getIntent().getIntExtra("key add mode", 13);
        mainActivity = this;
        NetViewApp.getInstanc().addBackGroundActivity(mainActivity);
        findView();
    }

    private void findView() {
        pb = new ProgressDialog(this);
        qrcode_et = findViewById(R.id.camera_id_et);
        need_help = findViewById(R.id.need_help);
        need_help.setText(Html.fromHtml("<u>" + getString(R.string.config_smartdevice_need_help) + "</u>"));
        navbar_label_tv = findViewById(R.id.navbar_label_tv);
        navbar_label_tv.setText(getString(R.string.navbar_label_addcamera_str));
        findViewById(R.id.next_btn).setOnClickListener(this);
        findViewById(R.id.need_help).setOnClickListener(this);
        findViewById(R.id.scan_qrcode_btn).setOnClickListener(this);
        findViewById(R.id.navbar_next_button_tv).setOnClickListener(this);
        findViewById(R.id.navbar_back_button_tv).setOnClickListener(this);
        findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
        
    }
    
    /**
     * Lookup callbacks. A lookup shows pb when it starts and dismisses it on success or error. On
     * success this screen stays open underneath ConfigLoadingActivity. The registration-success
     * callback is left empty because this screen only looks devices up.
     */
    NVDeviceRegistManager registManager = new NVDeviceRegistManager() {

        @Override
        public void onUIStartRquets() {
            pb.show();
        }

        @Override
        public void onUIGetDeviceInfoScuess(NVRestAPIGetDeviceOpenInfoResponse resInfo, String deviceID) {
            pb.dismiss();
            ConfigLoadingActivity.gotConfigLoadingActivity(mainActivity, serialNumber, mode);
        }

        @Override
        public void onUIRegistDeviceToUserScuess() {
        }

        @Override
        public void onUIRqeustError(NVAPIException e) {
            // On failure the dialog is closed and the exception is shown in a WarningDialog,
            // leaving the typed number in place for another try.
            pb.dismiss();
            new WarningDialog(mainActivity, e).show();
        }
    };
    
    /**
     * validateCameraID returns 0 for an acceptable number, and only then does the network lookup
     * start. Any other code is turned into a message shown in an error alert, and no request is
     * sent.
     */
    private void checkDeviceInfo(String serialNumber) {
        this.serialNumber = serialNumber;
        int code = NVBusinessUtilA.validateCameraID(serialNumber);
        if(code == 0) {
            registManager.asyncGetDeviceInfo(serialNumber);
        }else {
            final String message = NVBusinessUtilA.getMessageByUtilCode(code, this);
            NVBusinessUtilA.getErrorAlertDialogWithMessage(message, this).show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navbar_back_button_tv:
                finish();
            break;

            case R.id.next_btn:
                // Outside login mode the lookup is skipped and the screen simply closes.
                if(NVAppManager.getInstance().isLoginMode(this)) {
                    serialNumber = qrcode_et.getText().toString();
                    checkDeviceInfo(serialNumber);
                }else {
                    finish();
                }
            break;
            
            case R.id.need_help:
                // Mode 14 opens the PT help page; every other mode, including the default 13,
                // opens the NV3 page.
                if(mode == 14) {
                    CamHelpActivity.start(mainActivity, CamHelpActivity.MODE_WIRED_CONFIG_HELP_PT);
                }else {
                    CamHelpActivity.start(mainActivity, CamHelpActivity.MODE_WIRED_CONFIG_HELP_NV3);
                }
            break;
            
            case R.id.scan_qrcode_btn:
                // The scanner's answer is handled in onActivityResult under request code 12.
                AddCameraStep2Activity.startScanCode(mainActivity);
            break;
         
            default:
            break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 12:
            // Only a successful result with a non-empty SCAN_RESULT replaces the field. A
            // cancelled or empty scan leaves the typed text untouched.
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                if(contents !=null && contents.length() >0) {
                    qrcode_et.setText(contents);
                }
            }
            break;
        default:
            // Any other request code is only logged and otherwise ignored.
            Log.e("Add","recv unexpected result code, request code="+requestCode);
            break;
        }
    }

    /**
     * The mode goes under "key add mode", which onCreate reads back. The slide transition is set
     * before startActivity.
     */
    public static void gotWiredConfig2Activity(Activity activity, int mode) {
        Intent i = new Intent(activity, WiredConfig2Activity.class);
        i.putExtra("key add mode", mode);
        activity.overridePendingTransition(R.anim.in_right2left, R.anim.out_right2left);
        activity.startActivity(i);
    }
    
    
}
