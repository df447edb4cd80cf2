package com.tencent.tmgp.chudustar.gdmj2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.chudustar.gdmj.UnityPlayerActivity;
import com.chudustar.utils.Utils;
import com.qq.e.comm.managers.GDTAdSdk;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Launches the game's activity as the host does, with the state that YSDK and the stand-ins keep reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	/**
	 * YSDK is a single instance, so launch() resets what an earlier test left in it and in the
	 * stubs.
	 */
	protected final YSDK ysdk = YSDK.getInstance();
	protected ActivityController<UnityPlayerActivity> controller;
	protected UnityPlayerActivity activity;

	@Before
	public void launch() throws Exception {
		// LoginTest switches to LANG_CPP, so each test starts from LANG_JAVA.
		YSDK.LANG = YSDK.LANG_JAVA;
		ysdk.mAntiAddictExecuteState = false;
		YSDK.mAutoLoginWaitingDlg = null;
		((Map<?, ?>) field("loginMap").get(ysdk)).clear();
		field("hasCheckPrivacyPolicy").set(ysdk, false);
		// Without this, an account signed in by an earlier test would still be signed in.
		YSDKApi.logout();
		// adLoadErrorsRetryThreeTimes turns fill off.
		GDTAdSdk.fill = true;
		// setup() runs create, start and resume, so YSDK sees the same calls as on a device.
		controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		activity = controller.get();
		// Stands in for the game finishing its hall start-up.
		Utils.getInstance().setGameInit(true);
		// Runs what launch posted, such as the ad SDK start and the first ad loads.
		idle();
	}

	private static Field field(String name) throws Exception {
		Field f = YSDK.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	public static void idle() {
		// Posted work, including every answer of the stubs, runs only when the main Looper is
		// idled here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Messages of a tag, in order. */
	public static List<String> logs(String tag) {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			out.add(item.msg);
		}
		return out;
	}

	/** What Unity got, as "UIHall.method: message". */
	public static List<String> unity() {
		return logs("Unity");
	}

	/** The messages of Unity's calls of a method, in order. */
	public static List<String> to(String method) {
		// The trailing ": " keeps "ThirdLogin" from matching "ThirdLoginCallback".
		String prefix = "UIHall." + method + ": ";
		List<String> out = new ArrayList<String>();
		for (String m : unity()) {
			if (m.startsWith(prefix)) {
				out.add(m.substring(prefix.length()));
			}
		}
		return out;
	}

	/** The message of Unity's last call of a method, or null. */
	public static String lastTo(String method) {
		List<String> messages = to(method);
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** Runs the main Looper until Unity gets a method, waiting up to 5 s for other threads. */
	public static void await(String method) throws InterruptedException {
		// At most 100 tries of 50 ms, so 5 s. If the call never comes, this returns without
		// failing, and the caller's assert must catch it.
		for (int i = 0; i < 100 && lastTo(method) == null; i++) {
			Thread.sleep(50);
			idle();
		}
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks a button of the latest dialog and runs what it posts. */
	public static void click(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	/** How many times Unity got a method. */
	public static int count(String method) {
		return to(method).size();
	}

	/** The service's login record of the signed-in account. */
	public static UserLoginRet record() {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		return ret;
	}

	/** Consents, then logs in through loginQq or loginWx as Unity answers with no stored account. */
	protected void login(boolean qq) {
		ysdk.checkPrivacyPolicy("1");
		if (qq) {
			ysdk.loginQq();
		} else {
			ysdk.loginWx();
		}
		// An empty answer means no stored account, so the login goes through the service.
		ysdk.thirdGetAccountCallback("login", "");
		// Lets the posted login and profile answers arrive.
		idle();
	}
}
