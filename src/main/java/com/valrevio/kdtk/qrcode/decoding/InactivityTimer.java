/*
 * Closes the scan activity after five minutes without a call to onActivity, using a single-thread
 * scheduler; the constructor starts the first countdown and shutdown stops it for good.
 */
package com.valrevio.kdtk.qrcode.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 扫描页空闲计时: 5分钟内没有扫描结果则关闭页面, 省电
 */
public final class InactivityTimer {

	private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	private final Activity activity;
	private ScheduledFuture<?> future;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	public synchronized void onActivity() {
		// Cancelling first means each call restarts the full five minutes instead of adding a
		// second timer.
		cancel();
		if (!executor.isShutdown()) {
			future = executor.schedule(new Runnable() {
				@Override
				public void run() {
					// The task runs on the scheduler thread, so finish is posted to the UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.finish();
						}
					});
				}
			}, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
		}
	}

	private void cancel() {
		if (future != null) {
			future.cancel(true);
			future = null;
		}
	}

	public synchronized void shutdown() {
		cancel();
		executor.shutdownNow();
	}
}
