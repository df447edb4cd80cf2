package com.tencent.tmgp.chudustar.gdmj2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;

import com.chudustar.utils.Utils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class LoginTest extends GameTest {
	/**
	 * Decodes the last account sent through ThirdLoginCallback from its Base64 JSON form.
	 */
	private static JSONObject account() {
		return Utils.paramDecode(lastTo("ThirdLoginCallback"));
	}

	/** "1" lets login through and turns the switch on once; anything else blocks login again. */
	@Test
	public void consentGatesLoginAndTurnsTheSwitchOnOnce() {
		ysdk.checkPrivacyPolicy("0");
		ysdk.letUserLogin();
		assertEquals("请同意并勾选下方的用户许可协议和隐私政策，即可进入游戏哦!", toast());
		ysdk.checkPrivacyPolicy("1");
		ysdk.letUserLogin();
		// With consent given, the call gets past the consent gate and ends in the generic login
		// failure toast instead.
		assertEquals("登录失败!!!", toast());
		ysdk.checkPrivacyPolicy("0");
		ysdk.letUserLogin();
		assertEquals("请同意并勾选下方的用户许可协议和隐私政策，即可进入游戏哦!", toast());
		ysdk.checkPrivacyPolicy("1");
		// Consent is given twice with "1", yet the switch is logged on exactly once and never off.
		assertEquals(1, Collections.frequency(logs("YSDKApi"), "setSensitivePermissionSwitchStatus true"));
		assertFalse(logs("YSDKApi").contains("setSensitivePermissionSwitchStatus false"));
	}

	/** QQ login, from Unity's answer through the service to the encoded account. */
	@Test
	public void qqLoginSendsTheAccountToUnity() throws Exception {
		ysdk.checkPrivacyPolicy("1");
		ysdk.loginQq();
		// loginQq first asks Unity for its stored account, tagged "login".
		assertEquals("login", lastTo("ThirdGetAccount"));
		ysdk.thirdGetAccountCallback("login", "");
		// Answering with an empty account starts a fresh login, and Unity is sent an empty account
		// to store.
		assertEquals("", lastTo("ThirdSetAccount"));
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		idle();
		assertFalse(waiting.isShowing());
		JSONObject account = account();
		assertEquals("QQ玩家", account.getString("nick"));
		assertEquals("1", account.getString("sex"));
		// custom is the platform number, then "|", then the openid: 1 for QQ, as against 2 for
		// WeChat below.
		assertEquals("1|" + record().open_id, account.getString("custom"));
		assertTrue(logs("YSDKApi").contains("setAntiAddictGameStart"));
	}

	/** WeChat login. */
	@Test
	public void wxLoginSendsTheAccountToUnity() throws Exception {
		login(false);
		JSONObject account = account();
		assertEquals("微信玩家", account.getString("nick"));
		assertEquals("2", account.getString("sex"));
		assertEquals("2|" + record().open_id, account.getString("custom"));
	}

	/** The stored account of the same platform and openid answers at once, the same; others log in anew. */
	@Test
	public void storedAccountLogsInAgainOnlyOnItsPlatformAndOpenid() {
		login(true);
		String stored = lastTo("ThirdLoginCallback");
		ysdk.loginQq();
		// The stored QQ account matches both platform and openid, so Unity at once gets the same
		// account again. ThirdSetAccount is not sent again, so its count stays 1.
		ysdk.thirdGetAccountCallback("login", stored);
		assertEquals(2, count("ThirdLoginCallback"));
		assertEquals(stored, lastTo("ThirdLoginCallback"));
		assertEquals(1, count("ThirdSetAccount"));

		ysdk.loginWx();
		// The same stored QQ account does not match a WeChat login, so a fresh login starts, seen
		// as the second ThirdSetAccount.
		ysdk.thirdGetAccountCallback("login", stored);
		assertEquals(2, count("ThirdSetAccount"));
		// Runs the WeChat login's posted answers before the next attempt.
		idle();
		ysdk.loginQq();
		// The platform matches but the openid "another" does not, so a third fresh login starts.
		ysdk.thirdGetAccountCallback("login", ysdk.new YSDKThirdAccount(1, "another", "QQ玩家", "男").serialize());
		assertEquals(3, count("ThirdSetAccount"));
	}

	/** Each error flag toasts and logs out; no consent only toasts; a failed record toasts and logs out. */
	@Test
	public void loginFailuresToastAndLogOut() {
		Object[][] flags = {{1001, "用户取消授权，请重试"}, {1002, "QQ登录失败，请重试"}, {1003, "QQ登录异常，请重试"},
				{1004, "手机未安装手Q，请安装后重试"}, {1005, "手机手Q版本太低，请升级后重试"}, {2000, "手机未安装微信，请安装后重试"},
				{2001, "手机微信版本太低，请升级后重试"}, {2002, "用户取消授权，请重试"}, {2003, "用户拒绝了授权，请重试"},
				{2004, "微信登录失败，请重试"}, {3100, "您尚未登录或者之前的登录已过期，请重试"}, {3104, "免登录校验失败，请重启重试"},
				{3105, "您已退出登录，请重新登录"}, {3103, "您的账号没有进行实名认证，请完成实名认证后重试"},
				{3101, "您的账号没有进行实名认证，请实名认证后重试"}, {9999, null}};
		for (Object[] flag : flags) {
			// Clears the shown toasts, so that flag 9999, which has no message, is checked against
			// a null toast.
			ShadowToast.reset();
			int before = count("ThirdReLoginT2G");
			UserLoginRet ret = new UserLoginRet();
			ret.flag = (Integer) flag[0];
			YSDKApi.userListener.OnLoginNotify(ret);
			assertEquals(flag[1], toast());
			// Every flag, including the unlisted 9999, sends exactly one ThirdReLoginT2G.
			assertEquals(before + 1, count("ThirdReLoginT2G"));
		}

		int before = count("ThirdReLoginT2G");
		ysdk.checkPrivacyPolicy("0");
		// Without consent, a login notify only repeats the consent prompt and sends no logout.
		YSDKApi.userListener.OnLoginNotify(new UserLoginRet());
		assertEquals("请同意并勾选下方的用户许可协议和隐私政策，即可进入游戏哦!", toast());
		assertEquals(before, count("ThirdReLoginT2G"));
		ysdk.checkPrivacyPolicy("1");
		// With consent, a fresh UserLoginRet with no account toasts the generic failure and logs
		// out once.
		YSDKApi.userListener.OnLoginNotify(new UserLoginRet());
		assertEquals("登录失败!!!", toast());
		assertEquals(before + 1, count("ThirdReLoginT2G"));
	}

	/** Logout signs out and tells Unity; with LANG_CPP the calls go through PlatformTest. */
	@Test
	public void logoutSignsOutThroughTheChosenLanguage() {
		login(true);
		ysdk.letUserLogout();
		assertEquals("", lastTo("ThirdReLoginT2G"));
		assertEquals(0, YSDKApi.getLoginRecord(new UserLoginRet()));

		YSDK.LANG = YSDK.LANG_CPP;
		login(false);
		assertEquals("2|" + record().open_id, account().optString("custom"));
		assertTrue(ysdk.callGetLoginRecord().contains("accessToken"));
		ysdk.letUserLogout();
		assertEquals(0, YSDKApi.getLoginRecord(new UserLoginRet()));
		assertEquals(java.util.Arrays.asList("queryUserInfo", "getLoginRecord", "logout"), logs("PlatformTest"));
	}

	/** 3303 asks which account; both buttons switch, or log out when that fails; 3301 and others log out. */
	@Test
	public void wakeupFlags() {
		login(true);
		int logouts = count("ThirdReLoginT2G");
		// 3302 leaves no dialog showing and does not log out.
		wakeup(3302);
		assertFalse(dialog().isShowing());
		assertEquals(logouts, count("ThirdReLoginT2G"));

		wakeup(3303);
		// Keeping the local account calls switchUser while signed in, which notifies the login
		// again: a second ThirdLoginCallback and no logout.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("选择使用本地账号", toast());
		assertEquals(2, count("ThirdLoginCallback"));
		assertEquals(logouts, count("ThirdReLoginT2G"));

		// Signing out first makes switchUser return false, so the neutral choice falls back to a
		// logout.
		YSDKApi.logout();
		wakeup(3303);
		click(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("选择使用拉起账号", toast());
		assertEquals(logouts + 1, count("ThirdReLoginT2G"));

		wakeup(3301);
		wakeup(0);
		// 3301 and 0 each add one logout, which with the earlier one makes three.
		assertEquals(logouts + 3, count("ThirdReLoginT2G"));
		// Every wakeup here carries platform 2, and YSDK.platform is left at that value.
		assertEquals(2, YSDK.platform);
	}

	/**
	 * Delivers a wakeup straight to the registered user listener, always for platform 2.
	 */
	private static void wakeup(int flag) {
		WakeupRet ret = new WakeupRet();
		ret.flag = flag;
		ret.platform = 2;
		YSDKApi.userListener.OnWakeupNotify(ret);
	}

	/** The record has the tokens while signed in, not after. */
	@Test
	public void loginRecordHasTokensOnlyWhileSignedIn() {
		login(true);
		UserLoginRet ret = record();
		// The record text holds one "name = value" line per field, each ending in a newline.
		assertTrue(ysdk.callGetLoginRecord().contains("payToken = " + ret.getPayToken() + "\n"));
		ysdk.letUserLogout();
		String record = ysdk.callGetLoginRecord();
		assertFalse(record.contains("Token"));
		assertTrue(record.contains("flag = 3100"));
	}
}
