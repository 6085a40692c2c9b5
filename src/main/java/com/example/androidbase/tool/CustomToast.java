/*
 * Shows toasts from any thread: a call made on the main looper shows at once, and one made
 * elsewhere is posted to a main-thread Handler. setContext has to run first, or the overloads
 * without a context do nothing.
 */
package com.example.androidbase.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 全局提示,可在任意线程调用,提示总在主线程显示
 */
public class CustomToast {
	private static Context context;
	private static Handler handler = new Handler(Looper.getMainLooper());

	public static void setContext(Context ctx) {
		// Keeping the application context keeps an Activity out of this static field.
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static void showToast(String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(String msg, int duration) {
		showToast(context, msg, duration);
	}

	public static void showToast(Context ctx, String msg) {
		showToast(ctx, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(final Context ctx, final String msg, final int duration) {
		// A null context or message skips the toast without an error.
		if (ctx == null || msg == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(ctx, msg, duration).show();
		} else {
			// ctx, msg and duration are captured as finals so the posted Runnable can use them
			// later on the main thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, msg, duration).show();
				}
			});
		}
	}
}
