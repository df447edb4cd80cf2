/*
 * Finishes the given activity, then kills its own process outright.
 */
package com.chudustar.utils;

import android.app.Activity;
import android.os.Process;

public class AppUtil {
	/** 结束界面并退出游戏进程 */
	public static void exitGameProcess(Activity activity) {
		activity.finish();
		Process.killProcess(Process.myPid());
	}
}
