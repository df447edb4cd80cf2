/*
 * Holds a process-wide flag for whether the game has finished initialising. Converts JSON objects
 * to and from Base64 text with no line breaks, the form in which parameters are sent to Unity.
 */
package com.chudustar.utils;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class Utils {
	private static final Utils _instance = new Utils();
	private boolean gameInit;

	public static Utils getInstance() {
		return _instance;
	}

	public boolean isGameInit() {
		return gameInit;
	}

	/** 游戏大厅初始化完成后由游戏调用 */
	public void setGameInit(boolean gameInit) {
		this.gameInit = gameInit;
	}

	/** 参数编码：JSON文本(UTF-8)的Base64 */
	public static String paramEncode(JSONObject o) {
		return Base64.encodeToString(o.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** 参数解码：解不出JSONObject时返回null */
	public static JSONObject paramDecode(String s) {
		try {
			// Any failure, such as bad Base64 or text that is not a JSON object, is caught and
			// yields null.
			return new JSONObject(new String(Base64.decode(s, Base64.NO_WRAP), StandardCharsets.UTF_8));
		} catch (Exception e) {
			return null;
		}
	}
}
