// Stand-in for PlatformTest, the services' C++ interface that the real game reaches through JNI:
// each call is logged with the tag "PlatformTest" and handed to YSDKApi.
package com.tencent.tmgp.chudustar.gdmj2;

import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

public class PlatformTest {
	public static boolean switchUser(boolean useWakeupAccount) {
		Log.d("PlatformTest", "switchUser");
		return YSDKApi.switchUser(useWakeupAccount);
	}

	public static void logout() {
		Log.d("PlatformTest", "logout");
		YSDKApi.logout();
	}

	public static int getLoginRecord(UserLoginRet ret) {
		Log.d("PlatformTest", "getLoginRecord");
		return YSDKApi.getLoginRecord(ret);
	}

	public static void queryUserInfo(int platform) {
		Log.d("PlatformTest", "queryUserInfo");
		YSDKApi.queryUserInfo(ePlatform.values()[platform]);
	}
}
