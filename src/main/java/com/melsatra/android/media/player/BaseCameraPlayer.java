/*
 * Plays camera streams by taking media frames from camera controllers, decoding video into bitmaps
 * and passing audio to an audio handler, while reporting progress to an Android Handler as integer
 * status messages. An inner callback class, made per stream type, reacts to channel selection by
 * building a codec, a recorder and the needed handlers. It then routes each incoming frame either
 * straight to a handler or into a bounded queue drained by a dedicated worker thread. Stopping
 * interrupts those workers and can wait on a semaphore until a worker has finished its handler.
 * Decoded bitmaps come back through onVideoDecoded, and recorded microphone audio goes out through
 * onAudioRecorded to a controller.
 */
package com.melsatra.android.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.belvenix.echocancelling.Standardization;
import com.belvenix.net.packet.tran.LOGIN_FAILURE_REASON;
import com.melsatra.android.media.NVAudioHandlerCallback;
import com.melsatra.android.media.NVAudioHandlerInterface;
import com.melsatra.android.media.NVAudioHandlerV1;
import com.melsatra.android.media.NVAudioHandlerV2;
import com.melsatra.android.media.NVMediaFrameBlockCache;
import com.melsatra.android.media.NVMediaRecord;
import com.melsatra.android.media.NVVideoHandler;
import com.melsatra.android.media.NVVideoHandlerCallback;
import com.melsatra.android.media.NetviewCodec;
import com.melsatra.clientj.camera.control.NVCameraConnectionType;
import com.melsatra.clientj.camera.control.NVCameraControlCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraControllerInterf;
import com.melsatra.clientj.camera.control.NVStreamCounterInterf;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.camera.media.params.NVCameraChannelParamAudio;
import com.melsatra.clientj.camera.media.params.NVCameraChannelParamVideo;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

/**
 * Acts as its own audio and video handler callback; the callback-type constants decide which
 * handlers an NVCameraControlCallback builds and tears down.
 */
public class BaseCameraPlayer implements NVAudioHandlerCallback, NVVideoHandlerCallback {
    private static final String TAG = "CameraPlayer";
    protected Long iStartTimeMills;
    protected Long iStopTimeMills;
    public static String                     PLAYER_NAME             = "";
    /**
     * Read by initAudioHandler: true selects NVAudioHandlerV2, built with the stored context;
     * false selects NVAudioHandlerV1.
     */
    public static boolean auioEchoCancellation                       = false;

    /**
     * Callback types given to NVCameraControlCallback; they decide whether channel selection and
     * connection loss affect the video handler, the audio handler or both.
     */
    public static int VIDEO_CALLBACK                                 = 2;
    public static int AUDIO_CALLBACK                                 = 3;
    public static int VIDEO_AUDIO_CALLBACK                           = 4;

    /**
     * Status codes are sent as the what field of messages to handler; some carry data, such as
     * width and height in arg1 and arg2 for STATUS_DIMENSION_GOT, or the new level as obj for
     * STATUS_FPS_CHANGE.
     */
    public static final int STATUS_UNKNOWN  = 0;
    public static final int STATUS_NEW      = 1;
    public static final int STATUS_INITED   = 2;

    public static final int                  STATUS_CONNECT_START    = 3;
    public static final int                  STATUS_CONNECT_FAIL     = 4;
    public static final int                  STATUS_CONNECT_SUCC     = 5;

    public static final int                  STATUS_VIDEO_DECODED    = 6;
    public static final int                  STATUS_MUTE             = 7;
    public static final int                  STATUS_UNMUTE           = 8;

    public static final int                  STATUS_CONNECT_BROKEN   = 9;
    public static final int                  STATUS_STOPED           = 10;

    public static final int                  STATUS_TALKING_START    = 11;
    public static final int                  STATUS_TALKING_END      = 12;
    public static final int                  STATUS_RECORDING_START  = 13;
    public static final int                  STATUS_RECORDING_END    = 14;
    public static final int                  STATUS_RECORDING_COMPRESS_START  = 15;
    public static final int                  STATUS_RECORDING_COMPRESS_END  = 16;

    public static final int                  STATUS_FPS_CHANGE       = 17;

    public static final int                  STATUS_SENSOR_UPDATE          = 18;

    public static final int                  STATUS_BINDED           = 19;
    public static final int                  STATUS_TCP_CONNECTION   = 20;
    public static final int                  STATUS_UDP_CONNECTION   = 21;
    public static final int                  STATUS_TRANSFER_CONNECTION = 22;
    public static final int                  STATUS_DIMENSION_GOT    = 23;
    public static final int                  STATUS_SDCARD_STATE     = 24;
    public static final int                  STATUS_REPLAY_STARTTIME_FIX = 25;
    public static final int                  STATUS_UPDATE_REPLAYTIME    = 26;
    public static final int                  STATUS_CONUT_STREAMING_DATA = 27;

    public static final int                  STATUS_UPDATE_3GPLAYTIME = 28;
    public static final int                  STATUS_TALKBACK_FLASH  = 29;
    public static final int                  STATUS_RECONNECT_TO_PLAY  = 30;
    public static final int                  STATUS_UPDATE_FLOW_RATE = 31;

    public static final int                  STATUS_LOGIN_TRAN_SERVER_ERROR = 33;


    protected NVDeviceNode deviceNode;
    protected NVKeyManager keyManager;
    protected int iTaskType;
    NVDeviceEvent.ParamDoorBell bell;

    /**
     * Target of every statusUpdate overload; while it is null, status messages are dropped without
     * notice.
     */
    protected Handler handler          = null;
    /**
     * onAudioRecorded writes to audioController first and falls back to videoController;
     * videoController also gets the setCounter call after channel selection.
     */
    protected NVCameraControllerInterf videoController;
    protected NVCameraControllerInterf audioController;
    // Set by stop() and close(), so that a connect still under way when they ran is closed too.
    protected volatile boolean stopped = false;

    protected VideoFrameCallbackInterf callbackInterf;
    /**
     * Both default to this player, so the video handler reports decoded bitmaps back through
     * onVideoDecoded.
     */
    protected NVVideoHandlerCallback videoHandlerCallback  = this;
    protected NVAudioHandlerCallback audioHandlerCallback  = this;
    protected NetviewCodec codec;

    protected NVAudioHandlerInterface audioHandler;
    protected NVVideoHandler videoHandler;
    protected NVMediaRecord mediaRecord;

    private Context mContext;
    /**
     * lastLevel holds the last reported quality level, so STATUS_FPS_CHANGE is sent only when the
     * level changes; framesRead adds up the counts returned by the video handler.
     */
    private int lastLevel = 0;
    private int framesRead = 0;
    
    /**
     * Value of framesRead at the last FPS evaluation; subtracting it from framesRead gives the
     * frames decoded in the current window.
     */
    private int lastFrameRead = 0;
    
    protected int videoFramerate;
    /**
     * startCountTime is set on the first handled video frame and feeds the average rate in the
     * log; lastFPSCountTime marks the start of each evaluation window.
     */
    private long startCountTime = 0;
    private long lastFPSCountTime = 0;
    
    /**
     * Becomes true once a thumbnail has been passed to saveThumb and is never reset in this class,
     * so a player saves one thumbnail at most.
     */
    private boolean saved = false;
    private int mediaQualityLevel = 0;
    

    public BaseCameraPlayer(Context context) {
        super();
        mContext = context;
        statusUpdate(STATUS_NEW);
    }
    
    /**
     * Closes the audio handler; with the cache on, it also stops the audio worker. With
     * flushFrameCache it blocks until the worker releases its semaphore, which happens only after
     * the worker leaves its loop. Without the cache no worker exists, so finish() is called here
     * directly.
     */
    private void stopAudioHandeler(boolean flushFrameCache) {
        if(audioHandler != null){
            audioHandler.close();

            if (!useCache) {
                audioHandler.finish();
            }
            audioHandler = null;
        }
        
        if (useCache) {
            if (null != audioCacheProcessor) {
                try {
                    // Interrupting wakes a worker blocked in take(); consume then returns null,
                    // and the loop goes on to check the cache reference.
                    audioCacheProcessor.interrupt();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                
                // Clearing the reference ends the worker loop even though consume swallowed the
                // interrupt flag.
                audioCache = null;
                
                try {
                    // A second interrupt covers a worker that went back into take() after the
                    // first interrupt was used up but before the reference was cleared.
                    audioCacheProcessor.interrupt();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
            
        try {
            if (flushFrameCache && audioCacheSemp != null) {
                // The acquire waits for the worker to release its permit; releasing at once and
                // dropping the semaphore lets later calls skip this wait.
                audioCacheSemp.acquire();
                audioCacheSemp.release();
                audioCacheSemp = null;
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        audioCacheProcessor = null;
    }
    
    /**
     * Same shutdown as for audio. With the cache on, though, the video handler is closed here but
     * left for the worker to finish and clear.
     */
    private void stopVideoHandeler(boolean flushFrameCache) {
        if(videoHandler != null){
            videoHandler.close();
            if (!useCache) {
                videoHandler.finish();
                videoHandler = null;
            }
        }
        
        if(mediaRecord != null){
        	// Recording stops on every video stop, including a lost connection; onChannelSelected
        	// creates a new NVMediaRecord.
        	mediaRecord.stopRecording();
        	mediaRecord = null;
        }
        
        if (useCache) {
            if (null != videoCacheProcessor) {
                try {
                    videoCacheProcessor.interrupt();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                
                videoCache = null;
                
                try {
                    videoCacheProcessor.interrupt();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            
            try {
                if (flushFrameCache && videoCacheSemp != null) {
                    videoCacheSemp.acquire();
                    videoCacheSemp.release();
                    videoCacheSemp = null;
                }
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            videoCacheProcessor = null;
        }
    }
    
    /**
     * Passes every decoded bitmap to the bound callback. The first time framesRead modulo 15
     * equals 3 (3, 18, 33 and so on), it also reports STATUS_VIDEO_DECODED and hands that bitmap
     * to saveThumb. Nothing happens while no callback is bound.
     */
    private void videoFrameDecoded(Bitmap bitmap) {
        if(callbackInterf != null){
        	if(!saved){
        		if(framesRead % 15 == 3){
	        		saved = true;
	        		statusUpdate(STATUS_VIDEO_DECODED);
	                callbackInterf.saveThumb(bitmap);
        		}
        	}
            callbackInterf.videoFrameUpdate(bitmap);
        }
    }
    
    /**
     * Public single-code form, used by the constructor for STATUS_NEW; each overload posts one
     * Message to the handler's target.
     */
    public void statusUpdate(int statusCode) {
        if ( handler != null) {
            handler.obtainMessage(statusCode).sendToTarget();
        }
    }
    
    private void statusUpdate(int statusCode, Object data) {
        if ( handler != null) {
            handler.obtainMessage(statusCode, data).sendToTarget();
        }
    }
    
    private void statusUpdate(int statusCode, int arg1, int arg2) {
        if ( handler != null) {
            handler.obtainMessage(statusCode, arg1, arg2).sendToTarget();
        }
    }

    /**
     * Initialises the decoder handler with the channel size, resets the FPS counters and, when the
     * cache is on, starts a worker that drains the queue into handleVideoFrame. Last, it reports
     * the dimensions.
     */
    private void initVideoHandler(final NVCameraChannelParamVideo videoChannelInfo) {
        videoHandler = new NVVideoHandler();
    	videoHandler.init(codec, videoChannelInfo.width, videoChannelInfo.height, videoHandlerCallback);
        Log.i(TAG, String.format("Video: framerate: %d, width:%d, height:%d, bitrate:%d", videoChannelInfo.framerate, videoChannelInfo.width, videoChannelInfo.height, videoChannelInfo.bitrate));
        videoFramerate = videoChannelInfo.framerate;
        framesRead = 0;
        lastLevel = 0;
        lastFrameRead = 0;
        lastFPSCountTime = System.currentTimeMillis();
        
        if (useCache) {
            // One permit, held by the worker for its whole life, so stopVideoHandeler can wait on
            // it to learn that the worker has ended.
            videoCacheSemp = new Semaphore(1);
            // true lets the video queue skip ahead to the next key frame when it backs up; see
            // consume.
            videoCache = new NVMediaLinkedBlockingQueueCache(true);
            videoCacheProcessor = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        videoCacheSemp.acquire();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    
                    // The loop ends on interrupt or when stopVideoHandeler clears videoCache; a
                    // null frame from an interrupted take is skipped.
                    while (!Thread.interrupted() && videoCache != null) {
                        try {
                            NVCameraMediaFrame frame = videoCache.consume();
                            if (null != frame) {
                            	// Reads the videoHandler field for each frame, so frames always go
                            	// to whichever handler is current.
                            	handleVideoFrame(videoHandler, frame);
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    
                    // With the cache on, finish() runs on the same thread that fed the handler its
                    // frames.
                    if (videoHandler != null) {
                        videoHandler.finish();
                        videoHandler = null;
                    }
                    // Releasing lets a flushing stopVideoHandeler return.
                    videoCacheSemp.release();
                }
            });
            videoCacheProcessor.start();
        }
        statusUpdate(STATUS_DIMENSION_GOT, videoChannelInfo.width, videoChannelInfo.height);
    }
    
    private void initAudioHandler(NVCameraChannelParamAudio audioChannelInfo) {
    	if(auioEchoCancellation){
    		audioHandler = new NVAudioHandlerV2(mContext);
    	}
    	else {
    		audioHandler = new NVAudioHandlerV1();
		}
    	// Static field shared by all players; the rate of the audio channel set up last is the one
    	// it holds.
    	Standardization.SAMPLE_RATE    = audioChannelInfo.samplerate;
        audioHandler.init(codec, audioChannelInfo.samplerate, audioChannelInfo.channels);
        if (useCache) {
            audioCacheSemp = new Semaphore(1);
            // false: audio frames are never skipped, so the worker takes them strictly in arrival
            // order.
            audioCache = new NVMediaLinkedBlockingQueueCache(false);
            audioCacheProcessor = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        audioCacheSemp.acquire();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    
                    // Ends the same way as the video worker: on interrupt or once
                    // stopAudioHandeler clears audioCache.
                    while (!Thread.interrupted() && audioCache != null) {
                        try {
                            NVCameraMediaFrame frame = audioCache.consume();
                            if (null != frame) {
                            	handleAudioFrame(audioHandler, frame);
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    
                    if (audioHandler != null) {
                        audioHandler.finish();
                        audioHandler = null;
                    }
                    audioCacheSemp.release();
                }
            });
            audioCacheProcessor.start();
        }
    }
    
    /**
     * Feeds one frame to the decoder and, about every two seconds, rates decoding speed against
     * the channel framerate, reporting a level from 1 to 3 when it changes.
     */
    private void handleVideoFrame(NVVideoHandler videoHandler, NVCameraMediaFrame frame) {
        if (videoHandler != null) {
            framesRead += videoHandler.onVideoDataSunk(frame.getMediaData(), frame.isKeyFrame());
            if (startCountTime <= 0)
            	startCountTime = System.currentTimeMillis();
            long now = System.currentTimeMillis();
            // Evaluates only when more than two seconds have passed since the last evaluation and
            // new frames were decoded, so a stalled stream keeps its last level.
            if(now - lastFPSCountTime > 2 * 1000 && framesRead - lastFrameRead > 0){
            	int frames = framesRead - lastFrameRead;
            	double timeTotal = (now - startCountTime) / 1000.0;
            	// ratio of expected frames (at the channel framerate) to frames actually decoded
            	double fpsRatio = videoFramerate * (now - lastFPSCountTime) / frames / 1000.0;
            	// Ratio of at least 2.5 gives level 1, at least 1.5 gives 2, anything lower gives
            	// 3. Example: framerate 15, a 2500 ms window and 10 frames give 37500, divided as
            	// a long by 10 to 3750, then by 1000.0 to 3.75. That is level 1, and the log shows
            	// 15 / 3.75 = 4.00 fps.
            	int level = 3;
            	if(fpsRatio >= 2.5){
            		level = 1;
            	}
            	else if(fpsRatio >= 1.5){
            		level = 2;
            	}
            	else if(fpsRatio >= 0.5){
            		level = 3;
            	}
            	Log.i(TAG, String.format("Frame decoded: %s fps: %.2f level:%d total: %.2f", framesRead, videoFramerate / fpsRatio, level, (framesRead/timeTotal)));
            	if(lastLevel != level)
            		statusUpdate(STATUS_FPS_CHANGE, level);
            	lastLevel = level;
            	lastFrameRead = framesRead;
            	lastFPSCountTime = now;
            }
        }
    }
    
    /**
     * A null handler, one not yet built or already stopped, drops the frame.
     */
    private void handleAudioFrame(NVAudioHandlerInterface audioHandler, NVCameraMediaFrame frame) {
        if (audioHandler != null) {
            audioHandler.onAudioDataSunk(frame.getMediaData());
        }
    }

    /**
     * Callback for one controller; callBackType decides which of the player's handlers it builds
     * on channel selection and stops on connection loss. All instances share the player's fields.
     */
    public class NVCameraControlCallback implements NVCameraControlCallbackInterf{
        int callBackType;
        
        public NVCameraControlCallback(int cType){
            callBackType = cType;
        }

        /**
         * If a type has several channels, the last one in the list wins; a null list leaves both
         * null, so no handler is built.
         */
        @Override
        public void onChannelSelected(List<NVCameraChannelInfo> channelInfos) {
            Log.i(TAG, "onChannelSelected()");
            NVCameraChannelParamVideo videoChannelInfo = null;
            NVCameraChannelParamAudio audioChannelInfo = null;
            
            if (channelInfos != null) {
	            for (NVCameraChannelInfo channelInfo : channelInfos) {
	            	if (channelInfo.mediaType == NVCameraChannelInfo.NVMediaChannelMediaType.VIDEO) {
	            		videoChannelInfo = (NVCameraChannelParamVideo)channelInfo.param;
	            	}
	            	else if (channelInfo.mediaType == NVCameraChannelInfo.NVMediaChannelMediaType.AUDIO) {
	            		audioChannelInfo = (NVCameraChannelParamAudio)channelInfo.param;
	            	}
	            }
            }
            
            if (VIDEO_CALLBACK == callBackType || VIDEO_AUDIO_CALLBACK == callBackType) {
                // Tears down any earlier video pipeline and waits for its worker before replacing
                // it.
                stopVideoHandeler(true);
            }
            
            // A new codec and recorder are made on every channel selection, for every callback
            // type; the handlers built below use this codec.
            codec = new NetviewCodec();
            mediaRecord = new NVMediaRecord();
            
            // init
            if (VIDEO_CALLBACK == callBackType) {
                if (videoChannelInfo != null) {
                    initVideoHandler(videoChannelInfo);
                }
            }
            else if (AUDIO_CALLBACK == callBackType) {
                // Audio is built only when none exists, so a repeated selection keeps the running
                // audio handler and its worker.
                if (audioChannelInfo != null && audioHandler == null) {
                    initAudioHandler(audioChannelInfo);
                }
            }
            else if (VIDEO_AUDIO_CALLBACK == callBackType) {
                if (null != videoChannelInfo) {
                	initVideoHandler(videoChannelInfo);
                }
                if (null != audioChannelInfo && audioHandler == null) {
                	initAudioHandler(audioChannelInfo);
                }
            }
            //set count
            if (videoController != null)
                videoController.setCounter(2, NVStreamCounterInterf.NVStreamCounterResultFormat.PERIOD_RATE, true, false, false);
        }
        
        @Override
        public void onConnectionEstablished(NVCameraConnectionType type) {
            // Always reports STATUS_CONNECT_SUCC first, then a transport code for TCP_LAN,
            // TCP_TRAN or UDP_PUNCH; any other type adds nothing.
            Log.w(TAG, "onConnected():" + type.name());
            statusUpdate(STATUS_CONNECT_SUCC);
            switch(type) {
            case TCP_LAN:
                statusUpdate(STATUS_TCP_CONNECTION);
                break;
            case TCP_TRAN:
                statusUpdate(STATUS_TRANSFER_CONNECTION);
                break;
            case UDP_PUNCH:
                statusUpdate(STATUS_UDP_CONNECTION);
                break;
            default:
                break;
            }
        }

        @Override
        public void onConnectionLost() {
            // Stops without flushing, so this callback thread does not wait for the cache workers.
            Log.w(TAG, "onConnectionLost()");
            if(VIDEO_CALLBACK == callBackType){
                stopVideoHandeler(false);
            }
            else if(AUDIO_CALLBACK == callBackType){
                stopAudioHandeler(false);
            }
            else if (VIDEO_AUDIO_CALLBACK == callBackType) {
                stopVideoHandeler(false);
                stopAudioHandeler(false);
            }
            statusUpdate(STATUS_CONNECT_BROKEN);
        }
        
        @Override
        public void onErrorHappend() {
            // Reported with the same code as a lost connection, but the handlers keep running.
            Log.e(TAG, "onErrorHanpped()");
            statusUpdate(STATUS_CONNECT_BROKEN);
        }

        @Override
        public void onErrorFromClientHappend(int error) {}

        /**
         * With the cache on and its queue present, a frame is queued; otherwise it goes straight
         * to the handler on the caller's thread. Every frame, of any type, is also given to the
         * recorder if one exists.
         */
        @Override
        public void onMediaAvaliable(NVCameraMediaFrame frame) {
            if (frame.isVideoFrame()) {
                if (useCache && videoCache != null) {
                    // put() blocks while 100 frames are queued, stalling this callback until the
                    // worker catches up.
                    videoCache.publish(frame);
                }
                else {
                	handleVideoFrame(videoHandler, frame);
                }
            }
            else if (frame.isAudioFrame()) {
                if (useCache && audioCache != null) {
                    audioCache.publish(frame);
                }
                else {
                	handleAudioFrame(audioHandler, frame);
                }
            }
            if(mediaRecord != null){
            	mediaRecord.put(frame);
            }
        }

        @Override
        public void onPluginInfoAvaliable(NVCameraPluginInfo pluginInfo) {
            // Plugin info and counter text travel as the message obj.
            statusUpdate(STATUS_SENSOR_UPDATE, pluginInfo);
        }

        @Override
        public void onCounterAvaliable(String counterValue) {
            statusUpdate(STATUS_UPDATE_FLOW_RATE, counterValue);
        }

        @Override
        public void onRingCallComplete(String c) {}
        @Override
        public void onClientLoginError(LOGIN_FAILURE_REASON reason) {
            // The failure reason is sent as the message obj.
            statusUpdate(STATUS_LOGIN_TRAN_SERVER_ERROR, reason);
        }
    }
    
    @Override
    public void onAudioRecorded(byte[] bytes) {
        // send recorded audio through the audio controller, or the video controller if there is none
        if (audioController != null) {
            // The timestamp is the current Unix time in whole seconds, cast to int.
            NVCameraMediaFrame frame = new NVCameraMediaFrame(false, false, (int)(System.currentTimeMillis() / 1000), bytes);
            audioController.writeMediaFrame(frame);
        }
        else if (videoController != null) {
            NVCameraMediaFrame frame = new NVCameraMediaFrame(false, false, (int)(System.currentTimeMillis() / 1000), bytes);
            videoController.writeMediaFrame(frame);
        }
    }

    @Override
    public void onVideoDecoded(Bitmap bitmap) {
        videoFrameDecoded(bitmap);
    }
    
    // frame caches
    private NVMediaFrameBlockCache videoCache = null;
    private NVMediaFrameBlockCache audioCache = null;
    private Semaphore videoCacheSemp;
    private Semaphore audioCacheSemp;
    private boolean useCache = true;
    private Thread videoCacheProcessor = null;
    private Thread audioCacheProcessor = null;

    /**
     * Bounded queue holding at most 100 frames, between the controller callback and one worker
     * thread.
     */
    class NVMediaLinkedBlockingQueueCache implements NVMediaFrameBlockCache {
        private boolean dropWhenFull = false;
        private static final int MAX_CAP = 100;
        BlockingQueue<NVCameraMediaFrame> frames = new LinkedBlockingQueue<NVCameraMediaFrame>(MAX_CAP);
        public NVMediaLinkedBlockingQueueCache(boolean dropWhenFull) {
            this.dropWhenFull = dropWhenFull;
        }
        @Override
        public void publish(NVCameraMediaFrame frame) {
            try {
                frames.put(frame);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        @Override
        public NVCameraMediaFrame consume() {
            NVCameraMediaFrame frame = null;
            try {
                // With dropping on and more than 65 frames waiting, frames are taken and thrown
                // away until a key frame, which is returned. If no key frame is queued, take()
                // blocks until one arrives.
                if (this.dropWhenFull && frames.size() > 65) {
                    // skip ahead to the next key frame
                    while (true) {
                        frame = frames.take();
                        if (frame.isKeyFrame()) {
                            break;
                        }
                    }
                    
                }
                else {
                    frame = frames.take();
                }
            } catch (InterruptedException e) {
                // On interrupt it returns null, and take() has already cleared the thread's
                // interrupt flag, so the worker loop ends only once the cache reference is set to
                // null.
                e.printStackTrace();
                frame = null;
            }
            return frame;
        }
    }
}
