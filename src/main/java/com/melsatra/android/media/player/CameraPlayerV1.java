/*
 * Drives one camera connection that carries both video and audio through a single controller. init
 * or initBell stores the device, task type and a one-day time window, and bind stores the frame
 * callback and handler. The PlayerControlInterf from getPlayerController then starts and ends the
 * connection, talking, muting and recording. Each play() connects on its own worker thread and
 * reports start, success or failure through statusUpdate. The typeAndLevel map holds the quality
 * level per media type; it is sent on connect, and setMediaQualityLevel and changeVoIPMode rewrite
 * or resend it.
 */
package com.melsatra.android.media.player;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.melsatra.android.media.NVMediaConverter;
import com.melsatra.android.media.NVMediaRecordResult;
import com.melsatra.android.media.NetviewCodec;
import com.melsatra.clientj.camera.NVCameraControlFactory;
import com.melsatra.clientj.camera.control.NVCameraAudioDirection;
import com.melsatra.clientj.camera.control.NVCameraControllerInterf;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.util.HashMap;
import java.util.Map;

public class CameraPlayerV1 extends BaseCameraPlayer implements CameraPlayerInterf {

    String TAG = "CameraPlayerV1";
    PlayerControlInterf playerControlInterf;
    private String record_targetPath;
    private String record_videoSrcPath;
    private String record_audioSrcPath;
    /**
     * Set only by changeVoIPMode, after it has sent its channel change; setMediaQualityLevel reads
     * it to hold back its own change while VoIP is on.
     */
    private boolean VoIPOn = false;
    /**
     * Starts at 0 to match the seeded map entries, so setMediaQualityLevel(0) on a new player
     * returns without changing anything.
     */
    private int mediaQualityLevel = 0;
    /**
     * Passed to connectMedia or connectRing on connect and to changeChannel later;
     * setMediaQualityLevel replaces it with a new map rather than editing it.
     */
    private Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> typeAndLevel = new HashMap<>();

    public CameraPlayerV1(Context context) {
        super(context);
        // Both entries are seeded at level 0, so a connect made before any setMediaQualityLevel
        // asks for video and audio at level 0.
        typeAndLevel.put(NVCameraChannelInfo.NVMediaChannelMediaType.VIDEO, 0);
        typeAndLevel.put(NVCameraChannelInfo.NVMediaChannelMediaType.AUDIO, 0);
        initPlayerControlInterf();
    }

    @Override
    public void bind(final VideoFrameCallbackInterf callbackInterf, final Handler handler) {
        if (callbackInterf != null) {
            this.callbackInterf = callbackInterf;
        }
        if (handler != null) {
            this.handler = handler;
        }
        statusUpdate(STATUS_BINDED);
    }

    @Override
    public void initBell(NVDeviceNode deviceNode, NVKeyManager keymanager, int tasktype, Long starttime, NVDeviceEvent.ParamDoorBell bell){
        this.bell = bell;
        this.deviceNode = deviceNode;
        this.keyManager = keymanager;
        PLAYER_NAME = deviceNode.serialNumber;
        iTaskType = tasktype;
        // A null starttime means now.
        iStartTimeMills = starttime != null ? starttime : System.currentTimeMillis();
        // The window ends one day after the start: 86,400,000 ms = 24 h, so a start of 1,000 gives
        // a stop of 86,401,000.
        iStopTimeMills = iStartTimeMills + 86400000L;
        statusUpdate(STATUS_INITED);
    }

    @Override
    public void init(NVDeviceNode deviceNode, NVKeyManager keymanager, int tasktype, Long starttime) {
        this.deviceNode = deviceNode;
        this.keyManager = keymanager;
        PLAYER_NAME = deviceNode.serialNumber;
        iTaskType = tasktype;
        iStartTimeMills = starttime != null ? starttime : System.currentTimeMillis();
        iStopTimeMills = iStartTimeMills + 86400000L;
        statusUpdate(STATUS_INITED);
    }

    @Override
    public boolean isActive() {
        return (videoHandler != null && videoHandler.inited)
                || (audioHandler != null && audioHandler.getInit());
    }

    @Override
    public PlayerControlInterf getPlayerController() {
        return playerControlInterf;
    }

    /**
     * Builds a new controller on every call, with a callback for both video and audio, and stores
     * it in videoController. With a bell it tries the relay login: on success it sets ring mode
     * and uses connectRing, and on failure it falls back to connectMedia, as when there is no
     * bell. It returns false at once if the factory gives no controller.
     */
    private boolean startPlayer() {
        boolean ret = false;
        Log.e(TAG, "startPlayer()");
        videoController = NVCameraControlFactory.getCameraController(new NVCameraControlCallback(VIDEO_AUDIO_CALLBACK), deviceNode);
        if(videoController==null)return false;
        if (bell != null) {
            if (bell.ticket == null) {
                // A null ticket is only logged; the relay login is still attempted with it.
                Log.w("bell", "Bell tikect==null");
            }
            if (videoController.sendTranServerLogin(bell.ticket, bell.addr, bell.port)) {
                Log.w("bell", "Bell connecting Tran:" + bell.ticket);
                videoController.setRingCall(true);

                ret = videoController.connectRing(iTaskType, typeAndLevel, iStartTimeMills, iStopTimeMills);
            } else {
                ret = videoController.connectMedia(iTaskType, typeAndLevel, iStartTimeMills, iStopTimeMills);
            }
        } else {
            ret = videoController.connectMedia(iTaskType, typeAndLevel, iStartTimeMills, iStopTimeMills);
        }
        return ret;
    }

    /**
     * Only the current controller is closed; the field keeps the closed controller, so
     * getCameraController and changeVoIPMode can still reach it.
     */
    private void stopPlayer() {
        Log.e(TAG, "stopPlayer()");
        if (videoController != null) {
            videoController.closeConnection();
        }
    }

    private void initPlayerControlInterf() {
        playerControlInterf = new PlayerControlInterf() {
            @Override
            public void play() {
                // Each play() starts its own thread, so the call returns at once; a second play()
                // closes the first connection and makes another controller.
                stopPlayer();
                stopped = false;
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        statusUpdate(STATUS_CONNECT_START);
                        boolean ret = startPlayer();
                        // stop() may have run while the connect was blocking; closing here drops a
                        // connection made after that stop. The success or failure status is still
                        // sent afterwards.
                        if (stopped) {
                            stopPlayer();
                        }
                        if (ret) {
                            statusUpdate(STATUS_CONNECT_SUCC);
                        } else {
                            statusUpdate(STATUS_CONNECT_FAIL);
                        }
                    }
                });
                thread.start();
            }

            @Override
            public void pause() {
            }

            @Override
            public void stop() {
                // The flag is set before closing, so a connect still running on the play thread
                // closes what it makes.
                stopped = true;
                stopPlayer();
                statusUpdate(STATUS_STOPED);
            }

            @Override
            public void mute() {
                if (audioHandler != null) {
                    audioHandler.setMute(true);
                }
                // The status is sent even when there is no audio handler to mute.
                statusUpdate(STATUS_MUTE);
            }

            @Override
            public void unmute() {
                if (audioHandler != null) {
                    audioHandler.setMute(false);
                }
                statusUpdate(STATUS_UNMUTE);
            }

            @Override
            public void setRecordPath(String targetPath, String h264SrcPath, String aacSrcPath) {
                record_targetPath = targetPath;
                record_videoSrcPath = h264SrcPath;
                record_audioSrcPath = aacSrcPath;
            }

            @Override
            public void startRecording() {
                if (mediaRecord != null) {
                    mediaRecord.startRecording(record_videoSrcPath, record_audioSrcPath);
                }
                statusUpdate(STATUS_RECORDING_START);
            }

            @Override
            public void stopRecording() {
                // The end status goes out at once; stopping the recorder, closing and converting
                // run on a new thread.
                statusUpdate(STATUS_RECORDING_END);

                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        NVMediaRecordResult recordResult = null;
                        if (mediaRecord != null) {
                            recordResult = mediaRecord.stopRecording();
                        }
                        // The recorder is stopped before the connection is closed. Recording also
                        // ends the live connection, so a new play() is needed to watch again.
                        stopPlayer();
                        statusUpdate(STATUS_RECORDING_COMPRESS_START);

                        if (recordResult != null) {
                            android.util.Log.i(TAG, String.format("RecordResult: Video:[%d, %d, %d], Audio:[%d, %d, %d]",
                                    recordResult.videoStartPTS, recordResult.videoStopPTS, recordResult.videoFrames,
                                    recordResult.audioStartPTS, recordResult.audioStopPTS, recordResult.audioFrames));
                            // Merges the two source files into the target at videoFramerate; the
                            // compress-end status is sent even when no result came back.
                            NVMediaConverter.nvt2mp4(new NetviewCodec(), recordResult, videoFramerate,
                                    record_audioSrcPath, record_videoSrcPath, record_targetPath);
                        }
                        statusUpdate(STATUS_RECORDING_COMPRESS_END);
                    }
                });
                thread.start();
            }

            @Override
            public void startTalking() {
                if (audioHandler != null) {
                    if (videoController != null) {
                        // With echo cancellation the audio stays two-way; otherwise only
                        // client-to-device is asked for while talking.
                        if (auioEchoCancellation) {
                            videoController.setAudioDirection(NVCameraAudioDirection.TWOWAY);
                        }else {
                            videoController.setAudioDirection(NVCameraAudioDirection.CLIENT2DEVICE);
                        }
                    }
                    audioHandler.startTalking(audioHandlerCallback);
                }
                statusUpdate(STATUS_TALKING_START);
            }

            @Override
            public void stopTalking() {
                if (audioHandler != null) {
                    if (videoController != null) {
                        // With echo cancellation the audio stays two-way; otherwise it returns to
                        // device-to-client only.
                        if (auioEchoCancellation) {
                            videoController.setAudioDirection(NVCameraAudioDirection.TWOWAY);
                        }else {
                            videoController.setAudioDirection(NVCameraAudioDirection.DEVICE2CLIENT);
                        }
                    }
                    audioHandler.stopTalking();
                }
                statusUpdate(STATUS_TALKING_END);
            }
        };
    }

    @Override
    public void changeVoIPMode(boolean on) {
        if (videoController == null) return;
        if (iTaskType != 1) return;

        if (on) {
            Integer level = typeAndLevel.get(NVCameraChannelInfo.NVMediaChannelMediaType.AUDIO);
            if (level == null) {
                level = 0;
            }
            Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> chns = new HashMap<>();
            chns.put(NVCameraChannelInfo.NVMediaChannelMediaType.AUDIO, level);
            videoController.changeChannel(chns, iStartTimeMills, iStopTimeMills);
        }else {
            videoController.changeChannel(typeAndLevel, iStartTimeMills, iStopTimeMills);
        }
        VoIPOn = on;
    }

    @Override
    public boolean isVoIPOn() {
        return VoIPOn;
    }

    @Override
    public void setMediaQualityLevel(int level) {
        Log.i(TAG, "update media quality level:"+level);
        // A repeated level sends nothing.
        if (level == mediaQualityLevel) {
            return;
        }
        // Every type gets the same level, e.g. level 2 turns {VIDEO:0, AUDIO:0} into {VIDEO:2,
        // AUDIO:2}. A new map replaces the old one, also with no controller, so the next connect
        // uses it. In VoIP mode the map is sent when VoIP ends.
        mediaQualityLevel = level;
        Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> chns = new HashMap<>();
        for (NVCameraChannelInfo.NVMediaChannelMediaType key : typeAndLevel.keySet()) {
            chns.put(key, level);
        }
        typeAndLevel = chns;
        if (videoController != null && !VoIPOn) {
            videoController.changeChannel(typeAndLevel, iStartTimeMills, iStopTimeMills);
        }
    }

    @Override
    public int getMediaQualityLevel() {
        return mediaQualityLevel;
    }

    @Override
    public void close() {
        stopped = true;
        stopPlayer();
    }

    @Override
    public NVCameraControllerInterf getCameraController() {
        return videoController;
    }


}
