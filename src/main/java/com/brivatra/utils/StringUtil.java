/*
 * Text checks and hashing with no shared state apart from the e-mail pattern, which is compiled
 * once and reused.
 */
package com.brivatra.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * True for null or "". Whitespace counts as text.
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	/**
	 * Checks the form of an e-mail address, e.g. name@mail.example.
	 */
	public static boolean email(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}

	/**
	 * The MD5 of the UTF-8 bytes of text as 32 hex digits, lower or upper case.
	 */
	public static String toMd5(String text, boolean lowerCase) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A null text throws NullPointerException here, since it is not checked first.
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a signed byte such as -1 into 255, printed as ff instead
				// of a negative number.
				sb.append(String.format(lowerCase ? "%02x" : "%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these catches are not expected to
			// run.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
