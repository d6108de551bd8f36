/*
 * Thin wrapper over private SharedPreferences files, where each named file holds a few keys. Typed
 * setters wrap one key in a map and pass it to save, which writes every entry in a single commit.
 * Getters fall back to "" for strings and 0 for numbers when a key is missing. Specific helpers
 * pair a fixed file name with a key for tokens, login names, guest counts, purchase channel ids
 * and a one-time flag.
 */
package com.brivatra.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class DBUtil {

    /**
     * Each constant names a separate preferences file, so the same key in two files holds two
     * independent values.
     */
    public static final String FILENAME = "K3game.db";
    private static final String ADS_FILE_NAME="Ads.db";
    private static final String FILENAME_BUY_SUCCESS = "K3game.buy.db";
    private static final String FILENAME_LOGIN = "K3game.login.db";
    private static final String FILENAME_LOGIN_NAME = "K3game.loginname.db";
    private static final String FILENAME_TOKEN = "K3game.token.db";
    private static final String FILENAME_GUEST="K3game.guest.db";

    //String
    public static void setString(Context ctx, String fileName, String key, String info) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, info);
        save(ctx, fileName, map);
    }

    /**
     * Returns the empty string, not null, when the key is absent.
     */
    public static String getString(Context context, String fileName, String key) {
        SharedPreferences shared = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return shared.getString(key, "");
    }

    //Long
    public static void setLong(Context ctx, String fileName, String key, long info) {
        Map<String, Long> map = new HashMap<String, Long>();
        map.put(key, info);
        save(ctx, fileName, map);
    }

    public static long getLong(Context context, String fileName, String key) {
        SharedPreferences shared = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return shared.getLong(key, 0);
    }

    //Integer
    public static void setInteger(Context ctx, String fileName, String key, int info) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put(key, info);
        save(ctx, fileName, map);
    }

    public static int getInteger(Context context, String fileName, String key) {
        SharedPreferences shared = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return shared.getInt(key, 0);
    }

    /**
     * Writes all entries of the map in one commit, so related keys are stored together.
     */
    public static void saveExtras(Context ctx, String fileName, Map<String, ?> map) {
        save(ctx, fileName, map);
    }

    public static Map<String, ?> getExtras(Context ctx, String fileName) {
        SharedPreferences shared = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return shared.getAll();
    }

    public static SharedPreferences getSharedPreferences(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context, String fileName) {
        return getSharedPreferences(context, fileName).edit();
    }

    /**
     * Integer, Long, Boolean and Float go to their typed put methods; anything else is cast to
     * String, so another type such as Double throws ClassCastException, and a null value reaches
     * putString as null, which Android treats as removing the key.
     */
    private static void save(Context context, String fileName, Map<String, ?> map) {
        SharedPreferences.Editor editor = getEditor(context, fileName);
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else {
                editor.putString(key, (String) value);
            }
        }
        // commit writes to disk before returning, so each save blocks the calling thread for the
        // write.
        editor.commit();
    }

    public static void setUserAndPassword(Context context, final String username, final String password) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(Key.USER_NAME, username);
        map.put(Key.PASSWORD, password);
        saveExtras(context, FILENAME_LOGIN, map);
    }

    /**
     * Reads through getAll, so a missing name or password comes back as null rather than the empty
     * string getString would return.
     */
    public static String[] getUserAndPassword(Context context) {
        Map<String, ?> extras = getExtras(context, FILENAME_LOGIN);
        String userName = (String) extras.get(Key.USER_NAME);
        String password = (String) extras.get(Key.PASSWORD);
        return new String[]{userName, password};
    }

    public static void setToken(Context context, String token) {
        setString(context, FILENAME_TOKEN, Key.TOKEN, token);

    }

    /**
     * BaseParams reads this during construction, so a token saved here is sent by params objects
     * built afterwards.
     */
    public static String getLastToken(Context context) {
        return getString(context, FILENAME_TOKEN, Key.TOKEN);
    }

    public static void setLoginName(Context context, String name) {
        setString(context, FILENAME_LOGIN_NAME, "LOGIN_NAME_DB", name);
    }

    public static String getLastLoginName(Context context) {
        return getString(context, FILENAME_LOGIN_NAME, "LOGIN_NAME_DB");
    }

    /**
     * Stores last plus one, so the caller passes the previous count: passing 3 saves 4, and a
     * first call with getGuestLoginCount's default of 0 saves 1.
     */
    public static void setGuestLoginCount(Context context,int last) {
        setInteger(context, FILENAME_GUEST, Key.GUEST_COUNT, last+1);
    }

    public static int getGuestLoginCount(Context context) {
        return getInteger(context, FILENAME_GUEST, Key.GUEST_COUNT);
    }


    /**
     * Key names shared by the helpers; changing one makes values saved under the old name
     * unreadable through these methods.
     */
    private class Key {
        final static String USER_NAME = "USER_NAME";
        final static String PASSWORD = "PASSWORD";
        final static String TOKEN = "TOKEN";
        final static String ACCOUNT_MANAGER = "ACCOUNT_MANAGER";
        final static String GUEST_COUNT="GUEST_COUNT";
        final static String BUY_CHANNEL_SUCCESS="BUY_CHANNEL_SUCCESS";
        public final static String ADS_RUN_ONLY_ONE="ADS_RUN_ONLY_ONE";//ads run only once
    }

    public static void setBuySuccessChannelId(Context context, String channelId) {
        setString(context, FILENAME_BUY_SUCCESS, Key.BUY_CHANNEL_SUCCESS, channelId);
    }

    public static String getBuySuccessChannelId(Context context) {
        return getString(context, FILENAME_BUY_SUCCESS, Key.BUY_CHANNEL_SUCCESS);
    }

    //is run only once
    public static boolean getLocalRunOnlyOne(Context context){
        // True once setLocalRunOnlyOne has stored any non-empty value under ADS_RUN_ONLY_ONE in
        // the ads file.
        String data=getString(context,ADS_FILE_NAME,Key.ADS_RUN_ONLY_ONE);
        return !StringUtil.isEmpty(data);
    }

    public static void setLocalRunOnlyOne(Context context) {
        // The key name itself is stored as the value; only its being non-empty matters to the
        // getter.
        setString(context, ADS_FILE_NAME, Key.ADS_RUN_ONLY_ONE, Key.ADS_RUN_ONLY_ONE);
    }
}
