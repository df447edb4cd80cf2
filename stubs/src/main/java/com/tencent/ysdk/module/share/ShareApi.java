// Stand-in for YSDK's share service: logs what is shared and answers success on the main Looper.
package com.tencent.ysdk.module.share;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.module.share.impl.ShareRet;

public class ShareApi {
	private static final ShareApi instance = new ShareApi();
	private ShareCallBack callBack;

	public static ShareApi getInstance() {
		return instance;
	}

	public void regShareCallBack(ShareCallBack callBack) {
		this.callBack = callBack;
	}

	public void share(Bitmap bitmap, String title, String text, String ext) {
		Log.d("ShareApi", "share " + bitmap.getWidth() + "x" + bitmap.getHeight() + " " + title + ": " + text);
		final ShareRet ret = new ShareRet();
		ret.extInfo = ext;
		// Always succeeds; never calls onError or onCancel.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(ret);
			}
		});
	}
}
