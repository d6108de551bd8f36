/*
 * Each method reads one fact from a system service or from static build info. When a service is
 * missing or refuses, the method returns a sentinel (-1 or "") instead of throwing; the one
 * exception is copy, which uses the clipboard service directly. The methods share no state and can
 * be called in any order.
 */
package com.brivatra.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

/**
 * Facts about the device and the app that go with each request.
 */
public class LocalUtil {

	/**
	 * The ConnectivityManager type of the active network (e.g. 1 Wi-Fi, 0 mobile), -1 when there
	 * is none.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is not connected counts as none.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}

	/**
	 * The language code of the phone's locale, e.g. "en".
	 */
	public static String getLocalPhoneLanguage(Context context) {
		// Configuration.locale can be null here, so the JVM default locale is used instead.
		Locale locale = context.getResources().getConfiguration().locale;
		if (locale == null) {
			locale = Locale.getDefault();
		}
		return locale.getLanguage();
	}

	/**
	 * The first IPv4 address of a network interface that is not the loopback, "" when none.
	 */
	public static String getLocalIpAddress(Context context) {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces may return null when no interface exists, and the guard covers
			// that.
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// The first match in enumeration order wins, so with Wi-Fi and mobile both up
					// the answer depends on interface order; IPv6 addresses are skipped.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The app's version code, "" when the package cannot be read.
	 */
	public static String getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// The int versionCode becomes decimal text, so 12 gives "12".
			return String.valueOf(info.versionCode);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The device IMEI, "" when it cannot be read (no permission, or a system that no longer
	 * gives it to apps).
	 */
	public static String getLocalImeiAddress(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId throws SecurityException without the phone-state permission; the catch
			// below turns that, like any other failure, into "".
			String id = tm == null ? null : tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceName() {
		// Manufacturer and model are joined by one space, with no check for a model that already
		// starts with the maker's name.
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * Puts the text on the clipboard.
	 */
	public static void copy(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The label "text" names the clip; only the plain text matters to readers of the
		// clipboard.
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}
}
