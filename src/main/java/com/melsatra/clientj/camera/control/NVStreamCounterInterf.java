/*
 * Result formats for setCounter readings; PERIOD_RATE reports kB/s per period.
 */
package com.melsatra.clientj.camera.control;

public interface NVStreamCounterInterf {

    public enum NVStreamCounterResultFormat {
        PERIOD_RATE
    }
}
