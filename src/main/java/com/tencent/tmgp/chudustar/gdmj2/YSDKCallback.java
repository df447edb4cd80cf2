/*
 * Receives the SDK's login, wakeup, relation, crash-report, payment and anti-addiction callbacks
 * and turns each into actions on the YSDK singleton: toasts, login or logout, handing account data
 * to the game, or anti-addiction handling. A successful login lets the user in, and almost every
 * failed login shows a message and logs the user out. Account details reach the game only through
 * OnRelationNotify, and only after Utils reports that the game is initialised. The constructor
 * writes the activity into a static field, so the most recently built instance sets it for all
 * code that reads it.
 */
package com.tencent.tmgp.chudustar.gdmj2;

import android.app.Activity;
import android.util.Log;

import com.chudustar.gdmj.UnityPlayerActivity;
import com.chudustar.utils.Utils;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class YSDKCallback implements UserListener, BuglyListener, PayListener,AntiAddictListener, AntiRegisterWindowCloseListener {
    /**
     * The cast throws ClassCastException unless the activity passed in is a UnityPlayerActivity.
     * The result goes into the shared static field, not into a per-instance one.
     */
    public YSDKCallback(Activity activity) {
        mainActivity = (UnityPlayerActivity) activity;
    }

    /**
     * 登录回调
     **/
    @Override
    public void OnLoginNotify(UserLoginRet ret)
    {
        Log.d(YSDK.TAG, "OnLoginNotify");
        Log.d(YSDK.TAG, "ret.flag"+ret.flag);
        Log.d(YSDK.TAG, ret.toString());
        // The waiting state is stopped before the switch, so it is cleared on every outcome,
        // including unknown flags.
        YSDK.getInstance().stopWaiting();
        switch (ret.flag)
        {
        case 0:
            YSDK.getInstance().letUserLogin();
            // The anti-addiction session starts only for login types other than 2. A type-2 login
            // is let in without it.
            if(ret.getLoginType()!=2){
                YSDK.getInstance().setAntiAddictGameStart();
            }
            break;
        case 1001:
        	YSDK.getInstance().showToastTips("用户取消授权，请重试");
        	YSDK.getInstance().letUserLogout();
            break;
        case 1002:
        	YSDK.getInstance().showToastTips("QQ登录失败，请重试");
        	YSDK.getInstance().letUserLogout();
            break;
        case 1003:
        	YSDK.getInstance().showToastTips("QQ登录异常，请重试");
        	YSDK.getInstance().letUserLogout();
            break;
        case 1004:
        	YSDK.getInstance().showToastTips("手机未安装手Q，请安装后重试");
        	YSDK.getInstance().letUserLogout();
            break;
        case 1005:
        	YSDK.getInstance().showToastTips("手机手Q版本太低，请升级后重试");
        	YSDK.getInstance().letUserLogout();
            break;
        case 2000:
        	YSDK.getInstance().showToastTips("手机未安装微信，请安装后重试");
        	YSDK.getInstance().letUserLogout();
            break;
        case 2001:
        	YSDK.getInstance().showToastTips("手机微信版本太低，请升级后重试");
        	YSDK.getInstance().letUserLogout();
            break;
        case 2002:
        	YSDK.getInstance().showToastTips("用户取消授权，请重试");
        	YSDK.getInstance().letUserLogout();
            break;
        case 2003:
        	YSDK.getInstance().showToastTips("用户拒绝了授权，请重试");
        	YSDK.getInstance().letUserLogout();
            break;
        case 2004:
        	YSDK.getInstance().showToastTips("微信登录失败，请重试");
        	YSDK.getInstance().letUserLogout();
            break;
        case 3100:
        	YSDK.getInstance().showToastTips("您尚未登录或者之前的登录已过期，请重试");
        	YSDK.getInstance().letUserLogout();
            break;
        case 3104:
            YSDK.getInstance().showToastTips("免登录校验失败，请重启重试");
            YSDK.getInstance().letUserLogout();
            break;
        case 3105:
            YSDK.getInstance().showToastTips("您已退出登录，请重新登录");
            YSDK.getInstance().letUserLogout();
            break;
        case 3103:
            YSDK.getInstance().showToastTips("您的账号没有进行实名认证，请完成实名认证后重试");
            YSDK.getInstance().letUserLogout();
            break;
        case 3101:
            YSDK.getInstance().showToastTips("您的账号没有进行实名认证，请实名认证后重试");
            YSDK.getInstance().letUserLogout();
            break;
        // An unlisted flag logs the user out with no toast, so any new failure code ends the
        // session without a message.
        default:
            YSDK.getInstance().letUserLogout();
            break;
        }
    }

    /**
     * 唤醒回调
     */
    @Override
    public void OnWakeupNotify(WakeupRet ret)
    {
    	Log.d(YSDK.TAG, "called");
		Log.d(YSDK.TAG, "flag:" + ret.flag);
		Log.d(YSDK.TAG, "msg:" + ret.msg);
		Log.d(YSDK.TAG, "platform:" + ret.platform);
		// The platform is stored before the flag checks, so it is updated even for flag 3302,
		// which otherwise causes no action.
		YSDK.platform = ret.platform;
    	
    	// Flag 3303 shows the different-account prompt. Flag 3301 and every other flag except 3302
    	// log the user out, and those branches differ only in their log text.
    	if ( 3302 != ret.flag)
		{
			if (ret.flag == 3303)
			{
				Log.d(YSDK.TAG, "diff account");
				YSDK.getInstance().showDiffLogin();
			}
			else if (ret.flag == 3301)
			{
				Log.d(YSDK.TAG, "need login");
				YSDK.getInstance().letUserLogout();
			}
			else
			{
				Log.d(YSDK.TAG, "logout");
				YSDK.getInstance().letUserLogout();
			}
		}
    }

    /**
     * 关系链回调
     */
    @Override
    public void OnRelationNotify(UserRelationRet relationRet)
    {
        // msg is built only for the debug log at the end of the method and is never shown to the
        // user.
        String msg = "flag:" + relationRet.flag + "\n";
        msg += "msg:" + relationRet.msg + "\n";
        msg += "platform:" + relationRet.platform + "\n";

        if (relationRet.persons != null && relationRet.persons.size() > 0)
        {
            // Only the first person in the list is used, and any others are ignored.
            PersonInfo info = relationRet.persons.firstElement();
            String content = "nick_name: " + info.nickName + "\n";
            content += "open_id: " + info.openId + "\n";
            content += "userId: " + info.userId + "\n";
            content += "gender: " + info.gender + "\n";
            content += "picture_small: " + info.pictureSmall + "\n";
            content += "picture_middle: " + info.pictureMiddle + "\n";
            content += "picture_large: " + info.pictureLarge + "\n";
            content += "provice: " + info.province + "\n";
            content += "city: " + info.city + "\n";
            content += "country: " + info.country + "\n";
            msg += "UserInfoResponse json: \n" + content;
            // If the game is not initialised yet, the account is not forwarded and nothing here
            // retries. The data only reaches the log.
            if(Utils.getInstance().isGameInit()){
                YSDK.getInstance().loginCallback(YSDK.getInstance().new YSDKThirdAccount(
                    relationRet.platform,info.openId,info.nickName,info.gender));
            }
        } else {
            // A null or empty person list counts as a failed login and shows a toast, but unlike
            // the login failures it does not log the user out.
            msg += "relationRet.persons is bad";
            Log.d(YSDK.TAG, "登录失败~~");
            YSDK.getInstance().showToastTips("登录失败~~");
        }
        Log.d(YSDK.TAG, "OnRelationNotify"+ msg);
    }

    /**
     * bugly信息
     **/
    @Override
    public String OnCrashExtMessageNotify()
    {
        // The format string has no arguments, so the locale has no effect on this message.
        Log.d(YSDK.TAG, String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
        Date date = new Date();
        // Builds a new formatter on each call with the default locale. An example result is
        // "2024-01-05 15:07:09".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The SDK attaches this text, which carries the current local time, to the crash report.
        return "new Upload extra crashing message for bugly on " + format.format(date);
    }

    /**
     * bugly信息
     **/
    @Override
    public byte[] OnCrashExtDataNotify()
    {
        // No binary extra data is supplied with crash reports.
        return null;
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        Log.d(YSDK.TAG, ret.toString());
        // When ret is 0 the outcome is read from payState. A payState other than 0, 1, 2 or -1
        // gets only the log line above and no toast. Even a successful payment only shows a toast
        // here; nothing is passed back to the game.
        switch (ret.ret) {
            case 0:
                switch (ret.payState) {
                    case 0:
                        //支付成功
                        Log.d(YSDK.TAG, "用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道："
                                + ret.payChannel + ";发货状态：" + ret.provideState + ";业务类型：" + ret.extendInfo + ";建议查询余额："
                                + ret.toString());
                        YSDK.getInstance().showToastTips("用户支付成功");
                        break;
                    case 1:
                        //用户取消支付
                        Log.d(YSDK.TAG, "用户取消支付：" + ret.toString());
                        YSDK.getInstance().showToastTips("用户取消支付");
                        break;
                    case 2:
                        //支付异常
                        Log.d(YSDK.TAG, "支付异常" + ret.toString());
                        YSDK.getInstance().showToastTips("支付异常");
                        break;
                    case -1:
                        //支付结果未知
                        Log.d(YSDK.TAG, "用户支付结果未知，建议查询余额：" + ret.toString());
                        YSDK.getInstance().showToastTips("用户支付结果未知");
                        break;
                }
                break;
            default:
                // 支付失败，按错误码处理
                switch (ret.flag) {
                    case 4002:
                        Log.d(YSDK.TAG, "支付失败，参数错误" + ret.toString());
                        YSDK.getInstance().showToastTips("支付失败，参数错误");
                        break;
                    case 3100:
                        //登录态过期，需重新登录
                        Log.d(YSDK.TAG, "登录态过期，请重新登录：" + ret.toString());
                        YSDK.getInstance().showToastTips("登录态过期，请重新登录");
                        YSDK.getInstance().letUserLogout();
                        break;
                    case 4001:
                        Log.d(YSDK.TAG, "用户取消支付：" + ret.toString());
                        YSDK.getInstance().showToastTips("用户取消支付");
                        break;
                    default:
                        Log.d(YSDK.TAG, "支付异常" + ret.toString());
                        YSDK.getInstance().showToastTips("支付异常");
                        break;
                }
                break;
        }
    }

    @Override
    public void onTimeLimitNotify(AntiAddictRet ret) {
        // Only results with ret 0 are forwarded. Any other value is dropped with no log or
        // message.
        if(ret.ret==0){
            YSDK.getInstance().dealAntiAddictRet(ret);
        }
    }

    @Override
    public void onLoginLimitNotify(AntiAddictRet ret) {
        // Uses the same ret 0 filter as the time-limit callback and forwards to the same handler.
        if(ret.ret==0){
            YSDK.getInstance().dealAntiAddictRet(ret);
        }
    }

    @Override
    public void onWindowClose() {
    	// Closing the registration window only shows a toast asking the user to log in again. It
    	// does not log the user out itself.
    	YSDK.getInstance().showToastTips("请重新登录游戏");
    }

    /**
     * Public and static, this field is null until the first YSDKCallback is built, and each later
     * construction replaces it.
     */
    public static UnityPlayerActivity mainActivity;

}
