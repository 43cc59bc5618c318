/*
 * Drives the main looper from the test thread in fixed steps. Each step advances the fake clock 20
 * ms and sleeps 20 ms of real time, so background threads can answer and post their results back.
 */
package com.bramero.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper (PAUSED mode, fake clock) while worker threads answer, until done or timed out. */
public final class Idle {

	public static void until(BooleanSupplier done) throws InterruptedException {
		// The ten-second limit is in real time, not on the fake clock.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			step();
		}
		// A last idle runs whatever the satisfying answer has just posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app run for a while (requests, images, timers). */
	public static void run(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) step();
	}

	private static void step() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		Thread.sleep(20);
	}
}
