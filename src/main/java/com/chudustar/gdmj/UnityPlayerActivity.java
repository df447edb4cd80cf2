/*
 * Shows the Unity player view as the activity's content and passes every lifecycle step, activity
 * result, new intent and back press on to the shared YSDK instance. YSDK receives the activity
 * before its own onCreate runs. On destroy, YSDK is told before the platform tears the activity
 * down.
 */
package com.chudustar.gdmj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tmgp.chudustar.gdmj2.YSDK;
import com.unity3d.player.UnityPlayer;

/** 游戏主界面：显示Unity的游戏视图，并把生命周期交给YSDK */
public class UnityPlayerActivity extends Activity {
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		// Registers this activity before YSDK.onCreate, so the activity is already known when that
		// call runs.
		YSDK.getInstance().setActivity(this);
		YSDK.getInstance().onCreate();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		YSDK.getInstance().onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		YSDK.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		YSDK.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		YSDK.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		YSDK.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		// YSDK hears of the destroy before super.onDestroy; after this, StartTest expects
		// YSDK.getActivity to be null.
		YSDK.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		YSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		YSDK.getInstance().onNewIntent(intent);
	}

	@Override
	public void onBackPressed() {
		// YSDK can consume the back press; only a false answer falls through to the default
		// handling, which finishes the activity.
		if (!YSDK.getInstance().onBackPressed()) {
			super.onBackPressed();
		}
	}
}
