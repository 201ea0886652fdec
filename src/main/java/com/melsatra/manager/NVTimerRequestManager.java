/*
 * Runs onRequest in a loop on its own thread, sleeping between rounds, and posts each result to
 * the main looper. cycleThread is the only state the threads share: each round and each posted
 * callback checks that it still equals its own thread, so stopping or restarting silences the old
 * thread's remaining work. startCycleRequest does not begin the loop at once; it posts the start
 * to the main thread, where onPreExecute runs before the thread starts.
 */
package com.melsatra.manager;

import android.os.Handler;
import android.os.Looper;

import com.melsatra.clientj.webapi.exception.NVAPIException;

/**
 * Polls a request every delay ms until stopCycleRequest. onRequest runs on a worker thread;
 * onPreExecute, onComplete and onError run on the main thread, as with an AsyncTask. onComplete or
 * onError follows every request. Starting again restarts the polling and totalTime.
 */
public abstract class NVTimerRequestManager<T> {
    /**
     * Bound to the main looper, so it can be created on any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Poll interval in ms; the value is read once per start, so a change takes effect at the next
     * startCycleRequest.
     */
    private long requestDelayTime = 6000;
    /**
     * The one thread allowed to keep polling and to deliver callbacks, or null when stopped;
     * volatile because the loop thread reads it while start and stop change it.
     */
    private volatile Thread cycleThread;
    /**
     * Milliseconds of polling since the last startCycleRequest.
     */
    volatile long totalTime;

    public void setRequestDelayTime(long requestDelayTime) {
        this.requestDelayTime = requestDelayTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    /**
     * synchronized with stopCycleRequest, so two starts cannot both install a thread at the same
     * moment.
     */
    public synchronized void startCycleRequest() {
        // Interrupts any old loop, so only one thread polls at a time.
        stopCycleRequest();
        totalTime = 0;
        // Copied now, so a later setRequestDelayTime does not change a loop that is already
        // running.
        final long delayTime = requestDelayTime;
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                cycle(delayTime);
            }
        });
        // Set before posting, so a stop or restart that happens before the post runs makes the
        // check below drop this thread without ever starting it.
        cycleThread = thread;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cycleThread != thread) {
                    return;
                }
                // Runs before the thread starts, so it always comes before the first onRequest.
                onPreExecute();
                thread.start();
            }
        });
    }

    public synchronized void stopCycleRequest() {
        // Clearing the field before interrupting makes the loop and its posted callbacks see that
        // they are no longer current, even if the interrupt arrives during onRequest rather than
        // during sleep.
        Thread thread = cycleThread;
        cycleThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void cycle(long delayTime) {
        final Thread self = Thread.currentThread();
        // nanoTime is monotonic, so totalTime is not thrown off when the wall clock changes.
        long start = System.nanoTime();
        // Checked at the top of each round, so the loop ends once stop or restart replaces the
        // field.
        while (cycleThread == self) {
            try {
                final T result = onRequest();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, since a stop can land between the post
                        // and its run.
                        if (cycleThread == self) {
                            onComplete(result);
                        }
                    }
                });
            } catch (final NVAPIException e) {
                e.printStackTrace();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cycleThread == self) {
                            onError(e);
                        }
                    }
                });
            }
            try {
                // An interrupt from stopCycleRequest ends the sleep and the loop at once.
                Thread.sleep(delayTime);
            } catch (InterruptedException e) {
                return;
            }
            // Guarded so an old thread cannot overwrite the new count; with a 6000 ms delay and
            // requests of 500 ms, totalTime reads about 6500 after the first round and 13000 after
            // the second.
            if (cycleThread == self) {
                totalTime = (System.nanoTime() - start) / 1000000;
            }
        }
    }

    public abstract void onPreExecute();

    /**
     * Runs on the loop thread and may block; its result goes to onComplete, and a thrown
     * NVAPIException goes to onError.
     */
    public abstract T onRequest() throws NVAPIException;

    public abstract void onComplete(T t);

    public abstract void onError(NVAPIException nVAPIException);
}
