// Stand-in for Unity's player (the engine is not here): a plain view, and messages to the game written to the log.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public UnityPlayer(Context context) {
		super(context);
		// Green only; Unity renders the game.
		setBackgroundColor(Color.rgb(0, 100, 0));
	}

	/** Logs "obj.method: msg" with the tag "Unity", where the engine would call the game's script. */
	public static void UnitySendMessage(String obj, String method, String msg) {
		Log.d("Unity", obj + "." + method + ": " + msg);
	}
}
