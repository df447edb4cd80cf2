// Stand-in for the GDT ad SDK's interstitial: a plain image ad, received unless GDTAdSdk.fill is off; a show opens
// and closes it at once.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
	private final UnifiedInterstitialADListener listener;

	public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		GDTAdSdk.post(() -> {
			if (GDTAdSdk.fill) {
				listener.onADReceive();
			} else {
				listener.onNoAD(new AdError(5004, "没有广告"));
			}
		});
	}

	/** A plain image, not AdPatternType.NATIVE_VIDEO. */
	public int getAdPatternType() {
		return 1;
	}

	public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
	}

	public int getECPM() {
		return -1;
	}

	public String getECPMLevel() {
		return "";
	}

	/**
	 * Closes at once; a real one waits for the user.
	 */
	public void show() {
		GDTAdSdk.post(() -> {
			listener.onADOpened();
			listener.onADExposure();
			listener.onADClosed();
		});
	}
}
