/*
 * A single shared instance links the Unity game to the YSDK login, pay, share and anti-addiction
 * APIs and to the GDT ad SDK, and reports results to Unity's "UIHall" object through
 * UnityPlayer.UnitySendMessage. setActivity must run before onCreate, because nearly every method
 * builds dialogs, ads or callbacks from the stored activity. For login, loginQq or loginWx records
 * the chosen platform in pf and asks Unity for its saved account. Unity's reply arrives at
 * thirdGetAccountCallback, which either returns that account or starts a fresh YSDK login.
 * letUserLogin stores each YSDK login record in loginMap, where the account check and thirdPayG2T
 * later read it. Ads start in adInit, and each ad reloads after it is played.
 */
package com.tencent.tmgp.chudustar.gdmj2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.chudustar.utils.AppUtil;
import com.chudustar.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class YSDK {
	private String shareTitle;
	private String shareText;
	/**
	 * Created eagerly when the class loads; the private constructor means every caller shares this
	 * one instance and its state.
	 */
	private static final YSDK _instance = new YSDK();
	private Activity activity;
	public static final String LANG_JAVA = "java";
	public static final String LANG_CPP = "cpp";
	/**
	 * Mutable at runtime: "java" routes logout, login-record and user-info calls to YSDKApi, "cpp"
	 * routes them to PlatformTest, and any other value makes those methods do nothing.
	 */
	public static String LANG = LANG_JAVA;
	/**
	 * Platform value chosen by loginQq or loginWx; it selects the loginMap entry for the account
	 * check and payment, and which platform a fresh login uses.
	 */
	private int pf;
	/**
	 * One login record per platform value, written by letUserLogin; a later login on the same
	 * platform replaces the earlier record.
	 */
	private Map<Integer,UserLoginRet> loginMap = new HashMap<Integer,UserLoginRet>();
	public static final String TAG = YSDK.class.getSimpleName();
	public static int platform = ePlatform.None.val();
	/**
	 * True while an anti-addiction dialog or popup from dealAntiAddictRet is on screen, so further
	 * notifications are dropped until that UI is closed.
	 */
	public boolean mAntiAddictExecuteState = false;
	public static ProgressDialog mAutoLoginWaitingDlg;
	/**
	 * Latest consent status from checkPrivacyPolicy; letUserLogin refuses to run while it is
	 * false.
	 */
	private boolean isCheckPrivacyPolicy;
	/**
	 * Latches to true on the first consent, so the sensitive-permission switch is turned on at
	 * most once.
	 */
	private boolean hasCheckPrivacyPolicy;

	public static final String APPID = "YOUR_GDT_APP_ID";
	private static final String InsertADPosID = "YOUR_INSERT_AD_POS_ID";
	public static final String RewardVideoADPosID = "YOUR_REWARD_VIDEO_AD_POS_ID";

	public static final int MSG_SHARE_IMAGE_REFRESH = 10001;     // 分享的消息类型
	public static final String ShareImageUrl = "http://pub.example/tmgp/gdmj/share.png";
	/**
	 * Written by the download thread in shareFromUrl and read by shareImageHandler when its
	 * message arrives.
	 */
	private Bitmap shareBitmap;

	/**
	 * The no-argument Handler binds to the looper of the thread that loads this class, so the
	 * share call runs there and not on the download thread.
	 */
	private Handler shareImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHARE_IMAGE_REFRESH) {
				ShareApi.getInstance().share(shareBitmap, shareTitle, shareText, "activity");
			}
		}
	};

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	private YSDK() {
	}
	
	public static YSDK getInstance() {
		return _instance;
	}
	
	/**
	 * The ad SDK starts first, then YSDK is initialised, then one callback object is registered
	 * for every listener; share results reach Unity as "0" success, "1" error, "2" cancel. Always
	 * returns true.
	 */
	public boolean onCreate() {
		adInit();
		YSDKCallback mYSDKCallback = new YSDKCallback(activity);
		// YSDK的初始化函数，请在游戏启动时调用
		YSDKApi.init();
		// YSDK的登录态监听、错误信息监听，请在游戏启动时设置
		YSDKApi.setUserListener(mYSDKCallback);
		// YSDK的Bugly信息监听，请在游戏启动时设置
		YSDKApi.setBuglyListener(mYSDKCallback);
		// YSDK的防沉迷监听，请在游戏启动时设置
		YSDKApi.setAntiAddictListener(mYSDKCallback);
		// YSDK的防沉迷注册窗口关闭监听，请在游戏启动时设置
		YSDKApi.setAntiRegisterWindowCloseListener(mYSDKCallback);
		// 设置游戏对YSDK防沉迷SDK的log开关，release版本建议关闭
		YSDKApi.setAntiAddictLogEnable(false);

		// 注册分享事件回调
		ShareApi.getInstance().regShareCallBack(new ShareCallBack() {

			@Override
			public void onSuccess(ShareRet ret) {
				Log.d("Share", "分享成功！  分享路径：" + ret.shareType.name() + " 透传信息：" + ret.extInfo);
				shareCallback("0");
			}

			@Override
			public void onError(ShareRet ret) {
				Log.d("Share", "分享失败  分享路径：" + ret.shareType.name() + " 错误码：" + ret.retCode + " 错误信息：" + ret.retMsg
						+ " 透传信息：" + ret.extInfo);
				shareCallback("1");
			}

			@Override
			public void onCancel(ShareRet ret) {
				Log.d("Share", "分享用户取消！  分享路径：" + ret.shareType.name() + " 透传信息：" + ret.extInfo);
				shareCallback("2");
			}
		});
		return true;
	}

	public void onDestroy() {
		Log.d(TAG,"onDestroy");
		if(mAutoLoginWaitingDlg != null){
			mAutoLoginWaitingDlg.cancel();
		}
		// After this, every method that uses activity needs setActivity to be called again first.
		this.activity = null;
	}

	public void onRestart() {}
	public void onStart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Forwards activity results so that YSDK login flows that open another activity receive
		// their replies.
		YSDKApi.onActivityResult(requestCode, resultCode, intent);
	}

	public void onNewIntent(Intent intent) {}

	/** 处理返回键，不拦截*/
	public boolean onBackPressed() {
		return false;
	}

	/** 游戏开始时调用；通知防沉迷模块游戏开始*/
	public void setAntiAddictGameStart() {
		YSDKApi.setAntiAddictGameStart();
	}

	/**
	    功能：处理防沉迷返回信息，弹框提醒、网页弹窗、下线
	 * @param mYSDKAntiAddictRet
	 */
	public void dealAntiAddictRet(final AntiAddictRet mYSDKAntiAddictRet) {
		// Read only by the web-popup case: a value of 1 makes the close button log the user out
		// and exit the game.
		final int modal = mYSDKAntiAddictRet.modal; 
		// Type 1 shows a tip, 2 forces the player offline and 3 opens a web page; other types do
		// nothing. Each case acts only when no other anti-addiction UI is showing, and it reports
		// execution with the current time once shown.
		switch (mYSDKAntiAddictRet.type) {
		case 1: // 提示
			if(mAntiAddictExecuteState == false){
				changeExecuteState(true);
				AlertDialog.Builder normalDialog = new AlertDialog.Builder(activity);
				normalDialog.setTitle(mYSDKAntiAddictRet.title);
				normalDialog.setMessage(mYSDKAntiAddictRet.content);
				normalDialog.setPositiveButton("知道了",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								changeExecuteState(false);
							}
						});
				// Not cancellable, so only the button can clear the execute flag.
				normalDialog.setCancelable(false);
				normalDialog.show();
				YSDKApi.reportAntiAddictExecute(mYSDKAntiAddictRet, System.currentTimeMillis());			} 
			break;
		case 2: // 强制下线
			if (mAntiAddictExecuteState == false) {
				changeExecuteState(true);
				AlertDialog.Builder normalDialog2 = new AlertDialog.Builder(activity);
				normalDialog2.setTitle(mYSDKAntiAddictRet.title);
				normalDialog2.setMessage(mYSDKAntiAddictRet.content);
				normalDialog2.setPositiveButton("知道了",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Logout and process exit run before the flag is cleared, so no
								// second notice can appear in between.
								logoutExit();
								changeExecuteState(false);
							}
						});
				normalDialog2.setCancelable(false);
				normalDialog2.show();
				YSDKApi.reportAntiAddictExecute(mYSDKAntiAddictRet, System.currentTimeMillis());
			}
			break;
		case 3: // 网页弹窗
			if (mAntiAddictExecuteState == false) {
				changeExecuteState(true);
				View view = View.inflate(activity, R.layout.pop_window_web_layout, null);
				WebView webView = view.findViewById(R.id.pop_window_webview);
				Button button = view.findViewById(R.id.pop_window_close);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebViewClient(new WebViewClient());
				webView.loadUrl(mYSDKAntiAddictRet.url);
				// A fixed 1000 by 1000 pixel window, centred by showAtLocation below.
				final PopupWindow window = new PopupWindow(view, 1000, 1000);
				window.setTouchable(true);
				// Touches outside the window do not dismiss it, so only the close button clears
				// the execute flag.
				window.setOutsideTouchable(false);
				window.setBackgroundDrawable(new BitmapDrawable());
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(1 == modal){
							logoutExit();
						}
						window.dismiss();
						changeExecuteState(false);
					}
				});
				window.showAtLocation(view, Gravity.CENTER, 0, 0);

				YSDKApi.reportAntiAddictExecute(mYSDKAntiAddictRet, System.currentTimeMillis());
			}
			break;
		}
	}
	/**
	 * Logs out of YSDK, which also tells Unity to re-login, and then ends the game process.
	 */
	private void logoutExit() {
		letUserLogout();
		_exitGame();
	}

	private void changeExecuteState(boolean executing){
		mAntiAddictExecuteState = executing;
	}
	
	/**
	 * 
	功能：呼起异账号选择弹框
	 */
	public void showDiffLogin() {
		// The dialog is built on the UI thread, so this method can be called from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder normalDialog = new AlertDialog.Builder(activity);
				normalDialog.setTitle("异账号提示");
				normalDialog.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
				normalDialog.setPositiveButton("本地账号",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showToastTips("选择使用本地账号");
						if(LANG.equals(LANG_JAVA)){
							// false keeps the local account; if YSDK cannot switch, the user is
							// logged out rather than left in a mixed state.
							if(!YSDKApi.switchUser(false)){
								letUserLogout();
							}
						}else{
							if(!PlatformTest.switchUser(false)){
								letUserLogout();
							}
						}
					}
				});
				normalDialog.setNeutralButton("拉起账号",
				  new DialogInterface.OnClickListener() {
				   @Override
				   public void onClick(DialogInterface dialog, int which) {
						showToastTips("选择使用拉起账号");
						if(LANG.equals(LANG_JAVA)){
							// true switches to the account that launched the game, with the same
							// logout fallback.
							if(!YSDKApi.switchUser(true)){
								letUserLogout();
							}
						}else{
							if(!PlatformTest.switchUser(true)){
								letUserLogout();
							}
						}
				   }
				});
				normalDialog.show();
			}
		});
	}

	/**
	  功能：用户手动登录
	 */
	public void letUserLogin(){
		// Login is blocked until Unity has reported privacy consent through checkPrivacyPolicy.
		if (!isCheckPrivacyPolicy) {
			showToastTips("请同意并勾选下方的用户许可协议和隐私政策，即可进入游戏哦!");
			return;
		}
		UserLoginRet ret = new UserLoginRet();
		// Reads the record YSDK already holds; a non-zero ret means no usable login, so the user
		// is logged out and Unity is asked to re-login.
		YSDKApi.getLoginRecord(ret);
		Log.d(TAG,"letUserLogin: flag="+ret.flag+",platform="+ret.platform+",ret="+ret.ret);
		if (ret.ret != 0) {
			showToastTips("登录失败!!!");
			Log.d(TAG,"登录失败!!!");
			letUserLogout();
			return;
		}
		// The record is stored before the user-info query, so the account check and payment can
		// find it under its platform.
		loginMap.put(ret.platform, ret);
		if(ret.platform == ePlatform.QQ.val()){
			callQueryQQUserInfo();
		} else if(ret.platform == ePlatform.WX.val()) {
			callQueryWXUserInfo();
		} else if(ret.platform == 7){ // 游客
			Log.d(TAG,"游客登录尚未实现!!!");
		}
	}


	/**
	  功能：用户注销
	 */
	public void letUserLogout(){
		if (LANG_CPP.equals(LANG)) {
			PlatformTest.logout();
		} else if (LANG_JAVA.equals(LANG)) {
			YSDKApi.logout();
		}
		// Sent after either backend logs out, and even when LANG matches neither.
		UnityPlayer.UnitySendMessage("UIHall","ThirdReLoginT2G","");
	}

	public void startWaiting(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG,"startWaiting");
				// A dialog still showing is dismissed before a new one replaces the static
				// reference, so onDestroy's cancel reaches the only one on screen.
				stopWaiting();
				mAutoLoginWaitingDlg = new ProgressDialog(activity);
				mAutoLoginWaitingDlg.setTitle("登录中...");
				mAutoLoginWaitingDlg.show();
			}
		});
	}

	public void stopWaiting(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG,"stopWaiting");
				if ((mAutoLoginWaitingDlg !=null && mAutoLoginWaitingDlg.isShowing())) {
					mAutoLoginWaitingDlg.dismiss();
				}
			}
		});
	}

	/**
	 * Called without switching threads, so callers need to be on a thread with a looper, normally
	 * the UI thread.
	 */
	public void showToastTips(String tips) {
		Toast toast = Toast.makeText(activity, tips, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * 功能：用户qq登录
	 */
	public void loginQq(){
		Log.d(TAG,"loginQq");
		pf = ePlatform.QQ.val();
		// Unity answers through thirdGetAccountCallback with cmd "login" and its saved account,
		// and that reply is checked against pf.
		UnityPlayer.UnitySendMessage("UIHall","ThirdGetAccount","login");
	}

	/**
	 * 功能：用户微信登录
	 */
	public void loginWx(){
		Log.d(TAG,"loginWx");
		pf = ePlatform.WX.val();
		UnityPlayer.UnitySendMessage("UIHall","ThirdGetAccount","login");
	}

	/**
	 *功能：获取本地的用户Login票据
	 */
	public String callGetLoginRecord() {
		// Builds readable text from the stored login record. Token lines are added only when the
		// call returns 1; the openid, flag, msg, pf and pf_key lines are always added. If LANG
		// matches neither backend, ret stays 0 and the fields come from an empty record.
		String content = "";
		int ret = 0;
		UserLoginRet loginRet = new UserLoginRet();
		if (LANG_CPP.equals(LANG)) {
			ret = PlatformTest.getLoginRecord(loginRet);
		} else if (LANG_JAVA.equals(LANG)) {
			ret = YSDKApi.getLoginRecord(loginRet);
		}
		Log.d(TAG,"ret:"+loginRet.toString());
		if (ret == 1) {
			content += "platform = " + loginRet.platform + " QQ登录 " + "\n";
			content += "accessToken = " + loginRet.getAccessToken() + "\n";
			content += "payToken = " + loginRet.getPayToken() + "\n";
		}
		content += "openid = " + loginRet.open_id + "\n";
		content += "flag = " + loginRet.flag + "\n";
		content += "msg = " + loginRet.msg + "\n";
		content += "pf = " + loginRet.pf + "\n";
		content += "pf_key = " + loginRet.pf_key + "\n";
		return content;
	}

	/**
	 * 功能：拉取qq数据
	 */
	public void callQueryQQUserInfo() {
		if (LANG_CPP.equals(LANG)) {
			PlatformTest.queryUserInfo(ePlatform.QQ.val());
		} else if (LANG_JAVA.equals(LANG)) {
			YSDKApi.queryUserInfo(ePlatform.QQ);
		}
	}

	/**
	 * 功能：拉取微信数据
	 */
	public void callQueryWXUserInfo() {
		if (LANG_CPP.equals(LANG)) {
			PlatformTest.queryUserInfo(ePlatform.WX.val());
		} else if (LANG_JAVA.equals(LANG)) {
			YSDKApi.queryUserInfo(ePlatform.WX);
		}
	}

	/**
	 * Account form exchanged with Unity: serialize produces the encoded string sent to Unity, and
	 * unserialize reads one back.
	 */
	public class YSDKThirdAccount{

		YSDKThirdAccount(){

		}

		YSDKThirdAccount(int platform, String openId, String nick, String sex) {
			this.platform = platform;
			this.openId = openId;
			this.nick = nick;
			this.sex = sex;
		}

		int platform;
		String openId;
		String nick;
		String sex;

		public String serialize(){
			String result = null;
			try {
				JSONObject o = new JSONObject();
				o.put("uname","");
				o.put("nick", nick);
				// Only the exact string "男" maps to "1". Anything else, including null, maps to
				// "2". unserialize maps "1" back to "男".
				o.put("sex", "男".equals(sex)?"1":"2");
				o.put("head", "");
				// Platform and openId travel in one field; platform 2 with openId "abc" gives
				// "2|abc".
				o.put("custom", "" + platform + "|" + openId);
				Log.d(TAG,"YSDKThirdAccount: "+o.toString());
				// Any exception leaves result null, and that null is what the caller receives.
				result = Utils.paramEncode(o);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		public void unserialize(String s){
			try {
				JSONObject o = Utils.paramDecode(s);
				if(o==null)return;
				// "2|abc" splits into platform 2 and openId "abc". A missing custom splits to one
				// empty string, so parseInt throws, the exception is caught, and platform stays 0
				// while openId, nick and sex stay null.
				String[] customs = o.optString("custom", "").split("\\|");
				platform = customs.length > 0 ? Integer.parseInt(customs[0]) : 0;
				openId = customs.length > 1 ? customs[1] : "";
				nick = o.optString("nick", "");
				// Only "1" becomes 男, so a sex serialized from null or any other value comes back
				// as 女.
				sex = "1".equals(o.optString("sex", "")) ? "男" : "女";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void loginCallback(YSDKThirdAccount data){
		String str = data.serialize();
		Log.d(TAG,"loginCallback: code="+str);
		UnityPlayer.UnitySendMessage("UIHall","ThirdLoginCallback",str);
	}

	public void thirdGetAccountCallback(String cmd,String content){
		if ("login".equals(cmd))
		{
			thirdGetAccountCallbackLogin(content);
		}
	}

	/**
	 * Unity's saved account is reused only if its platform is set and equals pf, loginMap holds a
	 * record for pf, and that record's open_id matches. Otherwise a fresh YSDK login starts with a
	 * waiting dialog.
	 */
	private void thirdGetAccountCallbackLogin(String content){
		if (content != null&&!"".equals(content)){
			YSDKThirdAccount data= new YSDKThirdAccount();
			data.unserialize(content);
			if(data.platform != ePlatform.None.val()&&data.platform == pf){
				UserLoginRet ret = loginMap.get(pf);
				if(ret!=null){
					if(ret.open_id.equals(data.openId)){
						loginCallback(data);
						return;
					}
				}
			}
		}//走到这里，说明所获取的不是所选的登录平台，或者不是上次登录的账号，或者unity没传状态过来
		// Sends Unity an empty account before the new login starts.
		UnityPlayer.UnitySendMessage("UIHall","ThirdSetAccount","");
		if(pf == ePlatform.QQ.val()){
			YSDKApi.login(ePlatform.QQ);
		} else if (pf == ePlatform.WX.val()) {
			YSDKApi.login(ePlatform.WX);
		}
		startWaiting();
	}

	/**
	 * args holds fields separated by "|||". The fourth must be a JSON object whose "url_params"
	 * value is passed on; for example "a|||b|||c|||{\"url_params\":\"x\"}" gives "x". Fewer than
	 * four fields throws ArrayIndexOutOfBoundsException.
	 */
	public void pay(int money, int sp,int spSub,String args) {
		Log.d(TAG,"pay: money="+money+", sp="+sp+", spSub="+spSub+", args="+args);
		String[] argsArray = args.split("\\|\\|\\|");
		Gson gson = new Gson();
		Map<String, String> map = gson.fromJson(argsArray[3],
				new TypeToken<Map<String, String>>() {
				}.getType());
		String urlParams = map.get("url_params");

		// The diamond image is PNG-encoded into bytes for buyGoods; PNG is lossless, so the
		// quality argument of 100 has no effect.
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.diamond);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		byte[] bitmapdata = bos.toByteArray();

		YSDKApi.buyGoods("1", urlParams, bitmapdata,
				"" + money, new YSDKCallback(activity));
	}

	/**
	 * Needs a login record for pf. QQ sends the pay token and WX the access token. Any other pf
	 * throws inside the try, which shows a failure toast and sends nothing to Unity.
	 */
	public void thirdPayG2T() {
		UserLoginRet ret = loginMap.get(pf);
		if(ret==null){
			getInstance().showToastTips("无效的登录信息");
			return;
		}
		JSONObject data = new JSONObject();
		try {
			String t;
			String openkey;
			if(pf == ePlatform.QQ.val()){
				t = "qq";
				openkey = ret.getPayToken();
			}else if (pf == ePlatform.WX.val()){
				t = "wx";
				openkey = ret.getAccessToken();
			}else{
				throw new Exception("无效的登录平台");
			}
			data.put("t", t);
			data.put("openid", ret.open_id);
			data.put("openkey", openkey);
			data.put("pf", ret.pf);
			data.put("pfkey", ret.pf_key);
		} catch (Exception e) {
			e.printStackTrace();
			getInstance().showToastTips("获取支付参数失败");
			return;
		}
		UnityPlayer.UnitySendMessage("UIHall","ThirdPayT2G", Utils.paramEncode(data));
	}

	public void exitGame() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
				// Not cancellable: confirming ends the process and cancelling only closes the
				// dialog.
				alertDialog.setCancelable(false).setTitle("温馨提示").setMessage("是否退出游戏")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								_exitGame();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
			}
		});
	}

	private void _exitGame() {
		AppUtil.exitGameProcess(activity);
	}

	/**
	 * Only the title and text are used; the image always comes from ShareImageUrl, and the other
	 * parameters are ignored.
	 */
	public void share(String t, String type, String imagePath, String text, String title, String extData) {
		shareTitle = title;
		shareText = text;
		shareFromUrl();
	}

	private void shareFromUrl() {
		// The download runs on a new thread because Android forbids network calls on the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(ShareImageUrl);
					conn = (HttpURLConnection)url.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					shareBitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Releases the connection, and with it the stream when reading or decoding failed.
					if (conn != null) {
						conn.disconnect();
					}
				}
				// shareBitmap is not cleared before a download, so a failed download after an
				// earlier success still shares the earlier bitmap.
				if (shareBitmap != null) {
					shareImageHandler.sendEmptyMessage(MSG_SHARE_IMAGE_REFRESH);
				}
			}
		}).start();
	}

	/**
	 * 分享结果的回调
	 *
	 * @param errCodeStr 错误码
	 */
	private void shareCallback(String errCodeStr) {
		UnityPlayer.UnitySendMessage("UIHall", "ShareCallback", errCodeStr);
	}

	/**
	 * "1" means the box is checked. Unchecking later blocks letUserLogin again but does not turn
	 * the permission switch back off.
	 */
	public void checkPrivacyPolicy(String status) {
		Log.d(TAG, "checkPrivacyPolicy: isOn=" + status);
		isCheckPrivacyPolicy = "1".equals(status);
		if (!hasCheckPrivacyPolicy) {
			if (isCheckPrivacyPolicy) {
				hasCheckPrivacyPolicy = true;
				YSDKApi.setSensitivePermissionSwitchStatus(true);
			}
		}
	}

	public void playAd(String arg) {
		// adType is stored before the UI-thread post because _playAd reads it and playAdCb reports
		// it back to Unity.
		adType = arg;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_playAd();
			}
		});
	}
	private String adType = "";
	private void _playAd() {
		// "insert" plays the interstitial and any other value plays the reward video. An ad that
		// is not loaded plays nothing, so no callback follows.
		if ("insert".equals(adType)) {
			if (insertAd != null && insertAd.isLoaded) {
				insertAd.play();
			}
		} else {
			if (rewardAd != null && rewardAd.isLoaded) {
				rewardAd.play();
			}
		}
	}

	public void playAdCb() {
		// Echoes the ad type that playAd requested; it is sent when a reward is earned or an
		// interstitial closes.
		UnityPlayer.UnitySendMessage("UIHall", "PlayAdCallback", adType);
	}

	private InsertAd insertAd;
	private RewardAd rewardAd;

	/**
	 * Runs only from the SDK start-success callback, so both ad objects stay null if the start
	 * fails.
	 */
	public void initAD() {
		rewardAd = new RewardAd();
		rewardAd.init();
		rewardAd.load();
		insertAd = new InsertAd();
		insertAd.init();
		insertAd.load();
	}

	/**
	 * Does nothing for ads whose objects initAD has not yet created.
	 */
	public void loadAD() {
		if (rewardAd != null) {
			rewardAd.load();
		}
		if (insertAd != null) {
			insertAd.load();
		}
	}

	private void adInit() {
		// The SDK is initialised without starting, then started, and ads are created only after
		// start succeeds.
		GDTAdSdk.initWithoutStart(activity, APPID);
		GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
			@Override
			public void onStartSuccess() {
				Log.d(TAG, "广告初始化成功");
				YSDK.this.initAD();
			}

			@Override
			public void onStartFailed(Exception e) {
				Log.e(TAG, "广告初始化失败: " + e.getMessage());
			}
		});
		GlobalSetting.setChannel(9);
	}

	/**
	 * Each load creates a new RewardVideoAD; isLoaded turns true only when onADLoad arrives.
	 */
	private class RewardAd implements RewardVideoADListener {
		private RewardVideoAD ad;
		private boolean isLoaded = false;
		private boolean isCached = false;
		/**
		 * Counts failed loads in a row; reset only by a successful load.
		 */
		private int tryTime = 0;
		private int tryTimeMax = 3;
		private boolean needPlay = false;

		public void init() {
			Log.d(TAG, "RewardAd.init");
		}

		public void load() {
			isLoaded = false;
			isCached = false;
			Log.d(TAG, "RewardAd.load");
			ad = new RewardVideoAD(activity, RewardVideoADPosID, this);
			ad.loadAD();
		}

		public void play() {
			if (isLoaded && ad != null) {
				if (!ad.hasShown()) {
					if (ad.isValid()) {
						ad.showAD();
					} else {
						Log.d(TAG, "激励视频广告已过期，请再次请求广告后进行广告展示！");
						// An expired ad is reloaded with needPlay set, so onADLoad shows it as
						// soon as it arrives.
						needPlay = true;
						load();
					}
				} else {
					Log.d(TAG, "此条广告已经展示过，请再次请求广告后进行广告展示！");
				}
			} else {
				Log.d(TAG, "成功加载广告后再进行广告展示！");
			}
		}

		@Override
		public void onADLoad() {
			tryTime = 0;
			isLoaded = true;
			Log.d(TAG, "RewardAd.onADLoad: isValid = " + ad.isValid() + ", eCPM = " + ad.getECPM());
			if (needPlay) {
				needPlay = false;
				ad.showAD();
			}
		}

		@Override
		public void onVideoCached() {
			isCached = true;
			Log.d(TAG, "RewardAd.onVideoCached");
		}

		@Override
		public void onADShow() {
			Log.d(TAG, "RewardAd.onADShow");
		}

		@Override
		public void onADExpose() {
			Log.d(TAG, "RewardAd.onADExpose");
		}

		@Override
		public void onReward(Map<String, Object> map) {
			// The reward triggers the Unity callback, and the next ad is preloaded right away.
			Log.d(TAG, "RewardAd.onReward " + map.get("transId"));
			playAdCb();
			load();
		}

		@Override
		public void onADClick() {
			Log.d(TAG, "RewardAd.onADClick");
		}

		@Override
		public void onVideoComplete() {
			Log.d(TAG, "RewardAd.onVideoComplete");
		}

		@Override
		public void onADClose() {
			Log.d(TAG, "RewardAd.onADClose");
		}

		@Override
		public void onError(AdError adError) {
			String msg = String.format(Locale.getDefault(), "RewardAd.onError, error code: %d, error msg: %s",
					adError.getErrorCode(), adError.getErrorMsg());
			Log.d(TAG, msg);
			// The initial load and up to three retries make four attempts: the fourth error makes
			// tryTime 4, which exceeds 3. Because only onADLoad resets the count, a later failed
			// load stops at once without retrying.
			++tryTime;
			if (tryTime > tryTimeMax) {
				return;
			}
			load();
		}
	}

	/**
	 * One UnifiedInterstitialAD is created in init and reused for every load; isLoaded turns true
	 * when onADReceive arrives.
	 */
	private class InsertAd implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {
		private UnifiedInterstitialAD ad;
		private boolean isLoaded = false;
		private boolean isCached = false;
		private int tryTime = 0;
		private int tryTimeMax = 3;

		public void init() {
			Log.d(TAG, "InsertAd.init");
			ad = new UnifiedInterstitialAD(activity, InsertADPosID, this);
		}

		public void load() {
			isLoaded = false;
			isCached = false;
			Log.d(TAG, "InsertAd.load");
			if (ad != null) {
				ad.loadAD();
			}
		}

		public void play() {
			if (isLoaded && ad != null) {
				ad.show();
			} else {
				Log.d(TAG, "成功加载广告后再进行广告展示！");
			}
		}

		@Override
		public void onADReceive() {
			tryTime = 0;
			isLoaded = true;
			// The media listener is attached only to native video ads, so the onVideo callbacks
			// come only from those.
			if (ad.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
				ad.setMediaListener(this);
			}
			Log.d(TAG, "InsertAd.onADReceive, eCPM = " + ad.getECPM() + " , eCPMLevel = " + ad.getECPMLevel());
		}

		@Override
		public void onVideoCached() {
			isCached = true;
			Log.d(TAG, "InsertAd.onVideoCached");
		}

		@Override
		public void onNoAD(AdError adError) {
			String msg = String.format(Locale.getDefault(), "InsertAd.onNoAD, error code: %d, error msg: %s",
					adError.getErrorCode(), adError.getErrorMsg());
			Log.d(TAG, msg);
			// Uses the same retry rule as the reward ad: four load attempts at most until a
			// received ad resets the count.
			++tryTime;
			if (tryTime > tryTimeMax) {
				return;
			}
			load();
		}

		@Override
		public void onADOpened() {
			Log.d(TAG, "InsertAd.onADOpened");
		}

		@Override
		public void onADExposure() {
			Log.d(TAG, "InsertAd.onADExposure");
		}

		@Override
		public void onADClicked() {
			Log.d(TAG, "InsertAd.onADClicked");
		}

		@Override
		public void onADLeftApplication() {
			Log.d(TAG, "InsertAd.onADLeftApplication");
		}

		@Override
		public void onADClosed() {
			Log.d(TAG, "InsertAd.onADClosed");
			// Closing the interstitial counts as playing it: Unity is notified and the next ad
			// loads.
			playAdCb();
			load();
		}

		@Override
		public void onRenderSuccess() {
			Log.d(TAG, "InsertAd.onRenderSuccess");
		}

		@Override
		public void onRenderFail() {
			Log.d(TAG, "InsertAd.onRenderFail");
		}

		@Override
		public void onVideoInit() {
			Log.d(TAG, "InsertAd.onVideoInit");
		}

		@Override
		public void onVideoLoading() {
			Log.d(TAG, "InsertAd.onVideoLoading");
		}

		@Override
		public void onVideoReady(long duration) {
			Log.d(TAG, "InsertAd.onVideoReady");
		}

		@Override
		public void onVideoStart() {
			Log.d(TAG, "InsertAd.onVideoStart");
		}

		@Override
		public void onVideoPause() {
			Log.d(TAG, "InsertAd.onVideoPause");
		}

		@Override
		public void onVideoComplete() {
			Log.d(TAG, "InsertAd.onVideoComplete");
		}

		@Override
		public void onVideoError(AdError adError) {
			String msg = String.format(Locale.getDefault(), "InsertAd.onVideoError, error code: %d, error msg: %s",
					adError.getErrorCode(), adError.getErrorMsg());
			Log.d(TAG, msg);
		}

		@Override
		public void onVideoPageOpen() {
			Log.d(TAG, "InsertAd.onVideoPageOpen");
		}

		@Override
		public void onVideoPageClose() {
			Log.d(TAG, "InsertAd.onVideoPageClose");
		}
	}
}
