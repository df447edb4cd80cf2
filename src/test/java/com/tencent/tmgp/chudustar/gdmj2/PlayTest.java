package com.tencent.tmgp.chudustar.gdmj2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.PopupWindow;

import com.chudustar.utils.Utils;
import com.qq.e.comm.managers.GDTAdSdk;
import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import stubs.ShareImageHost;

public class PlayTest extends GameTest {
	/** The pay parameters carry QQ's pay token or WeChat's access token; no login only toasts. */
	@Test
	public void payParametersFollowThePlatform() throws Exception {
		// Nothing has consented or answered ThirdGetAccount here, so no account is signed in and
		// thirdPayG2T only toasts.
		ysdk.loginQq();
		ysdk.thirdPayG2T();
		assertEquals("无效的登录信息", toast());
		assertNull(lastTo("ThirdPayT2G"));

		for (boolean qq : new boolean[] {true, false}) {
			login(qq);
			UserLoginRet ret = record();
			ysdk.thirdPayG2T();
			JSONObject data = Utils.paramDecode(lastTo("ThirdPayT2G"));
			assertEquals(qq ? "qq" : "wx", data.getString("t"));
			assertEquals(ret.open_id, data.getString("openid"));
			// QQ sends its pay token as openkey, while WeChat sends its access token.
			assertEquals(qq ? ret.getPayToken() : ret.getAccessToken(), data.getString("openkey"));
			assertEquals(ret.pf, data.getString("pf"));
			assertEquals(ret.pf_key, data.getString("pfkey"));
		}
	}

	/** Pay buys the url_params with the diamond icon; the service answers unpaid. */
	@Test
	public void payBuysThroughTheService() {
		login(true);
		// The item string has four "|||"-separated fields, and the fourth is JSON whose url_params
		// becomes the goods token.
		ysdk.pay(6, 1, 0, "a|||b|||c|||{\"url_params\":\"/v1/r/1450000186/mobile_goods_info?token_id=1\"}");
		idle();
		// The log shows zone 1 and ext 6, taken from the second and first arguments, and the icon
		// decoded as 32x32.
		assertTrue(logs("YSDKApi").contains("buyGoods 1 /v1/r/1450000186/mobile_goods_info?token_id=1 icon 32x32 6"));
		assertEquals("用户取消支付", toast());
	}

	/** Each pay outcome's toast; only an expired login logs out. */
	@Test
	public void payOutcomes() {
		// Columns are ret, payState, flag and the expected toast. With ret 0 the toast follows
		// payState, and with ret -1 it follows flag.
		Object[][] outcomes = {{0, 0, 0, "用户支付成功"}, {0, 1, 0, "用户取消支付"}, {0, 2, 0, "支付异常"},
				{0, -1, 0, "用户支付结果未知"}, {-1, 0, 4002, "支付失败，参数错误"}, {-1, 0, 4001, "用户取消支付"},
				{-1, 0, 9999, "支付异常"}, {-1, 0, 3100, "登录态过期，请重新登录"}};
		for (Object[] outcome : outcomes) {
			PayRet ret = new PayRet();
			ret.ret = (Integer) outcome[0];
			ret.payState = (Integer) outcome[1];
			ret.flag = (Integer) outcome[2];
			new YSDKCallback(activity).OnPayNotify(ret);
			assertEquals(outcome[3], toast());
			// The count is cumulative over the loop. 3100 is the last row, so the expected count
			// is 0 on every earlier row and 1 on that one.
			assertEquals(ret.flag == 3100 ? 1 : 0, count("ThirdReLoginT2G"));
		}
	}

	/** The image at ShareImageUrl is downloaded and shared with title and text; Unity gets "0". */
	@Test
	public void shareSendsTheDownloadedImage() throws Exception {
		HttpServer host = ShareImageHost.start();
		try {
			ysdk.share("t", "type", "path", "一起来打麻将", "麻将", "ext");
			// The image download finishes off the main thread, so await polls until ShareCallback
			// arrives.
			await("ShareCallback");
		} finally {
			// Stopping in finally keeps the server from outliving a failed await.
			host.stop(0);
		}
		assertEquals("0", lastTo("ShareCallback"));
		// The logged share has a 64x64 image and gives the title before the text.
		assertEquals(Collections.singletonList("share 64x64 麻将: 一起来打麻将"), logs("ShareApi"));
	}

	/** The reward ad pays out and the next loads; "insert" plays the interstitial, any other type the reward ad. */
	@Test
	public void adsPlayAndReload() {
		ysdk.playAd("reward");
		idle();
		assertEquals("reward", lastTo("PlayAdCallback"));
		// Any type other than "insert" plays the reward ad, and the callback echoes the type it
		// was given.
		ysdk.playAd("double");
		idle();
		assertEquals("double", lastTo("PlayAdCallback"));
		// Two reward plays mean two closes, and each close reloads, so the second play still has
		// an ad ready.
		assertEquals(2, Collections.frequency(logs("YSDK"), "RewardAd.onADClose"));
		ysdk.playAd("insert");
		idle();
		assertEquals("insert", lastTo("PlayAdCallback"));
		assertEquals(1, Collections.frequency(logs("YSDK"), "InsertAd.onADClosed"));
		assertEquals(3, count("PlayAdCallback"));
	}

	/** Load errors retry 3 times, then wait for loadAD. */
	@Test
	public void adLoadErrorsRetryThreeTimes() {
		GDTAdSdk.fill = false;
		ysdk.loadAD();
		idle();
		// Per ad type: one load at launch, then loadAD's load plus three retries, which gives 1 +
		// 4.
		assertEquals(1 + 4, Collections.frequency(logs("YSDK"), "RewardAd.load"));
		assertEquals(1 + 4, Collections.frequency(logs("YSDK"), "InsertAd.load"));
		ysdk.playAd("reward");
		idle();
		// With no ad loaded, a play sends no callback.
		assertEquals(0, count("PlayAdCallback"));
		GDTAdSdk.fill = true;
		ysdk.loadAD();
		ysdk.playAd("reward");
		idle();
		ysdk.playAd("reward");
		idle();
		// Only one of the two plays reaches Unity. The load asked for just before the first play
		// is answered only when idle runs.
		assertEquals(1, count("PlayAdCallback"));
	}

	/**
	 * Builds an instruction with a fixed title, content and URL. Here ret 1 is ignored, while ret
	 * 0 is carried out.
	 */
	private static AntiAddictRet antiAddict(int ret, int type, int modal) {
		AntiAddictRet r = new AntiAddictRet();
		r.ret = ret;
		r.type = type;
		r.modal = modal;
		r.title = "健康游戏提示";
		r.content = "您今日游戏时间已达上限";
		r.url = "http://pub.example/anti";
		return r;
	}

	/**
	 * Counts reportAntiAddictExecute lines, one per instruction carried out.
	 */
	private static int reports() {
		int n = 0;
		for (String m : logs("YSDKApi")) {
			n += m.startsWith("reportAntiAddictExecute") ? 1 : 0;
		}
		return n;
	}

	/**
	 * Checks that the popup's web view loaded the instruction URL, then closes it with its own
	 * close button.
	 */
	private void closePopup() {
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("http://pub.example/anti", shadowOf((android.webkit.WebView) popup.getContentView().findViewById(R.id.pop_window_webview)).getLastLoadedUrl());
		popup.getContentView().findViewById(R.id.pop_window_close).performClick();
		idle();
		assertFalse(popup.isShowing());
	}

	/** One anti-addiction instruction at a time: a prompt, a web popup (modal 1 exits) or forced offline. */
	@Test
	public void antiAddictionInstructions() {
		YSDKApi.antiAddictListener.onTimeLimitNotify(antiAddict(1, 1, 0));
		assertEquals(0, reports());
		YSDKApi.antiAddictListener.onTimeLimitNotify(antiAddict(0, 1, 0));
		assertEquals("健康游戏提示", shadowOf(dialog()).getTitle());
		YSDKApi.antiAddictListener.onLoginLimitNotify(antiAddict(0, 2, 0));
		// While the first prompt is open, the second instruction is not carried out, so the report
		// count stays at 1.
		assertEquals(1, reports());
		click(DialogInterface.BUTTON_POSITIVE);

		YSDKApi.antiAddictListener.onLoginLimitNotify(antiAddict(0, 3, 0));
		closePopup();
		assertEquals(0, count("ThirdReLoginT2G"));
		// Modal 1 makes closing the popup log out, finish the activity and kill the process.
		YSDKApi.antiAddictListener.onLoginLimitNotify(antiAddict(0, 3, 1));
		closePopup();
		assertEquals(1, count("ThirdReLoginT2G"));
		assertTrue(activity.isFinishing() && ShadowProcess.wasKilled(android.os.Process.myPid()));

		YSDKApi.antiAddictListener.onTimeLimitNotify(antiAddict(0, 2, 0));
		assertEquals("您今日游戏时间已达上限", shadowOf(dialog()).getMessage());
		// Confirming a type 2 instruction logs out.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, count("ThirdReLoginT2G"));
		// Four of the six instructions were carried out: the ignored ret 1 and the one sent while
		// a prompt was open were not.
		assertEquals(4, reports());
		// The execute state is cleared once the last instruction ends.
		assertFalse(ysdk.mAntiAddictExecuteState);

		YSDKApi.windowCloseListener.onWindowClose();
		assertEquals("请重新登录游戏", toast());
	}

	/** 取消 keeps playing, 确定 ends the activity and the process. */
	@Test
	public void exitAsksFirst() {
		ysdk.exitGame();
		assertEquals("是否退出游戏", shadowOf(dialog()).getMessage());
		click(DialogInterface.BUTTON_NEGATIVE);
		// Cancel neither finishes the activity nor kills the process.
		assertFalse(activity.isFinishing() || ShadowProcess.wasKilled(android.os.Process.myPid()));
		ysdk.exitGame();
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing() && ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** The crash note has the current date and 24-hour time, in an afternoon time zone. */
	@Test
	public void crashNoteHasTheCurrentTime() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Picks a GMT offset that makes the local hour 15, so 24-hour output differs from 12-hour.
		// For example, UTC hour 3 gives 12, hence GMT+12, and UTC hour 20 gives 19, which is over
		// 12, hence GMT-5.
		int offset = (15 - (int) (System.currentTimeMillis() / 3600000 % 24) + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
		try {
			String note = YSDKApi.buglyListener.OnCrashExtMessageNotify();
			String prefix = "new Upload extra crashing message for bugly on ";
			assertTrue(note.startsWith(prefix));
			// The parse uses the shifted default zone as well, so the parsed instant is compared
			// on the same basis.
			Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(note.substring(prefix.length()));
			assertTrue(Math.abs(System.currentTimeMillis() - time.getTime()) < 5000);
		} finally {
			TimeZone.setDefault(zone);
		}
		// The crash handler adds no extra data.
		assertNull(YSDKApi.buglyListener.OnCrashExtDataNotify());
	}
}
