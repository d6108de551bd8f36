/*
 * Fans SDK events out to three analytics libraries, AppsFlyer, Facebook app events and Umeng, each
 * wrapped in a nested static class. The public entry points init, onActivityResume,
 * onActivityPause, loginSuccess and paySuccess call the wrappers in a fixed order and pass the
 * same inputs to each. Per-install state lives in the FILENAME store through DBUtil. Keys are
 * prefixed with the wrapper's name, so each library keeps its own registered flag, last-launch
 * time and day counter. init is where the AppsFlyer and Umeng sessions are started.
 */
package com.brivatra.apis;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AppEventsLogger;
import com.brivatra.task.model.PurchaseResult;
import com.brivatra.task.model.User;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;
import com.brivatra.utils.TimeUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据统计管理类
 */
public class TrackApis {
	/**
	 * Name of the store behind every DBUtil read and write in this class; changing it leaves the
	 * registered flags and day counters saved so far out of reach.
	 */
	private static final String FILENAME = "Brivatra.db";
	
	/**
	 * 初始化应用
	 * 
	 * @param activity
	 */
	public static void init(Activity activity) {
		Log.e("Track", "appsflyer");
		AdsAppflyer.init(activity);
		Log.e("Track", "Youmeng");
		AdsYouMeng.init(activity);
		// The only-once flag is set only after AdsFacebook.facebook returns, so if that throws
		// because the app id resource is empty, the flag stays unset and the next init tries
		// again.
		if(DBUtil.getLocalRunOnlyOne(activity)) {
			Log.e("Track","onlyOnceForADS already called");
		} else {
			Log.e("Track","start Advertisers.");
			Log.e("Track","facebook广告执行开始");
			AdsFacebook.facebook(activity);
			Log.e("Track","facebook广告执行结束");
			DBUtil.setLocalRunOnlyOne(activity);
		}
	}
	
	/**
	 * 调用在Activity的OnResume方法里面
	 * 主要是用于友盟统计app使用时长
	 * 
	 * @param activity
	 */
	public static void onActivityResume(Activity activity) {
		AdsYouMeng.onActivityResume(activity);
	}

	/**
	 * 调用在Activity的OnPause方法里面
	 * 主要是用于友盟统计app使用时长
	 * 
	 * @param activity
	 */
	public static void onActivityPause(Activity activity) {
		AdsYouMeng.onActivityPause(activity);
	}
	
	/**
	 * 登录成功统计
	 * 
	 * @param context
	 * 
	 */
	public static void loginSuccess(Context context,User user) {
		AdsAppflyer.loginSuccess(context);
		AdsFacebook.loginSuccess(context);
		AdsYouMeng.loginSuccess(context,user);
	}
	
	/**
	 * 支付成功统计
	 * 
	 * @param context
	 * 
	 */
	public static void paySuccess(Context context,PurchaseResult result) {
		// The same USD amount string goes to all three wrappers, and each handles it on its own:
		// one that fails to parse is dropped by Facebook and Umeng but is still sent as text to
		// AppsFlyer.
		String price = result.getUsd_amount();//美元价格
		AdsFacebook.pay(context,price);
		
		String goods_id = result.getGoods_id();
		String order_id = result.getOrder_id();
		AdsAppflyer.pay(context,price,goods_id,order_id);
		
		String channel_id = result.getChannel_id();
		AdsYouMeng.pay(context,price,goods_id,channel_id);
		
	}

	/**
	 * 统计跨天登录的累计次数
	 * 
	 * @param context
	 * @return 0 同一天内再次登录，大于0为累计次数
	 */
	static int levelAchieved(Context context,String adsName) {
		// Counts the distinct calendar days on which this adsName has logged in. Example: with a
		// stored count of 2 and the last launch yesterday, the dates differ, so the count becomes
		// 3, is saved and is returned. A second call the same day returns 0 but keeps the stored
		// 3. If the clock reads earlier than the saved time, it also returns 0 and leaves the
		// count alone.
		long latestTime = System.currentTimeMillis();
		long lastLaunch = DBUtil.getLong(context, FILENAME, adsName+"KET_LAST_LAUNCH");		
		int achieved_level = DBUtil.getInteger(context, FILENAME, adsName+"LEVEL_ACHIEVED_SEA");		
		
		Date present = new Date(latestTime);
		Date past = new Date(lastLaunch);
		
		if(present.after(past)) {	
			if(!TimeUtil.isSameDate(present,past)) {
				achieved_level++;
				DBUtil.setInteger(context, FILENAME, adsName+"LEVEL_ACHIEVED_SEA", achieved_level);
			} else {
				achieved_level = 0;
			}
		} else {
			achieved_level = 0;
		}
		
		// The launch time is overwritten on every path, even when the clock went backwards, so the
		// next comparison is against this call.
		DBUtil.setLong(context, FILENAME, adsName+"KET_LAST_LAUNCH", latestTime);
		
		return achieved_level;
	}
	
	/**
	 * 判断是否注册
	 * 
	 * @param context
	 * @return flase 未注册,true 已注册
	 */
	private static boolean isRegistered(Context context,String adsName){
		// Any non-empty value at the key counts as registered; setRegister writes the key itself
		// as the value so this check passes.
		String registeredTag  = DBUtil.getString(context, FILENAME, adsName+"REGISTER_SUCCESS_SEA");		
		return StringUtil.isNotEmpty(registeredTag);
	}
	
	/**
	 * 设置已注册
	 * 
	 * @param context
	 */
	private static void setRegister(Context context,String adsName) {
		DBUtil.setString(context, FILENAME, adsName+"REGISTER_SUCCESS_SEA", adsName+"REGISTER_SUCCESS_SEA");
	}
	
	/**
	 * Appsflyer广告
	 */
	static class AdsAppflyer {
		public static void init(Context context) {	
			// The key comes from a string resource looked up by name; an empty value stops init
			// with an exception before tracking starts.
			String appflyer_appkey = context.getString(ResUtil.string(context, "sea_game_ids_appflyer_appId"));
			if (StringUtil.isEmpty(appflyer_appkey)) {
				throw new NullPointerException("AppsFlyer AppKey is null");
			}
			// The context must be an Activity, as TrackApis.init passes, or the cast fails.
			AppsFlyerLib.getInstance().startTracking(((Activity) context).getApplication(), appflyer_appkey);		
		}

		private static void loginSuccess(Context context) {
			// af_login is sent on every call; on the first call for this install it is followed by
			// af_complete_registration and the registered flag is saved.
			if(isRegistered(context,"AdsAppflyer")) {
				AppsFlyerLib.getInstance().trackEvent(context, "af_login", null);
			} else {
				AppsFlyerLib.getInstance().trackEvent(context, "af_login", null);
				AppsFlyerLib.getInstance().trackEvent(context, "af_complete_registration", null);
				setRegister(context,"AdsAppflyer");
			}
			int level = levelAchieved(context,"AdsAppflyer");
			// levelAchieved returns 3 only on the call that moves this wrapper's day counter from
			// 2 to 3, so af_tutorial_completion fires on that login alone.
			if(level == 3) {
				AppsFlyerLib.getInstance().trackEvent(context, "af_tutorial_completion", null);
			}
		}
		
		public static void order(Context context) {
			AppsFlyerLib.getInstance().trackEvent(context, "af_re_engage", null);
		}

		public static void pay(Context context,String price,String goods_id,String order_id) {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("af_revenue", price);
			eventValue.put("af_content_type", goods_id);
			eventValue.put("af_content_id", order_id);
			eventValue.put("af_currency", "USD");
			AppsFlyerLib.getInstance().trackEvent(context, "af_purchase",
					eventValue);
		}
	}

	/**
	 * Facebook广告
	 */
	static class AdsFacebook {
		public static void facebook(Context context) {
			String appId = context.getString(ResUtil.string(context, "sea_game_ids_facebook_appId"));
			if (StringUtil.isEmpty(appId)) {
				throw new NullPointerException("Facebook AppId is null");
			}
			AppEventsLogger.activateApp(context, appId);
		}
		
		public static void loginSuccess(Context context) {
			String appId = context.getString(ResUtil.string(context, "sea_game_ids_facebook_appId"));
			if (StringUtil.isEmpty(appId)) {
				throw new NullPointerException("Facebook AppId is null");
			}
			// Facebook gets only the registration event, on the first login; unlike AppsFlyer it
			// sends nothing on later logins except the day-3 event.
			if(!isRegistered(context,"AdsFacebook")) {
				AppEventsLogger logger = AppEventsLogger.newLogger(context,appId);
				logger.logEvent("fb_mobile_complete_registration");
				setRegister(context,"AdsFacebook");
			}
			int level = levelAchieved(context,"AdsFacebook");
			if (level == 3) {
				AppEventsLogger logger = AppEventsLogger.newLogger(context,appId);
				logger.logEvent("fb_mobile_tutorial_completion");
			}
		}

		public static void pay(Context context,String price) {
			String appId = context.getString(ResUtil.string(context, "sea_game_ids_facebook_appId"));
			if (StringUtil.isEmpty(appId)) {
				throw new NullPointerException("Facebook AppId is null");
			}
			
			// A price that is null or not numeric ends the method after printing the stack trace,
			// so no Facebook event is logged for that payment.
			double price_usd = 0;
			try{
				price_usd = Double.parseDouble(price);
			}catch(Exception e) {
				e.printStackTrace();
				return;
			}
			AppEventsLogger logger = AppEventsLogger.newLogger(context,appId);
			logger.logEvent("fb_mobile_add_to_cart",price_usd);
		}
	}
	
	/**
	 * 友盟数据统计事件消息
	 */
	public static class AdsYouMeng {
		public static String EVENT_OPEN_PAY=			"startpay";			//打开充值界面的事件
		public static String EVENT_OPEN_GOOGLE=		"neigou";				//点击内购按钮事件
		public static String EVENT_OPEN_KCOIN=		"kcoin";			//打开精灵币充值事件	
		public static String EVENT_FINISH_PAY=		"payed";			//成功提交充值成功的事件
		public static String EVENT_START =				"gamestart";			//游戏启动的时候发放
		public static String EVENT_SEE_LOGIN=			"loginstart";			//准备登录事件，在登录页时发放
		public static String EVENT_FINISH_LOGIN= 	"logined";	  		//用户登陆完成,用来统计一天玩过几次
		
		
		public static void init(Context context) {
			UMGameAgent.setCheckDevice(false);
			UMGameAgent.init(context);
			MobclickAgent.updateOnlineConfig(context);
			// The gamestart event is sent at the end of init, so it is recorded once per init
			// call.
			event(context, EVENT_START);
		}
		
		/**
		 * 友盟统计页面恢复
		 * 
		 * @param activity
		 * 
		 */
		public static void onActivityResume(Activity activity) {
			UMGameAgent.onResume(activity);
		}
		
		public static void onActivityPause(Activity activity) {
			UMGameAgent.onPause(activity);
		}
		
		public static void pay(Context context,String price,String goods_id,String channel_id) {
			event(context, EVENT_FINISH_PAY);
			
			try {
				// Any channel id other than 1 is reported as channel 8; for example "3" becomes 8.
				// A non-numeric channel id or price skips UMGameAgent.pay, but the payed event
				// above has already been sent.
				int channel_id_int = Integer.parseInt(channel_id);
				if(channel_id_int != 1) {
					channel_id_int = 8;
				}
				double price_value = Double.parseDouble(price);
				UMGameAgent.pay(price_value,goods_id,1,price_value,channel_id_int);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		public static void loginSuccess(Context context,User user) {
			String user_type = user.getUser_type();
			String user_id = user.getUser_id();
			// User type "3" signs in as FB, "1" as GUEST and "2" as SELF; any other type, or an
			// empty type or id, skips the sign-in but still records the level and the logined
			// event.
			if(StringUtil.isNotEmpty(user_type) && StringUtil.isNotEmpty(user_id)) {
				if(user_type.equals("3")) {
					//facebook用户
					UMGameAgent.onProfileSignIn("FB", user_id);
				} else if(user_type.equals("1")) {
					//游客
					UMGameAgent.onProfileSignIn("GUEST", user_id);
				} else if(user_type.equals("2")) {
					//自主注册
					UMGameAgent.onProfileSignIn("SELF", user_id);
				}
			}
			
			int level = levelAchieved(context,"AdsYouMeng");
			// The level sent is the day count from levelAchieved, so a repeat login on the same
			// day reports 0.
			UMGameAgent.setPlayerLevel(level);
			
			event(context, EVENT_FINISH_LOGIN);
		}
		
		
		
		//友盟统计每个具体事件
		public static void event(Context context, String idString) {
			MobclickAgent.onEvent(context, idString);

		}
		
	}
	
}
