/*
 * init stores the doorbell, node and listener. play builds a fresh player for each session, binds
 * it with a StatusHandler tied to that player, and starts it. releaseVideo clears the player field
 * before queueing the stop on the worker. The field always names the current session: UI actions
 * copy it to a local and queue work for that instance, and the handler compares its owner with the
 * field to ignore stale players. Decoded frames arrive in videoFrameUpdate and thumbnails in
 * saveThumb; records, captures and thumbnails are written under the app's files directory.
 */
package com.melsatra.android.media.player.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvenix.echocancelling.Standardization;
import com.belvenix.net.packet.tran.LOGIN_FAILURE_REASON;
import com.melsatra.android.media.player.BaseCameraPlayer;
import com.melsatra.android.media.player.CameraPlayerInterf;
import com.melsatra.android.media.player.CameraPlayerV1;
import com.melsatra.android.media.player.CameraPlayerV2;
import com.melsatra.android.media.player.VideoFrameCallbackInterf;
import com.melsatra.client.sdkandroid2.R;
import com.melsatra.clientj.camera.control.NVCameraControllerInterf;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamAudio;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamFlip;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLight;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLock;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLullaby;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamPTZ;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamSyncTime;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamTimeZone;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The video view of a camera and its controls. It plays the current node live (task type 1)
 * from onResume while no player is held, or from a replay time (task type 2). Player and camera
 * calls that touch the network run in order on one worker thread; the player's STATUS_ codes
 * reach the listener on the main thread. While gesture tracking is on, arrows show over the
 * picture and a swipe on it pans or tilts the camera by the degree size.
 */
public class CamPlayFragment extends Fragment implements VideoFrameCallbackInterf {
    /**
     * Log tag used when a JPEG write fails.
     */
    private static final String TAG = "CamPlayFragment";
    /**
     * Labels shown in the spinner; the chosen position, 0 to 2, is the level sent to the player.
     */
    private static final String[] QUALITY = {"HD", "SD", "LD"};

    /**
     * Set only for a doorbell call; when it is present, play uses initBell instead of init.
     */
    private NVDeviceEvent.ParamDoorBell bell;
    private NVDeviceNode node;
    private OnUICamUpdateListener listener;
    /**
     * Null when no session is held. Each action copies it to a local first, so queued work targets
     * the player that was current when the action ran.
     */
    private CameraPlayerInterf player;
    /**
     * 1 for live and 2 for replay; it is passed to the listener with each playing update.
     */
    private int taskType = 1;
    private boolean muted, lullabyOn;
    /**
     * volatile because the status handler and releaseVideo set these flags, and isTalking and
     * isRecording read them.
     */
    private volatile boolean talking, recording;
    /**
     * Paths of the latest recording, kept for the compress-end status, which deletes the two
     * sources and reports the target.
     */
    private String recordTarget, recordVideo, recordAudio;
    private String currCapturePath;
    /**
     * Newest decoded frame: the decoding thread writes it, and the UI post and saveCaptureImage
     * read it.
     */
    private volatile Bitmap lastFrame;
    private ImageView videoView;
    /**
     * Filled in onCreateView; until then the entries are null, and setShowGestureArrow skips them.
     */
    private final ImageView[] arrows = new ImageView[4];
    private boolean showGestureArrow;
    private int degreeSize;
    private float downX, downY;
    /**
     * Null until the camera reports its time zone through a sensor update.
     */
    private Integer timeZone;
    private Spinner qualitySpinner;
    /**
     * Moves frame updates from the decoding thread onto the main thread.
     */
    private final Handler ui = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so queued player and camera calls run in the order they were submitted;
     * onDestroy shuts it down.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code: the black picture view, with the four arrows layered over it.
        FrameLayout root = new FrameLayout(inflater.getContext());
        videoView = new ImageView(inflater.getContext());
        videoView.setBackgroundColor(0xff000000);
        // Every touch goes to the listener first and then to swipe; returning true keeps the
        // gesture's events coming, so ACTION_UP is seen.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) {
                    listener.onVideoViewTouch(v, event);
                }
                swipe(event);
                return true;
            }
        });
        root.addView(videoView);
        // Right, down, left and up, each at its edge of the picture.
        int[] gravity = {Gravity.RIGHT | Gravity.CENTER_VERTICAL, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                Gravity.LEFT | Gravity.CENTER_VERTICAL, Gravity.TOP | Gravity.CENTER_HORIZONTAL};
        for (int i = 0; i < arrows.length; i++) {
            arrows[i] = new ImageView(inflater.getContext());
            arrows[i].setImageResource(R.drawable.triangle_right);
            // Rotations of 0, 90, 180 and 270 degrees point the right triangle right, down, left
            // and up, matching the gravity order.
            arrows[i].setRotation(90 * i);
            root.addView(arrows[i], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity[i]));
        }
        // Applies an arrow visibility that was set before the view existed.
        setShowGestureArrow(showGestureArrow);
        return root;
    }

    /** A swipe longer than the touch slop moves the camera along its longer axis. */
    private void swipe(MotionEvent event) {
        // The down point is stored on every touch, but the move is judged only at ACTION_UP and
        // only while the arrows are shown.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && showGestureArrow) {
            float dx = event.getX() - downX, dy = event.getY() - downY;
            // Example: with a 24 px slop, lifting 30 px right and 10 px down passes the check, and
            // since |dx| > |dy| the camera pans right. A 20 px move does nothing, and equal |dx|
            // and |dy| count as vertical.
            if (Math.max(Math.abs(dx), Math.abs(dy)) > ViewConfiguration.get(videoView.getContext()).getScaledTouchSlop()) {
                NVCameraPluginParamPTZ param = new NVCameraPluginParamPTZ();
                if (Math.abs(dx) > Math.abs(dy)) {
                    param.direction = dx > 0 ? NVCameraPluginParamPTZ.DIRECTION_RIGHT : NVCameraPluginParamPTZ.DIRECTION_LEFT;
                } else {
                    param.direction = dy > 0 ? NVCameraPluginParamPTZ.DIRECTION_DOWN : NVCameraPluginParamPTZ.DIRECTION_UP;
                }
                // The step is the value setContrlDegreeSize last set, or 0 if it was never called.
                param.step = degreeSize;
                setPlugin(param);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If a player is still held on resume, it is kept; only when no player is held and a node
        // is known does a live, unmuted session start.
        if (player == null && node != null) {
            livePlay(false);
        }
    }

    @Override
    public void onDestroy() {
        // Release comes before shutdown, so the stop task is queued while the worker still accepts
        // work; shutdown still runs tasks already queued.
        releaseVideo();
        worker.shutdown();
        super.onDestroy();
    }

    /**
     * Must be called before the fragment resumes for onResume to start playback; without a node,
     * nothing plays.
     */
    public void init(NVDeviceEvent.ParamDoorBell bell, NVDeviceNode node, OnUICamUpdateListener listener) {
        this.bell = bell;
        this.node = node;
        this.listener = listener;
    }

    /** Live from now; mute silences the camera's sound here. */
    public void livePlay(boolean mute) {
        // Does not release a held player; replayPlay is the one that releases first.
        play(1, System.currentTimeMillis(), mute);
    }

    /** The camera's recording from startTime. */
    public void replayPlay(long startTime) {
        // The live player is stopped first, and its stop status still reaches the listener.
        releaseVideo();
        play(2, startTime, false);
    }

    public boolean isReplaying() {
        // True only while a replay player is held; after releaseVideo it is false, whatever the
        // last task type was.
        return player != null && taskType == 2;
    }

    /** V2 (separate audio connection) where echo cancellation is on, V1 otherwise. */
    private void play(int type, long startTime, boolean mute) {
        // Set before the player starts, so status messages from it see the new task type and mute
        // choice.
        taskType = type;
        muted = mute;
        // The flag is read at each play, so setEchoCancellation affects the next session, not the
        // current one.
        final CameraPlayerInterf p = BaseCameraPlayer.auioEchoCancellation
                ? new CameraPlayerV2(getActivity().getApplicationContext())
                : new CameraPlayerV1(getActivity().getApplicationContext());
        player = p;
        // Each player gets its own handler that remembers it, which is how handleMessage tells the
        // current player from released ones.
        p.bind(this, new StatusHandler(p));
        // With a bell, the player is set up for the doorbell call; both paths pass the same key
        // manager, task type and start time.
        if (bell != null) {
            p.initBell(node, NVRestFactory.getKeyManager(), type, startTime, bell);
        } else {
            p.init(node, NVRestFactory.getKeyManager(), type, startTime);
        }
        // play runs on the calling thread, not on the worker.
        p.getPlayerController().play();
    }

    /**
     * Stops the microphone, then the stream. Its STATUS_STOPED still reaches the listener as
     * onStop.
     */
    public void releaseVideo() {
        // The field is cleared at once, so new actions and status checks see no player while the
        // queued task stops the old one.
        final CameraPlayerInterf p = player;
        player = null;
        // Reset here because the old player's later talk-end or record-end statuses are dropped as
        // stale and would never clear them.
        talking = false;
        recording = false;
        if (p != null) {
            run(new Runnable() {
                public void run() {
                    // The microphone stops before the stream, in that order, on the worker.
                    p.getPlayerController().stopTalking();
                    p.getPlayerController().stop();
                }
            });
        }
    }

    private void run(Runnable task) {
        // After onDestroy has shut down the worker, tasks are dropped silently instead of making
        // execute throw RejectedExecutionException.
        if (!worker.isShutdown()) {
            worker.execute(task);
        }
    }

    /**
     * Delivers one player's status messages on the main thread.
     */
    private class StatusHandler extends Handler {
        private final CameraPlayerInterf owner;

        StatusHandler(CameraPlayerInterf owner) {
            super(Looper.getMainLooper());
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            // A released player's news is dropped, except the stop that releasing it causes.
            if (listener == null || (owner != player && msg.what != BaseCameraPlayer.STATUS_STOPED)) {
                return;
            }
            switch (msg.what) {
                case BaseCameraPlayer.STATUS_INITED:
                case BaseCameraPlayer.STATUS_BINDED:
                    listener.onPlayerReady();
                    break;
                case BaseCameraPlayer.STATUS_CONNECT_START:
                    listener.onPlayerConnecting();
                    break;
                case BaseCameraPlayer.STATUS_CONNECT_SUCC:
                    // For sessions started muted, the mute is applied once the connection
                    // succeeds, and it runs on the worker.
                    if (muted) {
                        run(new Runnable() {
                            public void run() {
                                owner.getPlayerController().mute();
                            }
                        });
                    }
                    listener.onPlaying(msg.what, taskType);
                    break;
                case BaseCameraPlayer.STATUS_VIDEO_DECODED:
                    listener.onPlaying(msg.what, taskType);
                    break;
                case BaseCameraPlayer.STATUS_CONNECT_FAIL:
                case BaseCameraPlayer.STATUS_CONNECT_BROKEN:
                case BaseCameraPlayer.STATUS_STOPED:
                    // Any end of the stream also ends talking; the recording flag is left
                    // unchanged.
                    talking = false;
                    listener.onStop(msg.what);
                    break;
                case BaseCameraPlayer.STATUS_TALKING_START:
                    talking = true;
                    listener.onTalking();
                    break;
                case BaseCameraPlayer.STATUS_TALKING_END:
                    talking = false;
                    listener.onPlaying(504, taskType);
                    break;
                case BaseCameraPlayer.STATUS_RECORDING_START:
                    recording = true;
                    listener.onRecording();
                    break;
                case BaseCameraPlayer.STATUS_RECORDING_END:
                    recording = false;
                    listener.onPlaying(505, taskType);
                    break;
                case BaseCameraPlayer.STATUS_RECORDING_COMPRESS_END:
                    // Compression has finished, so the raw sources are deleted and the MP4 path
                    // and file name are reported; the paths are the ones the last startVideoRecord
                    // set.
                    new File(recordVideo).delete();
                    new File(recordAudio).delete();
                    listener.onVideoRecordComplete(recordTarget, new File(recordTarget).getName());
                    break;
                case BaseCameraPlayer.STATUS_FPS_CHANGE:
                    listener.onFPSUpdate((Integer) msg.obj);
                    break;
                case BaseCameraPlayer.STATUS_SENSOR_UPDATE:
                    NVCameraPluginInfo info = (NVCameraPluginInfo) msg.obj;
                    // The time zone is cached for getTimeZone before the report is passed on.
                    if (info.param instanceof NVCameraPluginParamTimeZone) {
                        timeZone = ((NVCameraPluginParamTimeZone) info.param).timeZone;
                    }
                    listener.onPluginInfoUpdte(info);
                    break;
                case BaseCameraPlayer.STATUS_UPDATE_FLOW_RATE:
                    listener.onRateUpadte((String) msg.obj);
                    break;
                case BaseCameraPlayer.STATUS_LOGIN_TRAN_SERVER_ERROR:
                    listener.onClientLoginTranServiceError((LOGIN_FAILURE_REASON) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /** Runs on the decoding thread. */
    @Override
    public void videoFrameUpdate(Bitmap bitmap) {
        // Only the newest bitmap is kept; a queued post shows whatever lastFrame holds when it
        // runs, so a burst of frames may show the latest frame several times.
        lastFrame = bitmap;
        ui.post(new Runnable() {
            @Override
            public void run() {
                // Guards against a post that runs before onCreateView has created the view.
                if (videoView != null) {
                    videoView.setImageBitmap(lastFrame);
                }
            }
        });
    }

    /** The device's thumbnail, files/thumb/(serial).jpg; runs on the decoding thread. */
    @Override
    public void saveThumb(Bitmap bitmap) {
        // Overwrites the node's previous thumbnail, and needs node to be set.
        writeJpeg(bitmap, new File(folder("thumb"), node.serialNumber + ".jpg"));
    }

    public void setContrlDegreeSize(int size) {
        degreeSize = size;
    }

    /**
     * Also gates swipes in swipe; before onCreateView, only the flag is stored.
     */
    public void setShowGestureArrow(boolean show) {
        showGestureArrow = show;
        for (ImageView arrow : arrows) {
            if (arrow != null) {
                arrow.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The argument order is height, then width; needs onCreateView to have run and the view to
     * have layout params.
     */
    public void setVideoScreenSize(int h, int w) {
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        lp.height = h;
        lp.width = w;
        videoView.setLayoutParams(lp);
    }

    /** Fills the spinner with the quality levels (0 is the best); a choice goes to the player. */
    public Spinner initQualitySelectView(Spinner spinner, final int colorRes) {
        // Stored even when null, so showVideoQualitySpinner can check it.
        qualitySpinner = spinner;
        if (spinner == null) {
            return null;
        }
        // Colors each label shown in the closed spinner with colorRes; drop-down rows keep their
        // default color, since only getView is overridden.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(spinner.getContext(), android.R.layout.simple_spinner_item, QUALITY) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(view.getResources().getColor(colorRes));
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Shows the held player's level, or 0 (HD) when none is playing.
        spinner.setSelection(player == null ? 0 : player.getMediaQualityLevel());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // The choice goes to whichever player is current when it is made, not the one held
                // at setup.
                final CameraPlayerInterf p = player;
                if (p != null) {
                    run(new Runnable() {
                        public void run() {
                            p.setMediaQualityLevel(position);
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return spinner;
    }

    public void showVideoQualitySpinner(boolean show) {
        if (qualitySpinner != null) {
            qualitySpinner.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** The players' echo flag; turning it on also fetches the calibration, prompting when none is stored. */
    public void setEchoCancellation(boolean on) {
        // Static, so it applies to every fragment's next player.
        BaseCameraPlayer.auioEchoCancellation = on;
        if (on && getActivity() != null) {
            Standardization.getStandardization(getActivity());
        }
    }

    private void setPlugin(NVCameraPluginParam param) {
        final CameraPlayerInterf p = player;
        // The info carries id 0 and this single parameter, and the list sent contains only this
        // one item.
        final NVCameraPluginInfo info = new NVCameraPluginInfo(0, param);
        if (p != null) {
            run(new Runnable() {
                public void run() {
                    NVCameraControllerInterf controller = p.getCameraController();
                    // When the player has no camera controller, the command is dropped.
                    if (controller != null) {
                        controller.setPlugins(Collections.singletonList(info));
                    }
                }
            });
        }
    }

    /**
     * Each of these presses builds one plugin parameter and sends it through setPlugin; without a
     * player, nothing happens.
     */
    public void flipPress(boolean on) {
        NVCameraPluginParamFlip param = new NVCameraPluginParamFlip();
        param.flipOn = on;
        setPlugin(param);
    }

    public void aduioPress(boolean on) {
        NVCameraPluginParamAudio param = new NVCameraPluginParamAudio();
        param.audioOn = on;
        setPlugin(param);
    }

    public void lightPress(boolean on) {
        NVCameraPluginParamLight param = new NVCameraPluginParamLight();
        param.lightOn = on;
        setPlugin(param);
    }

    public void lockPress(boolean on) {
        NVCameraPluginParamLock param = new NVCameraPluginParamLock();
        param.lockOn = on;
        setPlugin(param);
    }

    /** Turns the lullaby on; a second press turns it off. */
    public void showBabyMusic() {
        // Starts off for each fragment and flips on every call; the camera's reported state never
        // updates it.
        lullabyOn = !lullabyOn;
        NVCameraPluginParamLullaby param = new NVCameraPluginParamLullaby();
        param.lullabyOn = lullabyOn;
        setPlugin(param);
    }

    public void changeTimeZone(int timeZone, Handler resultHandler) {
        NVCameraPluginParamTimeZone param = new NVCameraPluginParamTimeZone();
        param.timeZone = timeZone;
        // Only sends the new zone; the timeZone field changes only when the camera reports back.
        setPlugin(param);
    }

    /** The camera's time zone as its plugin state last reported it, null before any report. */
    public Integer getTimeZone() {
        return timeZone;
    }

    public void syncTime(boolean autosync, long time, Handler resultHandler) {
        // Sends the autosync flag and the explicit time together in one plugin command.
        NVCameraPluginParamSyncTime param = new NVCameraPluginParamSyncTime();
        param.autosync = autosync;
        param.time = time;
        setPlugin(param);
    }

    public boolean isTalking() {
        return talking;
    }

    public void startTalk() {
        // Does not check talking; the player decides, and STATUS_TALKING_START is what sets the
        // flag.
        final CameraPlayerInterf p = player;
        if (p != null) {
            run(new Runnable() {
                public void run() {
                    p.getPlayerController().startTalking();
                }
            });
        }
    }

    public void stopTalk() {
        final CameraPlayerInterf p = player;
        // Sends a stop only while talking is reported, so a stop made before the start status
        // arrives is skipped.
        if (p != null && talking) {
            run(new Runnable() {
                public void run() {
                    p.getPlayerController().stopTalking();
                }
            });
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /** Records into files/record: the raw streams first, the MP4 when stopped. */
    public void startVideoRecord() {
        final CameraPlayerInterf p = player;
        if (p == null) {
            return;
        }
        // The base path is files/record/(serial)_(yyyyMMdd_HHmmss), and the three files differ
        // only by extension.
        String base = new File(folder("record"), stamp()).getPath();
        recordTarget = base + ".mp4";
        recordVideo = base + ".h264";
        recordAudio = base + ".ulaw";
        // Local copies, so the paths of a later recording cannot change what this task sends.
        final String target = recordTarget, video = recordVideo, audio = recordAudio;
        run(new Runnable() {
            public void run() {
                p.getPlayerController().setRecordPath(target, video, audio);
                p.getPlayerController().startRecording();
            }
        });
    }

    public void stopVideoRecord() {
        final CameraPlayerInterf p = player;
        // Like stopTalk, this is ignored until the recording-start status has arrived.
        if (p != null && recording) {
            run(new Runnable() {
                public void run() {
                    p.getPlayerController().stopRecording();
                }
            });
        }
    }

    /** Writes the last frame shown as a JPEG under files/capture; blocks, so not on the main thread. */
    public void saveCaptureImage() {
        // Cleared first, so a caller reading getCurrCapturePath after a failed or frameless
        // capture gets null.
        currCapturePath = null;
        Bitmap frame = lastFrame;
        if (frame == null) {
            return;
        }
        // Uses the same serial-and-time stamp as recordings, inside the capture folder.
        File file = new File(folder("capture"), stamp() + ".jpg");
        if (writeJpeg(frame, file)) {
            currCapturePath = file.getPath();
        }
    }

    private static boolean writeJpeg(Bitmap bitmap, File file) {
        // Returns true once the stream has opened and closed without an IOException;
        // try-with-resources closes it on every path, and the quality is 90 of 100.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "jpeg", e);
            return false;
        }
    }

    public String getCurrCapturePath() {
        return currCapturePath;
    }

    private File folder(String name) {
        // mkdirs does nothing when the folder already exists; getActivity requires the fragment to
        // be attached.
        File dir = new File(getActivity().getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }

    private String stamp() {
        // Locale.US keeps the digits ASCII whatever the device locale; the time is local, to the
        // second.
        return node.serialNumber + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }
}
