// Stand-in for Tencent's YSDK service API (sign-in, profile, billing, anti-addiction): one test account a
// platform, answers posted to the main Looper, billing always unpaid; the rest is logged with the tag "YSDKApi".
package com.tencent.ysdk.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.util.UUID;

public class YSDKApi {
	private static final String TAG = "YSDKApi";
	/** Makes the test accounts' openids stable within a run and new in the next. */
	private static final String RUN = Long.toHexString(System.currentTimeMillis());
	public static UserListener userListener;
	public static BuglyListener buglyListener;
	public static AntiAddictListener antiAddictListener;
	public static AntiRegisterWindowCloseListener windowCloseListener;
	private static ePlatform signedIn;
	private static String accessToken;
	private static String payToken;

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void init() {
		Log.d(TAG, "init");
	}

	public static void setUserListener(UserListener l) {
		userListener = l;
	}

	public static void setBuglyListener(BuglyListener l) {
		buglyListener = l;
	}

	public static void setAntiAddictListener(AntiAddictListener l) {
		antiAddictListener = l;
	}

	public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener l) {
		windowCloseListener = l;
	}

	public static void setAntiAddictLogEnable(boolean enable) {
		Log.d(TAG, "setAntiAddictLogEnable " + enable);
	}

	public static void setSensitivePermissionSwitchStatus(boolean on) {
		Log.d(TAG, "setSensitivePermissionSwitchStatus " + on);
	}

	public static void setAntiAddictGameStart() {
		Log.d(TAG, "setAntiAddictGameStart");
	}

	public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
		Log.d(TAG, "reportAntiAddictExecute type " + ret.type);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	/** Signs in the platform's test account with new tokens and notifies the login. */
	public static void login(ePlatform platform) {
		signedIn = platform;
		accessToken = UUID.randomUUID().toString();
		payToken = UUID.randomUUID().toString();
		notifyLogin();
	}

	private static void notifyLogin() {
		final UserLoginRet ret = new UserLoginRet();
		getLoginRecord(ret);
		post(() -> userListener.OnLoginNotify(ret));
	}

	public static void logout() {
		signedIn = null;
	}

	/** Fills the record and returns 1 while signed in; else ret 1, flag 3100 and 0. */
	public static int getLoginRecord(UserLoginRet ret) {
		if (signedIn == null) {
			ret.ret = 1;
			ret.flag = 3100;
			ret.msg = "not logged in";
			return 0;
		}
		ret.ret = 0;
		ret.flag = 0;
		ret.platform = signedIn.val();
		ret.open_id = openId(signedIn);
		ret.pf = "desktop_m_" + signedIn.name().toLowerCase();
		ret.pf_key = "pfkey-" + RUN;
		ret.accessToken = accessToken;
		ret.payToken = payToken;
		ret.loginType = 1;
		return 1;
	}

	private static String openId(ePlatform platform) {
		return platform.name() + "-" + RUN;
	}

	/** Answers the signed-in account's profile; no persons when that platform is not signed in. */
	public static void queryUserInfo(ePlatform platform) {
		final UserRelationRet ret = new UserRelationRet();
		ret.platform = platform.val();
		if (platform == signedIn) {
			PersonInfo info = new PersonInfo();
			info.openId = openId(platform);
			info.nickName = platform == ePlatform.QQ ? "QQ玩家" : "微信玩家";
			info.gender = platform == ePlatform.QQ ? "男" : "女";
			ret.persons.add(info);
		} else {
			ret.flag = 1;
		}
		post(() -> userListener.OnRelationNotify(ret));
	}

	/** Notifies the login again and returns true while signed in. */
	public static boolean switchUser(boolean useWakeupAccount) {
		if (signedIn == null) {
			return false;
		}
		notifyLogin();
		return true;
	}

	/** Reads the icon and answers unpaid: the user cancels, or 4002 with no goods token. */
	public static void buyGoods(String zoneId, String goodsToken, byte[] icon, String ext, final PayListener listener) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
		Log.d(TAG, "buyGoods " + zoneId + " " + goodsToken + " icon " + bitmap.getWidth() + "x" + bitmap.getHeight() + " " + ext);
		final PayRet ret = new PayRet();
		ret.ret = -1;
		ret.flag = goodsToken == null || goodsToken.isEmpty() ? 4002 : 4001;
		post(() -> listener.OnPayNotify(ret));
	}
}
