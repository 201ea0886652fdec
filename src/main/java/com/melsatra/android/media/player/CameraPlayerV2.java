/*
 * Drives a camera through two separate controllers, one for video and one for audio. play()
 * connects each on its own thread with its own media-type map. init or initBell stores the device,
 * task type and a one-day window, and bind stores the frame callback and handler. Talking
 * direction and VoIP channel changes go to the audio controller, and quality changes go to the
 * video controller. Both are closed together by stopPlayer, and stopping a recording closes both
 * before the sources are converted into the target file.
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

public class CameraPlayerV2 extends BaseCameraPlayer implements CameraPlayerInterf {

    String TAG = "CameraPlayerV1";
    PlayerControlInterf playerControlInterf;
    private String record_targetPath;
    private String record_videoSrcPath;
    private String record_audioSrcPath;
    private boolean VoIPOn = false;
    private int mediaQualityLevel = 0;
    /**
     * Holds only a VIDEO entry, starting at level 0; setMediaQualityLevel replaces it with a new
     * map.
     */
    private Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> typeAndLevelForVideo = new HashMap<>();
    /**
     * Holds only an AUDIO entry at level 0. No method in this class changes it, so the audio
     * connection and changeVoIPMode always work from level 0.
     */
    private Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> typeAndLevelForAduio;

    public CameraPlayerV2(Context context) {
        super(context);
        typeAndLevelForVideo.put(NVCameraChannelInfo.NVMediaChannelMediaType.VIDEO, 0);
        typeAndLevelForAduio = new HashMap<>();
        typeAndLevelForAduio.put(NVCameraChannelInfo.NVMediaChannelMediaType.AUDIO, 0);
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
     * Takes the controller and map from the caller, so the same routine connects both the video
     * and the audio controller. With a bell, each controller does its own relay login and, on
     * success, ring mode and connectRing. Otherwise, or if the login fails, it uses connectMedia.
     */
    private boolean startPlayer(NVCameraControllerInterf camera,
                                Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> typeAndLevel) {
        boolean ret = false;
        Log.e(TAG, "startPlayer()");
        // A null controller gives false; the video thread reports this as a connect failure, and
        // the audio thread ignores it.
        if(camera==null)return false;
        if (bell != null) {
            if (bell.ticket == null) {
                Log.w("bell", "Bell tikect==null");
            }
            if (camera.sendTranServerLogin(bell.ticket, bell.addr, bell.port)) {
                Log.w("bell", "Bell connecting Tran:" + bell.ticket);
                camera.setRingCall(true);
                ret = camera.connectRing(iTaskType, typeAndLevel, iStartTimeMills, iStopTimeMills);
            } else {
                ret = camera.connectMedia(iTaskType, typeAndLevel, iStartTimeMills, iStopTimeMills);
            }
        } else {
            ret = camera.connectMedia(iTaskType, typeAndLevel, iStartTimeMills, iStopTimeMills);
        }
        return ret;
    }

    /**
     * Closes both controllers when present; the fields keep the closed objects, so later calls
     * still reach them.
     */
    private void stopPlayer() {
        Log.e(TAG, "stopPlayer()");
        if (videoController != null) {
            videoController.closeConnection();
        }
        if (audioController != null) {
            audioController.closeConnection();
        }
    }

    private void initPlayerControlInterf() {
        playerControlInterf = new PlayerControlInterf() {
            @Override
            public void play() {
                // Video and audio connect on separate threads. Only the video result decides
                // status 5 or 4; the audio outcome is not reported. The connections of an earlier
                // play() are closed first.
                stopPlayer();
                stopped = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        statusUpdate(STATUS_CONNECT_START);
                        // The controller is assigned on the worker thread, so videoController can
                        // still be null or old just after play() returns; a stop() in that time
                        // closes the connection once it is made.
                        videoController = NVCameraControlFactory.getCameraController(new NVCameraControlCallback(VIDEO_CALLBACK), deviceNode);
                        boolean ret = startPlayer(videoController, typeAndLevelForVideo);
                        if (stopped) {
                            stopPlayer();
                        }
                        if (ret) {
                            statusUpdate(STATUS_CONNECT_SUCC);
                        } else {
                            statusUpdate(STATUS_CONNECT_FAIL);
                        }
                    }
                }).start();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The audio controller gets its own callback and map. Its connect result
                        // is dropped, and it sends no status.
                        audioController = NVCameraControlFactory.getCameraController(new NVCameraControlCallback(AUDIO_CALLBACK), deviceNode);
                        startPlayer(audioController, typeAndLevelForAduio);
                        // As on the video thread, a stop() made during the connect closes what was
                        // just opened. Because stopPlayer closes both controllers, it can also end
                        // the other thread's connection.
                        if (stopped) {
                            stopPlayer();
                        }
                    }
                }).start();
            }

            @Override
            public void pause() {
            }

            @Override
            public void stop() {
                stopped = true;
                // The flag is set first, so either worker thread still connecting closes its
                // result.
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
                    // Only the source paths are used here; the target path is read when the
                    // recording stops.
                    mediaRecord.startRecording(record_videoSrcPath, record_audioSrcPath);
                }
                statusUpdate(STATUS_RECORDING_START);
            }

            @Override
            public void stopRecording() {
                // The end status goes out at once; the rest runs on a new thread.
                statusUpdate(STATUS_RECORDING_END);

                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        NVMediaRecordResult recordResult = null;
                        if (mediaRecord != null) {
                            recordResult = mediaRecord.stopRecording();
                        }
                        // Closes both the video and the audio connection after the recorder stops,
                        // so a new play() is needed to watch again.
                        stopPlayer();
                        statusUpdate(STATUS_RECORDING_COMPRESS_START);

                        if (recordResult != null) {
                            android.util.Log.i(TAG, String.format("RecordResult: Video:[%d, %d, %d], Audio:[%d, %d, %d]",
                                    recordResult.videoStartPTS, recordResult.videoStopPTS, recordResult.videoFrames,
                                    recordResult.audioStartPTS, recordResult.audioStopPTS, recordResult.audioFrames));
                            // Merges the two source files into the target at videoFramerate; the
                            // compress-end status follows even when no result came back.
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
                    // The direction goes to the audio controller. If that thread has not assigned
                    // it yet, only local talking starts and the device's direction stays
                    // unchanged.
                    if (audioController != null) {
                            if (auioEchoCancellation) {
                                audioController.setAudioDirection(NVCameraAudioDirection.TWOWAY);
                            } else {
                                audioController.setAudioDirection(NVCameraAudioDirection.CLIENT2DEVICE);
                            }
                    }
                    audioHandler.startTalking(audioHandlerCallback);
                }
                statusUpdate(STATUS_TALKING_START);
            }

            @Override
            public void stopTalking() {
                if (audioHandler != null) {
                    // With echo cancellation the audio stays two-way; otherwise it returns to
                    // device-to-client only.
                    if (audioController != null) {
                         if (auioEchoCancellation) {
                             audioController.setAudioDirection(NVCameraAudioDirection.TWOWAY);
                         }else {
                             audioController.setAudioDirection(NVCameraAudioDirection.DEVICE2CLIENT);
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
        if (audioController == null) return;
        if (iTaskType != 1) return;

        if (on) {
            Integer level = typeAndLevelForAduio.get(NVCameraChannelInfo.NVMediaChannelMediaType.AUDIO);
            if (level == null) {
                level = 0;
            }
            Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> chns = new HashMap<>();
            chns.put(NVCameraChannelInfo.NVMediaChannelMediaType.AUDIO, level);
            audioController.changeChannel(chns, iStartTimeMills, iStopTimeMills);
        }else {
            audioController.changeChannel(typeAndLevelForAduio, iStartTimeMills, iStopTimeMills);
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
        mediaQualityLevel = level;
        // Quality changes only the video connection; the audio map keeps its own level. With no
        // video controller the map is stored for the next connect.
        Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> chns = new HashMap<>();
        for (NVCameraChannelInfo.NVMediaChannelMediaType key : typeAndLevelForVideo.keySet()) {
            chns.put(key, level);
        }
        typeAndLevelForVideo = chns;
        if (videoController != null) {
            videoController.changeChannel(typeAndLevelForVideo, iStartTimeMills, iStopTimeMills);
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
