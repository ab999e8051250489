package com.alvilio.pc.keyboard.helpers;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown that calls onTick every interval and onFinish once, when the time is up.
 * It can be paused and resumed: pause() keeps the time left and resume() goes on from it.
 */
public abstract class CountDownTimer {
	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private long mStopTimeInFuture;
	private long mMillisLeft;
	private boolean mRunning = false;
	private boolean mPaused = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// The time left is measured from the fixed stop time on every tick, so late ticks
			// don't add up.
			mMillisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
			if (mMillisLeft <= 0) {
				// Cleared before onFinish, so pause() during or after it does nothing.
				mRunning = false;
				onFinish();
			} else {
				onTick(mMillisLeft);
				// The wait is never longer than the time left, so onFinish isn't late by up to a
				// whole interval. For example, 500 ms left with a 1000 ms interval waits 500 ms.
				mHandler.postDelayed(this, Math.min(mCountdownInterval, mMillisLeft));
			}
		}
	};

	public CountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	public final CountDownTimer start() {
		// Drops any pending tick, so restarting a running timer doesn't leave two tick loops.
		mHandler.removeCallbacks(mTick);
		mPaused = false;
		mMillisLeft = mMillisInFuture;
		run();
		return this;
	}

	public final void cancel() {
		mHandler.removeCallbacks(mTick);
		mRunning = false;
		mPaused = false;
	}

	/** Stops the countdown and keeps the time left; does nothing unless it is running. */
	public final void pause() {
		if (mRunning) {
			mHandler.removeCallbacks(mTick);
			mMillisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
			mRunning = false;
			mPaused = true;
		}
	}

	/** Goes on from the time left at pause(); does nothing unless it is paused. */
	public final void resume() {
		if (mPaused) {
			mPaused = false;
			run();
		}
	}

	private void run() {
		mRunning = true;
		// The new stop time starts from now, so time spent paused isn't counted.
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisLeft;
		mHandler.post(mTick);
	}
}
