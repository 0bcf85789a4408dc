package com.renvenia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.AppUtils;

/**
 * The older screens' helpers: context, preferences, network and click checks, dates. They share
 * AppUtils' context and string preferences (AppUtils.init runs in the Application): the logged-in
 * user, the session cookie, the IM account, the phone. Their flags stay in a file of their own:
 * the one-time gift's flag is kept under the uid, where the login keeps the isNovice text.
 */
public class CommUtils {

    public static Context getContext() {
        return AppUtils.getContext();
    }

    public static String getPackageName() {
        return AppUtils.getPackageName();
    }

    /**
     * "" for a missing key.
     */
    public static String getPreference(String key) {
        return AppUtils.getStringPref(key, "");
    }

    public static String getPreference(String key, String defaultValue) {
        return AppUtils.getStringPref(key, defaultValue);
    }

    public static boolean getPreferenceBoolean(String key, boolean defaultValue) {
        return flags().getBoolean(key, defaultValue);
    }

    private static SharedPreferences flags() {
        return getContext().getSharedPreferences("older_screens_flags", Context.MODE_PRIVATE);
    }

    /**
     * 0 for a missing key.
     */
    public static long getPreferenceLong(String key) {
        return AppUtils.preferences.getLong(key, 0L);
    }

    public static void savePreference(String key, String value) {
        AppUtils.putString(key, value);
    }

    public static void savePreference(String key, boolean value) {
        flags().edit().putBoolean(key, value).commit();
    }

    public static void savePreference(String key, long value) {
        AppUtils.editor.putLong(key, value).commit();
    }

    public static boolean hasInternet() {
        return AppUtils.isNetworkAvailable();
    }

    /**
     * False for a tap within a second of the last one that passed.
     */
    public static boolean isCheckClickTime() {
        return AppUtils.isNotDoubleClick();
    }

    public static boolean isTelPhoneNumber(String phone) {
        return AppUtils.isPhoneNumber(phone);
    }

    public static void runOnUiThread(Runnable task) {
        AppUtils.postToMainThread(task);
    }

    /**
     * Seconds as mm:ss (h:mm:ss past an hour).
     */
    public static String secondToString(int seconds) {
        return AppUtils.formatDuration(seconds);
    }

    /**
     * Seconds with units, e.g. 125 gives "02分:05秒".
     */
    public static String secondToStringTwo(int seconds) {
        return AppUtils.formatDurationChinese(seconds);
    }

    /**
     * A time in ms (or s, 10 digits) as text in the pattern.
     */
    public static String formatDate(String time, String pattern) {
        return AppUtils.formatTimestamp(time, pattern);
    }

    /**
     * Now when the text does not parse.
     */
    public static Date stringToDate(String text, String pattern) {
        return new Date(AppUtils.parseTimeMillis(text, pattern));
    }

    /**
     * Rewrites a time in the pattern: a timestamp, or a "yyyy-MM-dd HH:mm:ss" date; other text is
     * returned as it is.
     */
    public static String dateToDate(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        if (TextUtils.isDigitsOnly(time)) {
            return AppUtils.formatTimestamp(time, pattern);
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            return new SimpleDateFormat(pattern).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * Keeps the screens of one flow, which closeActivity finishes together.
     */
    public static void addActivity(Activity activity) {
        AppUtils.addActivity(activity);
    }

    public static void closeActivity() {
        AppUtils.finishAllActivities();
    }
}
