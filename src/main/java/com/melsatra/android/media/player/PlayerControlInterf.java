/*
 * Camera player controls: stream state, sound, recording to a target from two source files, and
 * two-way talk.
 */
package com.melsatra.android.media.player;

public interface PlayerControlInterf {
    public void play();
    public void pause();
    public void stop();
    public void mute();
    public void unmute();
    public void setRecordPath(String targetPath, String h264SrcPath, String aacSrcPath);
    public void startRecording();
    public void stopRecording();
    public void startTalking();
    public void stopTalking();
}
