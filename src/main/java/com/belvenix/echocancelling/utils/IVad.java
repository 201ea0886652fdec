package com.belvenix.echocancelling.utils;

public interface IVad {
    public void create();
    /**
     * Returns 1 when the frame holds speech, 0 otherwise.
     */
    public int process(short[] frame, int length);
    public void destroy();
}
