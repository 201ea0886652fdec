package com.melsatra.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a number that counts from one value to another, one step a second, on the main thread.
 */
public class NumChanageTextView extends TextView {

    public static final int MODE_ASC = 1;
    public static final int MODE_DES = 2;

    private static final long STEP_DELAY_MS = 1000L;

    public interface onNumChanageListener {
        void onChangeStart();

        void onChangeing(int num);

        void onChangeStop();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private onNumChanageListener listener;
    private int current;
    private int target;
    private int step;

    private final Runnable stepTask = new Runnable() {
        @Override
        public void run() {
            current += step;
            setText(String.valueOf(current));
            if (listener != null) {
                listener.onChangeing(current);
            }
            if (reached()) {
                if (listener != null) {
                    listener.onChangeStop();
                }
            } else {
                handler.postDelayed(this, STEP_DELAY_MS);
            }
        }
    };

    public NumChanageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNumChanageListener(onNumChanageListener listener) {
        this.listener = listener;
    }

    /**
     * MODE_DES counts down and MODE_ASC counts up. The count stops as soon as it reaches or passes
     * to, so a start value already past it stops at once.
     */
    public void startTextNumChange(int from, int to, int mode) {
        cancel();
        current = from;
        target = to;
        step = mode == MODE_DES ? -1 : 1;
        setText(String.valueOf(current));
        if (listener != null) {
            listener.onChangeStart();
        }
        if (reached()) {
            if (listener != null) {
                listener.onChangeStop();
            }
        } else {
            handler.postDelayed(stepTask, STEP_DELAY_MS);
        }
    }

    private boolean reached() {
        return step < 0 ? current <= target : current >= target;
    }

    /**
     * Stops the count; onChangeStop is not called. Safe to call more than once and from inside a
     * listener callback.
     */
    public void cancel() {
        handler.removeCallbacks(stepTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancel();
        super.onDetachedFromWindow();
    }
}
