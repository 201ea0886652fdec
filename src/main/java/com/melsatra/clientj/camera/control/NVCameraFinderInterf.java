/*
 * Timed camera search with an ID filter, a timed listen for config success, and stop.
 */
package com.melsatra.clientj.camera.control;

import java.util.List;

public interface NVCameraFinderInterf {

    public void startSearch(int timeoutInSeconds, List<String> idFilter);

    public void startListenOnConfig(int timeoutInSeconds);

    public void stop();
}
