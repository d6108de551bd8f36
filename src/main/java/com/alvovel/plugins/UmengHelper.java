/*
 * Exposes static update and event-reporting methods whose bodies are all empty, so each call
 * returns without effect.
 */
package com.alvovel.plugins;

public class UmengHelper {

	public static void setDeltaUpdate(boolean deltaUpdate){
	}

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi){
	}

	public static void CheckUpdate(){
	}
	
	public static void OnEvent(String eventId) {
	}
	
	public static void OnEventWithAttributes(String eventId, String[] attrs) {
	}
}
