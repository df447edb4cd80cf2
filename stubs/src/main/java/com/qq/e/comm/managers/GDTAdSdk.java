// Stand-in for the GDT ad SDK (no ad server here): starts once initialised; its ads answer on the main Looper.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GDTAdSdk {
	public interface OnStartListener {
		void onStartSuccess();

		void onStartFailed(Exception e);
	}

	private static String appId;
	/** Whether ad loads get an ad; a test may set false to have every load answer "no ad". */
	public static boolean fill = true;

	public static void initWithoutStart(Context context, String id) {
		appId = id;
	}

	public static void start(final OnStartListener listener) {
		post(() -> {
			if (appId != null) {
				listener.onStartSuccess();
			} else {
				listener.onStartFailed(new IllegalStateException("initWithoutStart not called"));
			}
		});
	}

	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
