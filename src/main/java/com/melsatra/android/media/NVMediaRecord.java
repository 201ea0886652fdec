/*
 * Appends frame payloads to a video file and an audio file between startRecording and
 * stopRecording. Along the way it keeps frame counts and first and last arrival times in an
 * NVMediaRecordResult. A non-null result marks a recording in progress. Each public method is
 * synchronized on the instance, so put can be called from a frame thread while another thread
 * stops the recording. stopRecording closes both files and returns the tally.
 */
package com.melsatra.android.media;

import com.melsatra.clientj.camera.media.NVCameraMediaFrame;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the raw video and audio frame data to two files while a recording runs. PTS values are
 * the arrival times of the frames in milliseconds. Video starts at the first key frame.
 */
public class NVMediaRecord {
    private OutputStream videoOut;
    private OutputStream audioOut;
    private NVMediaRecordResult result;

    public synchronized boolean startRecording(String videoPath, String audioPath) {
        // Only one recording runs at a time; a second start returns false and leaves the first one
        // running.
        if (result != null) {
            return false;
        }
        try {
            videoOut = new BufferedOutputStream(new FileOutputStream(videoPath));
            audioOut = new BufferedOutputStream(new FileOutputStream(audioPath));
        } catch (IOException e) {
            e.printStackTrace();
            // If the audio file fails after the video file opened, this closes the video stream,
            // so no open handle is left behind.
            closeStreams();
            return false;
        }
        result = new NVMediaRecordResult();
        return true;
    }

    public synchronized void put(NVCameraMediaFrame frame) {
        // Frames that arrive outside a recording are ignored.
        if (result == null) {
            return;
        }
        // The arrival time on this device is used, not any timestamp carried by the frame.
        long now = System.currentTimeMillis();
        try {
            if (frame.isVideoFrame()) {
                // Until a key frame arrives, video frames are dropped and not written, so the file
                // starts at a decodable frame; audio is not held back this way.
                if (result.videoFrames == 0 && !frame.isKeyFrame()) {
                    return;
                }
                videoOut.write(frame.getMediaData());
                if (result.videoFrames == 0) {
                    result.videoStartPTS = now;
                }
                result.videoStopPTS = now;
                result.videoFrames++;
            }
            else if (frame.isAudioFrame()) {
                // Audio is recorded from its first frame, which may come before the first key
                // frame; the two start times let a consumer trim that lead.
                audioOut.write(frame.getMediaData());
                if (result.audioFrames == 0) {
                    result.audioStartPTS = now;
                }
                result.audioStopPTS = now;
                result.audioFrames++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized NVMediaRecordResult stopRecording() {
        if (result == null) {
            return null;
        }
        closeStreams();
        NVMediaRecordResult recorded = result;
        // Cleared before the empty check, so a new recording can start in either case.
        result = null;
        // A recording with no frames returns null; its files are closed but left on disk.
        if (recorded.videoFrames == 0 && recorded.audioFrames == 0) {
            return null;
        }
        return recorded;
    }

    /**
     * Each stream is set to null after closing, so the next start opens fresh ones; a failure to
     * close is only logged.
     */
    private void closeStreams() {
        if (videoOut != null) {
            try {
                videoOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            videoOut = null;
        }
        if (audioOut != null) {
            try {
                audioOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioOut = null;
        }
    }
}
