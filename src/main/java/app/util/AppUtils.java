/*
 * Static helpers for an Android app that share global state set up by init: the application
 * context, a main-thread Handler, a TelephonyManager, the default SharedPreferences and one
 * editor. init must run first; preference getters and setters, postToMainThread and the
 * context-based helpers read these fields and fail while they are still null. The class also keeps
 * an in-memory string cache, a list of activities closed together by finishAllActivities, and a
 * click timestamp shared by both throttle checks. Toasts are sent as messages to a ToastHandler on
 * the main looper, so showToast can be called from any thread.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenia.common.net.MobileInfoUtils;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
	/**
	 * Shared by isNotDoubleClick and isThrottledSync, so a call accepted by one also counts
	 * against the other.
	 */
	public static long lastClickTime;
	/**
	 * Set by init; getContext and getAppContext both return this same field.
	 */
	public static Context context = null;
	public static Handler mainHandler;
	public static TelephonyManager telephonyManager;
	public static SharedPreferences preferences;
	/**
	 * One editor, created in init and reused by every put method; each put commits at once.
	 */
	public static SharedPreferences.Editor editor;
	public static String packageName;
	/**
	 * Filled by addActivity without duplicates and emptied by finishAllActivities.
	 */
	public static ArrayList<Activity> activities = new ArrayList<>();
	/**
	 * Memory only: entries are lost when the process ends.
	 */
	public static HashMap<String, String> valueCache = new HashMap<>();

	/**
	 * Message what 0 always shows a long toast with the "ToastMsg" text; what 1 shows "tipsString"
	 * only if it is new or the same text was last shown over 3500 ms ago.
	 */
	public static class ToastHandler extends Handler {
		public String lastToastText = "";
		public long lastToastTime;

		public ToastHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Saves the previous text and time, then stores the new ones. If the toast is suppressed,
		 * the old values are restored, so the 3500 ms window counts from the last toast that was
		 * shown. Example: "A" shown at t=0, "A" again at t=2000 is suppressed and the time stays
		 * 0, "A" at t=4000 is shown, and a different text is shown at once. Null text is never
		 * shown. Duration 0 is Toast.LENGTH_SHORT.
		 */
		public final void showToastIfNew(Message paramMessage) {
			long l1 = System.currentTimeMillis();
			String text = (paramMessage.getData()).getString("tipsString");
			String str = lastToastText;
			lastToastText = text;
			long l2 = lastToastTime;
			lastToastTime = l1;
			if ((text != null) && (
					(l1 - l2 > 3500L) || (!text.equalsIgnoreCase(str)))) {
				Toast.makeText(getContext(), (paramMessage.getData()).getString("tipsString"), 0).show();
				lastToastTime = l1;
				return;
			}

			lastToastText = str;
			lastToastTime = l2;
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case 0:
					Toast.makeText(AppUtils.getContext(), message.getData().getString("ToastMsg"), Toast.LENGTH_LONG).show();
					break;
				case 1:
					showToastIfNew(message);
					break;

			}
			super.handleMessage(message);
		}
	}

	/**
	 * The contains check keeps each Activity in the list only once.
	 */
	public static void addActivity(Activity paramActivity) {
		if (activities.contains(paramActivity)) {
			return;
		}
		activities.add(paramActivity);
	}

	/**
	 * Adds a layout listener that treats the keyboard as open when the hidden strip below the
	 * visible frame is over a quarter of the root height. While it is open, paramView1 scrolls so
	 * the bottom of paramView2 meets the visible bottom. Example: root 2000, visible bottom 1200,
	 * gap 800 > 500; paramView2 at y=1100 with height 200 gives a scroll of 100. Otherwise the
	 * view scrolls back to 0. Each call adds another listener.
	 */
	public static void adjustScrollForKeyboard(final View paramView1, final View paramView2) {
		paramView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				Rect localRect = new Rect();
				paramView1.getWindowVisibleDisplayFrame(localRect);
				if (paramView1.getRootView().getHeight() - localRect.bottom > paramView1.getRootView().getHeight() / 4) {
					int[] arrayOfInt = new int[2];
					paramView2.getLocationInWindow(arrayOfInt);
					int i = arrayOfInt[1] + paramView2.getHeight() - localRect.bottom;
					paramView1.scrollTo(0, i);
					return;
				}
				paramView1.scrollTo(0, 0);
			}
		});
	}

	/**
	 * Appends on a background task using the platform default charset, so the call returns before
	 * the write ends. Failures are only printed, and the stream is closed in finally.
	 */
	public static void appendToFile(final String path, final String content) {
		BackgroundTasks.runInBackground(new Runnable() {
			public void run() {
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(path, true);
					fos.write(content.getBytes());
					fos.flush();
					return;
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					if (fos != null)
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			}
		});
	}

	/**
	 * Any failure, including a failed delete, is ignored.
	 */
	public static void deleteFile(String path) {
		File file;
		try {
			file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Splits seconds into hours, minutes and seconds and pads minutes and seconds to two digits;
	 * hours appear only when non-zero and are not padded. Example: 3725 gives "1:02:05" and 125
	 * gives "02:05".
	 */
	public static String formatDuration(int paramInt) {
		int i = paramInt / 3600;
		int j = paramInt % 3600 / 60;
		int k = paramInt % 60;
		String str1 = String.valueOf(j);
		String str2 = String.valueOf(k);
		if (str1.length() == 1)
			str1 = "0" + j;
		if (str2.length() == 1)
			str2 = "0" + k;
		if (i == 0)
			return str1 + ":" + str2;
		return i + ":" + str1 + ":" + str2;
	}

	/**
	 * Same split as formatDuration, with Chinese unit suffixes: 125 gives "02分:05秒".
	 */
	public static String formatDurationChinese(int paramInt) {
		int i = paramInt / 3600;
		int j = paramInt % 3600 / 60;
		int k = paramInt % 60;
		String str1 = String.valueOf(j);
		String str2 = String.valueOf(k);
		if (str1.length() == 1)
			str1 = "0" + j;
		if (str2.length() == 1)
			str2 = "0" + k;
		if (i == 0)
			return str1 + "分:" + str2 + "秒";
		return i + "时:" + str1 + "分:" + str2 + "秒";
	}

	/**
	 * Gives only the largest whole unit, with a month taken as 30 days and a year as 12 such
	 * months. The cast applies to paramLong before the division, so values past int range wrap.
	 * Example: 90000 gives 25 hours, then 1 day, so "1天". Anything under 60 seconds gives "1分钟". A
	 * negative input under one hour leaves n negative and returns "".
	 */
	public static String formatElapsed(long paramLong) {
		int i = (int)paramLong / 3600;
		int j = i / 24;
		int k = j / 30;
		int m = k / 12;
		int n = (int)(paramLong % 3600L) / 60;
		if (m > 0)
			return m + "年";
		if (k > 0)
			return k + "月";
		if (j > 0)
			return j + "天";
		if (i > 0)
			return i + "小时";
		if (n > 0)
			return n + "分钟";
		if (n == 0)
			return "1分钟";
		return "";
	}

	/**
	 * remainingSeconds is reused to hold whole minutes after the day and hour parts are removed.
	 * With no full day it returns minutes when under one hour, else hours. Exactly one day is
	 * shown as 24 plus the hours, so 100000 s gives days=1, hours=3, "27小时". Two or more days
	 * return days only. 30 s gives "0分钟".
	 */
	public static String formatTimeLeft(int remainingSeconds) {
		int days = remainingSeconds / 86400;
		int remainingHours = remainingSeconds % 86400;
		remainingHours /= 3600;
		remainingSeconds %= 3600;
		remainingSeconds /= 60;
		if (days == 0) {
			if (remainingHours == 0) {
				return remainingSeconds + "分钟";
			}
		return remainingHours + "小时";
		}

    if (days == 1) {
		 return (24 + remainingHours) + "小时";
		}
    return days + "天";
	}

	/**
	 * A 10-digit value is taken as epoch seconds and extended to milliseconds. Non-numeric text
	 * throws NumberFormatException. Formatting uses the default locale and time zone.
	 */
	public static String formatTimestamp(String timestampStr, String format) {
		if (TextUtils.isEmpty(timestampStr))
			return "";
		if (timestampStr.length() == 10)
			timestampStr = timestampStr + "000";
		Date d = new Date(Long.parseLong(timestampStr));
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(d);
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), "android_id");
	}

	public static Context getAppContext() {
		return context;
	}

	/**
	 * Falls back to 1 when the package is not found.
	 */
	public static int getAppVersionCode(Context paramContext) {
		int versionCode;
		try {
			versionCode = paramContext.getApplicationContext().getPackageManager()
					.getPackageInfo(paramContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			localNameNotFoundException.printStackTrace();
			versionCode = 1;
		}
		return versionCode;
	}

	/**
	 * Needs init to have run, since preferences is read directly.
	 */
	public static boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public static String getCachedValue(String key) {
		if (valueCache.containsKey(key))
			return valueCache.get(key);
		return null;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Tries the telephony device ID first, then "rmac" plus MAC address, model and OS version,
	 * then the fixed "imei1". The MAC is fetched even when the device ID is used. The telephony
	 * manager is fetched lazily if init has not set it.
	 */
	@SuppressLint("MissingPermission")
	public static String getDeviceId() {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		String macAddress = MobileInfoUtils.getMacAddress(context);
		String deviceId = telephonyManager.getDeviceId();
		if (!TextUtils.isEmpty(deviceId)) {
			return deviceId;
		}
		if (!TextUtils.isEmpty(macAddress)) {
			return "rmac" + macAddress + Build.MODEL + getOsVersion();
		}
		return "imei1";
	}

	/**
	 * Returns 0 if the package info can't be read.
	 */
	public static long getFirstInstallTime() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
		} catch (Exception ex) {
			LogUtils.error("VersionInfo", "Exception", ex);
			long i = 0L;
			LogUtils.debug(String.format("versionCode %d", i));
			return i;
		}

	}

	/**
	 * Returns 1 if the package owns the top activity of the first task, 2 if it owns the top of
	 * any of up to 20 tasks, and 3 otherwise. An empty task list throws at get(0).
	 */
	public static int getForegroundState(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(20);
		if (taskList.get(0).topActivity.getPackageName().equals(packageName))
			return 1;
		for (ActivityManager.RunningTaskInfo runningTaskInfo : taskList) {
			if (runningTaskInfo.topActivity.getPackageName().equals(packageName))
				return 2;
		}
		return 3;
	}

	public static int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	/**
	 * Type 0 is ConnectivityManager.TYPE_MOBILE: returns the first IPv4 address that is not
	 * loopback, across all interfaces. Type 1 is TYPE_WIFI: converts the Wi-Fi address with
	 * intToIp. No connection or any other type gives null.
	 */
	public static String getIpAddress2(Context context) {
	NetworkInfo activeNetInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	if (activeNetInfo != null && activeNetInfo.isConnected()) {
		if (activeNetInfo.getType() == 0) {
			try {
				Enumeration nis = NetworkInterface.getNetworkInterfaces();
				while (nis.hasMoreElements()) {
					Enumeration ias = ((NetworkInterface) nis.nextElement()).getInetAddresses();
					while (ias.hasMoreElements()) {
						InetAddress ia = (InetAddress) ias.nextElement();
						if (!ia.isLoopbackAddress() && (ia instanceof Inet4Address)) {
							return ia.getHostAddress();
						}
					}
				}
				return null;
			} catch (SocketException e) {
				e.printStackTrace();
				return null;
			}
		}

		if (activeNetInfo.getType() == 1) {
			return intToIp(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress());
		}
	}
	return null;
}

	/**
	 * Reads JSON written by putObject and parses it with Gson. A missing or empty value,
	 * preferences not yet set, or a parse error all give null.
	 */
	public static <T> T getObject(String key, Class<T> clazz) {
		String json = getStringPref(key, "");
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Spaces are removed because the value is joined into the device ID string.
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE.replace(" ", "");
	}

	/**
	 * Cached after the first success; a failure leaves null, so the next call tries again.
	 */
	public static String getPackageName() {
		if (packageName == null) {
			try {
				packageName = context.getPackageName();
			} catch (Exception localException) {
			}
		}
		return packageName;
	}

	/**
	 * Unlike getStringPref, a missing key gives "" here; both return null before init.
	 */
	public static String getStoredString(String key) {
		if (preferences == null)
			return null;
		return preferences.getString(key, "");
	}

	public static String getStringPref(String name, String defaultValue) {
		if (preferences == null)
			return null;
		return preferences.getString(name, defaultValue);
	}

	/**
	 * Maps subject codes "10000" to "10005"; any other code falls back to the first subject. A
	 * null code throws, as switch on a String does.
	 */
	public static String getSubjectFullName(String paramString) {
		switch (paramString) {
			case "10000":
				return "语文";
			case "10001":
				return "数学";
			case "10002":
				return "英语";
			case "10003":
				return "物理";
			case "10004":
				return "化学";
			case "10005":
				return "生物";
			default:
				return "语文";
		}
	}

	/**
	 * Single-character forms of the getSubjectFullName mapping, with the same fallback.
	 */
	public static String getSubjectShortName(String paramString) {
		switch (paramString) {
			case "10000":
				return "语";
			case "10001":
				return "数";
			case "10002":
				return "英";
			case "10003":
				return "物";
			case "10004":
				return "化";
			case "10005":
				return "生";
			default:
				return "语";
		}
	}

	public static int getVersionCode(Context paramContext) {
		int i = 1;
		try {
			int j = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0).versionCode;
			return j;
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			localNameNotFoundException.printStackTrace();
		}
		return i;
	}

	/**
	 * Returns "" when the name is null or empty, or when reading the package info fails.
	 */
	public static String getVersionName() {
		String result = "";
		try {
			result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (result == null || result.length() <= 0) {
				return "";
			}
		} catch (Exception ex) {
			LogUtils.error("VersionInfo", "Exception", ex);
		}
		LogUtils.debug("version " + result);
		return result;
	}

	public static String getWeekday(String timestampStr) {
		String[] Weekday = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

		if (TextUtils.isEmpty(timestampStr))
			return "";
		Calendar cal = Calendar.getInstance();
		if (timestampStr.length() == 10)
			timestampStr = timestampStr + "000";
		Date date = new Date(Long.parseLong(timestampStr));
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the array, which starts
		// at Sunday.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return Weekday[w];
	}
	public static void hideKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * The context must be stored first because the lines below use the field. A context that is an
	 * Application is also registered with ActivityStack.
	 */
	public static void init(Context context) {
		AppUtils.context = context;
		AppUtils.mainHandler = new Handler(Looper.getMainLooper());
		telephonyManager = (TelephonyManager)AppUtils.context.getSystemService(Context.TELEPHONY_SERVICE);
		preferences = PreferenceManager.getDefaultSharedPreferences(AppUtils.context);
		editor = preferences.edit();
		if (context instanceof Application) {
			ActivityStack.getInstance().register((Application) context);
		}

	}

	public static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "."
				+ ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	/**
	 * Opens a 44100 Hz stereo 16-bit microphone recorder and reads up to 1024 bytes. It returns
	 * false if recording cannot start or the read yields nothing, and true otherwise. The recorder
	 * is stopped where needed and released on every path that returns.
	 */
	public static boolean isMicrophoneAvailable(Context context) {
		int bufferSize = AudioRecord.getMinBufferSize(44100,
				AudioFormat.CHANNEL_IN_STEREO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
				44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		try{
		audioRecord.startRecording();
		} catch(IllegalStateException e) {
		e.printStackTrace();
		}

		if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			audioRecord.release();
			return false;
		}
		byte[] bytes = new byte[1024];
		int read = audioRecord.read(bytes, 0, bytes.length);
		if (read == AudioRecord.ERROR_INVALID_OPERATION || read <= 0) {
			audioRecord.stop();
			audioRecord.release();
			return false;
		}
		if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
			audioRecord.release();
			return true;
		} else {
			audioRecord.stop();
			audioRecord.release();
			return true;
		}
	}

	/**
	 * True as soon as any network reports CONNECTED; false if the service or the list is missing.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null)
			return false;
		NetworkInfo[] arrayOfNetworkInfo = connectivity.getAllNetworkInfo();
		if (arrayOfNetworkInfo != null) {
			for (int i = 0; ; i++) {
				if (i >= arrayOfNetworkInfo.length)
					break;
				if (arrayOfNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
					LogUtils.debug("NetWorkState", "Availabel");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Accepts at most one call per 1000 ms; a rejected call does not move the timestamp, so the
	 * window runs from the last accepted call.
	 */
	public static synchronized boolean isNotDoubleClick() {
		long curClickTime = System.currentTimeMillis();
		if (curClickTime - lastClickTime > 1000L) {
			lastClickTime = curClickTime;
			return true;
		}
		return false;
	}

	/**
	 * Needs exactly 11 characters matching the pattern: a leading 1, one character from the
	 * bracket class, then nine digits.
	 */
	public static boolean isPhoneNumber(String phone) {
		if (phone == null || phone.length() != 11) {
			return false;
		}
		String pattern = "^1[3|4|5|6|7|8][0-9]\\d{8}$";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	/**
	 * Compares each installed package name, ignoring case, with the two listed names.
	 */
	public static boolean isQQInstalled(Context context) {
		List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
		if (installedPackages != null) {
			for (int i = 0; i < installedPackages.size(); i++) {
				String name = installedPackages.get(i).packageName;
				if (name.equalsIgnoreCase("com.tencent.qqlite")
						|| name.equalsIgnoreCase("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same check as isNotDoubleClick, with the window in milliseconds given by the caller.
	 */
	public static synchronized boolean isThrottledSync(int interval) {
		long now = System.currentTimeMillis();
		if (now - lastClickTime > interval) {
			lastClickTime = now;
			return true;
		}
		return false;
	}

	public static boolean fileExists(String path) {
		File f = new File(path);
		if (f.exists())
			return true;
		return false;
	}

	/**
	 * The date starts as now, so a parse failure returns the current time instead of throwing.
	 */
	public static long parseTimeMillis(String text, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = new Date();
		try {
			date = sdf.parse(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	/**
	 * Needs init, which creates mainHandler.
	 */
	public static void postToMainThread(Runnable task) {
		mainHandler.post(task);
	}

	/**
	 * Returns "" for a missing file. A read error keeps the bytes read so far. The bytes are
	 * decoded with the default charset.
	 */
	public static String readFileText(String path) {
	    if (!fileExists(path)) {
			return "";
		}
		StringBuilder sb = new StringBuilder("");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		FileInputStream reader = null;
		try {
		reader = new FileInputStream(path);
		byte[] buffer = new byte[1024];
		int size;
		while ((size = reader.read(buffer)) > 0) {
			bytes.write(buffer, 0, size);
		}
		} catch (Exception readError) {
			readError.printStackTrace();
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		sb.append(new String(bytes.toByteArray()));
		return sb.toString();
	}

	public static void removeCacheEntry(String key) {
		if (TextUtils.isEmpty(key))
			return;
		valueCache.remove(key);
	}

	/**
	 * Like all put methods here, it uses the shared editor and a synchronous commit.
	 */
	public static void putBoolean2(String key, Boolean paramBoolean) {
		editor.putBoolean(key, paramBoolean).commit();
	}

	public static void putCache(String key, String value) {
		if ((!TextUtils.isEmpty(key)) && (!TextUtils.isEmpty(value)))
			valueCache.put(key, value);
	}

	public static void putInt(String key, int paramInt) {
		editor.putInt(key, paramInt).commit();
	}

	/**
	 * Serialises with Gson; read the value back with getObject and the same class.
	 */
	public static void putObject(String key, Object object) {
		String json = new Gson().toJson(object);
		putString(key, json);
	}

	public static void putString(String key, String paramString2) {
		editor.putString(key, paramString2).commit();
	}

	/**
	 * Writes a JPEG at quality 100, then recycles the bitmap, so callers must not use it
	 * afterward. After an IOException the method returns before recycling.
	 */
	public static void saveBitmap(Bitmap bitmap, String path)  {
		Uri localUri = Uri.fromFile(new File(path));
		if (localUri != null) {
			OutputStream outputStream = null;
			try {
				outputStream = context.getContentResolver().openOutputStream(localUri);
				if (outputStream != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				}
			} catch (IOException e) {
				return;
			} finally {
				if (outputStream != null)
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		bitmap.recycle();
	}

	/**
	 * Uses the given context rather than init's state, and writes with apply, which does not wait
	 * for the write. A null context writes nothing.
	 */
	public static void setBooleanPref(Context context, String paramString, Boolean paramBoolean) {
		if (context != null)
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(paramString, paramBoolean).apply();
	}

	public static void setHintWithSize(EditText editText, int size, String editHint) {
		SpannableString spannableString = new SpannableString(editHint);
		// true makes the size count in dp.
		AbsoluteSizeSpan textSpan = new AbsoluteSizeSpan(size, true);
		spannableString.setSpan(textSpan , 0 , spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setHint(new SpannedString(spannableString));
	}

	public static void showKeyboard(EditText editText) {
    final InputMethodManager inputMethodManager = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    editText.requestFocus();
    // Posted so the keyboard request runs after requestFocus has been processed.
    editText.post(new Runnable() {
      public void run()
      {
        inputMethodManager.showSoftInput(editText, 0);
      }
    });
  }


	/**
	 * Null or "" shows nothing; any other object is shown through its string form. A new handler
	 * is made on the main looper for each call, so callers may be on any thread.
	 */
	public static void showToast(Object object) {

		if ((object == null) || (object.equals("")))
			return;
		Message msg = new Message();
		Bundle localBundle = new Bundle();
		localBundle.putString("ToastMsg", "" + object);
		msg.what = 0;
		msg.setData(localBundle);
		new ToastHandler(Looper.getMainLooper()).sendMessage(msg);
	}

	/**
	 * Errors from finish are ignored so the loop reaches every activity; the list is then cleared.
	 */
	public static void finishAllActivities() {
		Iterator localIterator = activities.iterator();
		while (localIterator.hasNext()) {
			Activity localActivity = (Activity) localIterator.next();
			try {
				localActivity.finish();
			} catch (Exception localException) {
			}
		}
		activities.clear();
	}

	/**
	 * Waits 600 ms on a background task, then posts the focus and keyboard steps to the view's
	 * thread.
	 */
	public static void requestFocusWithKeyboard(final EditText editText) {
    BackgroundTasks.runInBackground(new Runnable()
    {
      public void run()
      {
        SystemClock.sleep(600L);
        editText.post(new Runnable()
        {
          public void run()
          {
            if (editText != null)
            {
              editText.setFocusable(true);
              editText.setFocusableInTouchMode(true);
              editText.requestFocus();
              ((InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
            }
          }
        });
      }
    });
  }

	public static int measureHeight(View paramView) {
		// A spec of 0 is UNSPECIFIED with size 0, so the view reports its natural size with no
		// parent limits.
		paramView.measure(0, 0);
		return paramView.getMeasuredHeight();
	}

	/**
	 * Height of one line of the view's text in its font, from ascent to descent.
	 */
	public static int getTextHeight(TextView textView) {
		Paint.FontMetrics metrics = textView.getPaint().getFontMetrics();
		// Ascent is negative, so the difference is the full line height, rounded up: ascent -28.5
		// and descent 7.2 give 35.7, so 36.
		return (int) Math.ceil(metrics.descent - metrics.ascent);
	}

	public static int measureWidth(View paramView) {
		// Same UNSPECIFIED measure as measureHeight, returning the natural width.
		paramView.measure(0, 0);
		return paramView.getMeasuredWidth();
	}
}
