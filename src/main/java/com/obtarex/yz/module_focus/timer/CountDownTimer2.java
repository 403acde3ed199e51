package com.obtarex.yz.module_focus.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown that can be paused and resumed. On the main thread it ticks once per interval with
 * the time left (the first tick right after start) and calls onFinish when it reaches zero.
 */
public abstract class CountDownTimer2 {

    private static final String TAG = "CountDownTimer2";

    private final long mMillisInFuture;
    private final long mCountDownInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Uptime at which the count reaches zero, while running. */
    private long mStopTimeInFuture;
    /** Time left when paused. */
    private long mMillisLeft;
    private boolean mRunning;
    private boolean mPaused;
    private boolean mCancelled;

    private final Runnable mTickTask = new Runnable() {
        @Override
        public void run() {
            long left = mStopTimeInFuture - SystemClock.uptimeMillis();
            if (left <= 0) {
                mRunning = false;
                onFinish();
                return;
            }
            onTick(left);
            // next tick where the time left is a whole number of intervals, so delays don't add up
            long delay = left % mCountDownInterval;
            mHandler.postDelayed(this, delay == 0 ? mCountDownInterval : delay);
        }
    };

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountDownInterval = countDownInterval;
    }

    public void start() {
        mHandler.removeCallbacks(mTickTask);
        mCancelled = false;
        mPaused = false;
        mRunning = true;
        mStopTimeInFuture = SystemClock.uptimeMillis() + mMillisInFuture;
        mHandler.post(mTickTask);
    }

    public void pause() {
        if (mRunning && !mPaused) {
            mHandler.removeCallbacks(mTickTask);
            mMillisLeft = mStopTimeInFuture - SystemClock.uptimeMillis();
            mPaused = true;
        }
    }

    public void resume() {
        if (mRunning && mPaused) {
            mPaused = false;
            mStopTimeInFuture = SystemClock.uptimeMillis() + mMillisLeft;
            mHandler.post(mTickTask);
        }
    }

    public void cancel() {
        mHandler.removeCallbacks(mTickTask);
        mRunning = false;
        mCancelled = true;
    }

    public boolean cancelled() {
        return mCancelled;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
