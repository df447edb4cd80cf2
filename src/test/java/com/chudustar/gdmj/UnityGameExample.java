package com.chudustar.gdmj;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.chudustar.utils.Utils;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tmgp.chudustar.gdmj2.GameTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.ShareImageHost;

/**
 * The example: plays the Unity game's part in one round, under Robolectric as the Android host, printing each
 * message Unity gets and each toast and dialog. Run with mvn -B test -Dtest=UnityGameExample.
 */
public class UnityGameExample extends GameTest {
	/**
	 * Plays the game's saved account. It starts empty, so the first login finds none and the
	 * second loginQq reuses what the first saved.
	 */
	private String storedAccount = "";
	/**
	 * How much was already printed, so that each play() prints only what is new.
	 */
	private int seenMessages, seenToasts, seenDialogs;

	@Test
	public void playOneRound() throws Exception {
		step("同意用户协议和隐私政策");
		ysdk.checkPrivacyPolicy("1");
		step("QQ登录");
		ysdk.loginQq();
		step("再次QQ登录，用保存的账号");
		ysdk.loginQq();
		step("取支付参数");
		ysdk.thirdPayG2T();
		step("购买钻石");
		// The url_params in the last of the "|||"-separated parts is the goods token that buyGoods
		// gets.
		ysdk.pay(6, 1, 0, "6|||钻石|||60|||{\"url_params\":\"/v1/r/1450000186/mobile_goods_info?token_id=1\"}");
		step("分享");
		// The shared image is downloaded from this local server off the main thread, hence the
		// await.
		HttpServer host = ShareImageHost.start();
		ysdk.share("wx", "image", "", "一起来打麻将", "麻将", "");
		await("ShareCallback");
		host.stop(0);
		step("看激励广告");
		ysdk.playAd("reward");
		step("看插屏广告");
		ysdk.playAd("insert");
		step("退出游戏");
		ysdk.exitGame();
		step("点 确定");
		click(DialogInterface.BUTTON_POSITIVE);
		// Runs what the click posted, so the exit shows before isFinishing is printed.
		play();
		System.out.println("activity finishing: " + activity.isFinishing());
	}

	/** Runs what was asked, then prints the step to come. */
	private void step(String next) {
		play();
		System.out.println("== " + next);
	}

	/** Lets the Android side run and answers what Unity is sent, as the game does. */
	private void play() {
		idle();
		List<String> messages = unity();
		// unity() is read again after each answer, because answering can send more.
		// ThirdGetAccount, for example, leads to ThirdSetAccount and ThirdLoginCallback.
		while (seenMessages < messages.size()) {
			String m = messages.get(seenMessages++);
			// Drops the "UIHall.method: " prefix.
			String msg = m.substring(m.indexOf(": ") + 2);
			// Null for plain messages such as "login".
			JSONObject decoded = Utils.paramDecode(msg);
			System.out.println("Unity <- " + m + (decoded == null ? "" : "  " + decoded));
			if (m.startsWith("UIHall.ThirdGetAccount:")) {
				ysdk.thirdGetAccountCallback(msg, storedAccount);
			} else if (m.startsWith("UIHall.ThirdSetAccount:") || m.startsWith("UIHall.ThirdLoginCallback:")) {
				storedAccount = msg;
			}
			idle();
			messages = unity();
		}
		// Only the latest toast's text is printed, even if several were shown since the last
		// play().
		if (ShadowToast.shownToastCount() > seenToasts) {
			seenToasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; seenDialogs < dialogs.size(); seenDialogs++) {
			AlertDialog d = (AlertDialog) dialogs.get(seenDialogs);
			System.out.println("dialog: " + shadowOf(d).getTitle() + " " + shadowOf(d).getMessage());
		}
	}
}
