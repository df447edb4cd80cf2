// Stand-in for the GDT ad SDK's reward video: a load gets an ad unless GDTAdSdk.fill is off, and a show plays it
// through to the reward and close at once.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.UUID;

public class RewardVideoAD {
	private final RewardVideoADListener listener;
	private boolean loaded;
	private boolean shown;

	public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		GDTAdSdk.post(() -> {
			if (!GDTAdSdk.fill) {
				listener.onError(new AdError(5004, "没有广告"));
				return;
			}
			loaded = true;
			listener.onADLoad();
			listener.onVideoCached();
		});
	}

	public boolean hasShown() {
		return shown;
	}

	public boolean isValid() {
		return loaded;
	}

	public int getECPM() {
		return -1;
	}

	/**
	 * Rewards and closes at once; a real video plays first.
	 */
	public void showAD() {
		shown = true;
		GDTAdSdk.post(() -> {
			listener.onADShow();
			listener.onADExpose();
			listener.onVideoComplete();
			listener.onReward(Collections.<String, Object>singletonMap("transId", UUID.randomUUID().toString()));
			listener.onADClose();
		});
	}
}
