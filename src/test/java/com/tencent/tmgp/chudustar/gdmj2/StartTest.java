/*
 * Launches the activity through GameTest and checks its whole wiring: the Unity view as content,
 * YSDK's activity, the service listeners, the started ads, result forwarding and the teardown.
 */
package com.tencent.tmgp.chudustar.gdmj2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.tencent.ysdk.api.YSDKApi;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class StartTest extends GameTest {
	/** The launched activity shows the game, joins YSDK, its services and ads, and hands on its calls. */
	@Test
	public void launchJoinsYsdkAndItsServices() {
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
		assertSame(activity, ysdk.getActivity());
		assertTrue(YSDKApi.userListener instanceof YSDKCallback);
		// One YSDKCallback instance is registered as all four service listeners.
		assertSame(YSDKApi.userListener, YSDKApi.buglyListener);
		assertSame(YSDKApi.userListener, YSDKApi.antiAddictListener);
		assertSame(YSDKApi.userListener, YSDKApi.windowCloseListener);

		assertTrue(logs("YSDK").contains("广告初始化成功"));
		assertTrue(logs("YSDK").stream().anyMatch(m -> m.startsWith("RewardAd.onADLoad")));
		ysdk.playAd("insert");
		idle();
		assertEquals("insert", lastTo("PlayAdCallback"));

		Intent request = new Intent("pay");
		activity.startActivityForResult(request, 7);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
		assertTrue(logs("YSDKApi").contains("onActivityResult 7 -1"));

		// Destroying the activity clears YSDK's reference to it.
		controller.pause().stop().destroy();
		assertNull(ysdk.getActivity());
	}
}
