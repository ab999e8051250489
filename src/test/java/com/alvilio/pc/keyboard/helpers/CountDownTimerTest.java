/*
 * Tests that CountDownTimer's pause keeps the time left, and that a finished or cancelled timer
 * does nothing on pause or resume.
 */
package com.alvilio.pc.keyboard.helpers;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {
	/**
	 * Counts onFinish calls across both timers in the test.
	 */
	private int finished = 0;

	private CountDownTimer timer() {
		return new CountDownTimer(3000, 1000) {
			public void onTick(long millisUntilFinished) {}

			public void onFinish() {
				finished++;
			}
		};
	}

	@Test
	public void pauseKeepsTimeLeftAndAfterFinishOrCancelNothingMoves() {
		// With a 3000 ms timer, running 2500 ms leaves 500 ms. The 5000 ms spent paused don't
		// count, so after resume it has not finished at 499 ms and finishes at 500 ms.
		CountDownTimer timer = timer().start();
		ShadowLooper.idleMainLooper(2500, MILLISECONDS);
		timer.pause();
		ShadowLooper.idleMainLooper(5000, MILLISECONDS);
		timer.resume();
		ShadowLooper.idleMainLooper(499, MILLISECONDS);
		assertEquals(0, finished);
		ShadowLooper.idleMainLooper(1, MILLISECONDS);
		assertEquals(1, finished);

		// The finished timer is no longer running, so pause does nothing and resume has nothing to
		// resume. The cancelled timer likewise stays silent, and finished stays at 1.
		timer.pause();
		timer.resume();
		CountDownTimer cancelled = timer().start();
		cancelled.cancel();
		cancelled.pause();
		cancelled.resume();
		ShadowLooper.idleMainLooper(5000, MILLISECONDS);
		assertEquals(1, finished);
	}
}
