/*
 * Holds the server base address and the relative endpoint paths; RequestAsyncTask appends the
 * matching path to URL after a "/" to form each request address.
 */
package com.brivatra.task;

public class Const {
	
	/**
	 * Read once when the class loads, so setting the brivatra.url system property later has no
	 * effect on this value or on WEB_ROOT.
	 */
	public final static String	URL			= System.getProperty("brivatra.url", "https://api.gamesdk.example");
	public final static String	WEB_ROOT	= URL + "/personal/index?";
	
	public final static String	REGISTER            	= "user/regist";
	public final static String	LOGIN               	= "user/login";
	public final static String	AUTO_LOGIN          	= "user/autologin";
	public final static String	GUEST_LOGIN         	= "user/guestlogin";
	public final static String	FB_LOGIN            	= "user/fblogin";
	public final static String	BIND_FACEBOOK_ACCOUNT	= "user/fbbind";
	
	public final static String	CHECK_LOGIN   = "verify/checktoken";
	public final static String	CREATE_ORDER  = "pay/orders";
	public final static String	VERIFY_ORDER  = "pay/verify";
	
	public final static String	INDEX_CONFIG 		  = "config/index";
	public final static String	GAME_CONFIG          = "game/configs";
	public final static String	DISPLAY_CHANNELS = "channel/all";
}
