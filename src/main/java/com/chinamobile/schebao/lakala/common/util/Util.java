/*
 * Static helpers shared across the app. They cover toasts callable from any thread, label padding
 * and half-width/full-width conversion, BigDecimal amount conversion between fen and yuan, and
 * regex checks for phone, card, name, ID and email input. Device and package queries go through
 * the ApplicationExtension singleton. Most helpers strip whitespace with formatString before
 * parsing, which also turns null into "". runOnMainThread is shared with AsyncTaskDoing, and MD5
 * names ScrollBitmap's cache files.
 */
package com.chinamobile.schebao.lakala.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.newland.mtype.util.ISOUtils;
import com.newland.util.CodecUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 通用工具：提示、格式化、校验、设备信息等
 */
public class Util {

	/**
	 * Logcat tag used by the one-argument log.
	 */
	private static final String TAG = "schebao";

	/** 密码强度 */
	public static final String PW_LEVEL_BAD = "BAD";
	public static final String PW_LEVEL_GOOD = "GOOD";
	public static final String PW_LEVEL_STRONG = "STRONG";

	/** 本应用支持的蓝牙设备名前缀 */
	public static final String BLUETOOTH_DEVICE_PREFIX = "BTSE";

	/** 应用能展示的卡片AID(电子现金、市民卡、门禁卡) */
	private static final List<String> KNOWN_AIDS = Arrays.asList(
			"A0000003330101060048080000010000", "A0000003330101060048080000030000",
			"D156000015CCECB8AECDA8BFA800", "D1560001018000000000000100000000");

	/** 标签对齐的宽度(字符数)，不足时补全角空格 */
	private static final int LABEL_LENGTH = 5;
	/**
	 * U+3000 is as wide as one Chinese character, so padded labels line up with Chinese text.
	 */
	private static final char FULL_WIDTH_SPACE = '\u3000';

	/**
	 * 62 characters; getCharAndNumrToken picks each position uniformly from these.
	 */
	private static final String TOKEN_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom random = new SecureRandom();

	// ---------------------------------- 提示 ----------------------------------

	public static void toast(final String message) {
		showToast(message, false);
	}

	public static void toast(int resId) {
		// The string is looked up on the calling thread; only the Toast itself moves to the main
		// thread.
		showToast(ApplicationExtension.getInstance().getString(resId), false);
	}

	public static void toastCenter(String message) {
		showToast(message, true);
	}

	public static void toastCenter(int resId) {
		showToast(ApplicationExtension.getInstance().getString(resId), true);
	}

	/**
	 * 可在任意线程调用，在主线程显示
	 */
	private static void showToast(final String message, final boolean center) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Uses the application context, so the toast does not depend on any Activity still
				// being alive.
				Toast toast = Toast.makeText(ApplicationExtension.getInstance(), message,
						Toast.LENGTH_SHORT);
				if (center) {
					toast.setGravity(Gravity.CENTER, 0, 0);
				}
				toast.show();
			}
		});
	}

	/**
	 * Package-private for AsyncTaskDoing. On the main thread the runnable runs before this method
	 * returns; from any other thread it is only queued, so callers cannot assume it has run.
	 */
	static void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	public static void log(String message) {
		// String.valueOf turns a null message into the text "null".
		Log.d(TAG, String.valueOf(message));
	}

	public static void log(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	// ---------------------------------- 字符串 ----------------------------------

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 去掉所有空白字符，null 返回 ""
	 */
	public static String formatString(String str) {
		if (str == null) {
			return "";
		}
		// \s removes spaces, tabs and line breaks anywhere in the string, not only at the ends: "
		// 6222 0212 " becomes "62220212".
		return str.replaceAll("\\s", "");
	}

	/**
	 * Returns 32 lowercase hex characters of the UTF-8 bytes. "%02x" with b & 0xFF keeps leading
	 * zeros and avoids sign extension, so byte -1 gives "ff". MD5 and UTF-8 are required on the
	 * platform, so both checked exceptions become IllegalStateException.
	 */
	public static String MD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 在前面补全角空格到 LABEL_LENGTH 个字符(右对齐的标签)
	 */
	public static String addSpaceToStringFront(String str) {
		StringBuilder sb = new StringBuilder();
		// Counting starts at the current length, so a string of 5 or more characters gets no
		// padding; "姓名" gets three full-width spaces in front.
		for (int i = str.length(); i < LABEL_LENGTH; i++) {
			sb.append(FULL_WIDTH_SPACE);
		}
		return sb.append(str).toString();
	}

	/**
	 * 在后面补全角空格到 LABEL_LENGTH 个字符(左对齐的标签)
	 */
	public static String suffixSpaceToString(String str) {
		return addSpaceToStringBack(str, LABEL_LENGTH);
	}

	/**
	 * 在后面补全角空格到 length 个字符
	 */
	public static String addSpaceToStringBack(String str, int length) {
		StringBuilder sb = new StringBuilder(str);
		// Counts chars, not display width, so an ASCII letter counts the same as a Chinese
		// character.
		while (sb.length() < length) {
			sb.append(FULL_WIDTH_SPACE);
		}
		return sb.toString();
	}

	/**
	 * [start, end) 之间的文字为红色
	 */
	public static SpannableStringBuilder buildRed(String str, int start, int end) {
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		// Needs 0 ≤ start ≤ end ≤ str.length(), otherwise setSpan throws. EXCLUSIVE_EXCLUSIVE
		// leaves text later inserted at either edge uncolored.
		builder.setSpan(new ForegroundColorSpan(Color.RED), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * 字母和数字组成的随机串
	 */
	public static String getCharAndNumrToken(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each position is drawn independently. A length of 0 or less gives "" because the
			// loop never runs.
			sb.append(TOKEN_CHARS.charAt(random.nextInt(TOKEN_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 请求流水号：yyyyMMddHHmmss + 6位随机数字
	 */
	public static String createSeries() {
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		// nextInt(1000000) yields 0..999999, padded to six digits (42 becomes "000042"), so the
		// serial is always 20 characters long.
		return time + String.format(Locale.US, "%06d", random.nextInt(1000000));
	}

	/**
	 * 半角转全角
	 */
	public static String ToQuanJiaoString(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// The half-width space lies outside the shifted range, so it is mapped to U+3000 on
			// its own.
			if (c[i] == ' ') {
				c[i] = FULL_WIDTH_SPACE;
			} else if (c[i] > 32 && c[i] < 127) {
				// 65248 (0xFEE0) is the offset from printable ASCII 33..126 to the full-width
				// forms, so 'A' (65) becomes U+FF21.
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 全角转半角
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == FULL_WIDTH_SPACE) {
				c[i] = ' ';
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	// ---------------------------------- 金额 ----------------------------------

	/**
	 * 分转元，保留两位小数，如 "1234" -> "12.34"。空串为 "0.00"，非数字原样返回。
	 */
	public static String fen2Yuan(String fen) {
		if (isEmpty(fen)) {
			return "0.00";
		}
		try {
			// Uses trim only, not formatString, so inner spaces make parsing fail and the input
			// comes back unchanged. Then it shifts and rounds half-up: "12345.6" → 123.456 →
			// "123.46", and "-5" → "-0.05".
			return new BigDecimal(fen.trim()).movePointLeft(2)
					.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return fen;
		}
	}

	/**
	 * 元转分(整数)，如 "12.34" -> "1234"。空串为 "0"，非数字原样返回。
	 */
	public static String yuan2Fen(String yuan) {
		if (isEmpty(yuan)) {
			return "0";
		}
		try {
			// Rounds half-up to a whole number: "12.345" → 1234.5 → "1235". A comma is not
			// stripped, so "1,000" is returned as is.
			return new BigDecimal(formatString(yuan)).movePointRight(2)
					.setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return yuan;
		}
	}

	/**
	 * 金额保留两位小数，如 "5" -> "5.00"。空串为 "0.00"，非数字原样返回。
	 */
	public static String formatAmount(String amount) {
		if (isEmpty(amount)) {
			return "0.00";
		}
		try {
			// toPlainString avoids exponent notation: "1E+3" comes out as "1000.00".
			return new BigDecimal(formatString(amount)).setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString();
		} catch (NumberFormatException e) {
			return amount;
		}
	}

	/**
	 * 同 formatAmount(amount)；keepEmpty 为true时空串仍为 ""(用于正在输入的金额框)
	 */
	public static String formatAmount(String amount, boolean keepEmpty) {
		// keepEmpty changes only the empty case, where both null and "" give "".
		if (keepEmpty && isEmpty(amount)) {
			return "";
		}
		return formatAmount(amount);
	}

	/**
	 * 显示用金额，如 "5" -> "5.00元"
	 */
	public static String formatDisplayAmount(String amount) {
		return formatAmount(amount) + "元";
	}

	/**
	 * 两个金额相加，结果保留两位小数；空串按0计
	 */
	public static String addAmount(String amount1, String amount2) {
		// Unlike formatAmount, non-numeric text is not caught, so NumberFormatException reaches
		// the caller. "1.005" plus "" gives "1.01" after half-up rounding.
		BigDecimal a = isEmpty(amount1) ? BigDecimal.ZERO : new BigDecimal(formatString(amount1));
		BigDecimal b = isEmpty(amount2) ? BigDecimal.ZERO : new BigDecimal(formatString(amount2));
		return a.add(b).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 充值金额须为不以0开头的整数(元)
	 */
	public static boolean isAmountError(String amount) {
		// "100" passes, while "0", "012", "1.5" and "" are errors, so only whole positive numbers
		// without a leading zero are accepted.
		return amount == null || !amount.matches("[1-9]\\d*");
	}

	public static boolean isProcessSuccess(String retCode) {
		// Only the exact string "0000" counts as success; null gives false.
		return "0000".equals(retCode);
	}

	// ---------------------------------- 卡号、电话 ----------------------------------

	/**
	 * 每4位加一个空格，如 6222 0212 3456 7890
	 */
	public static String formatCardNumberWithSpace(String cardNo) {
		String s = formatString(cardNo);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			// A space goes before each index divisible by 4 except 0, so there is never a trailing
			// space, and 19 digits group as 4-4-4-4-3.
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(s.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * 保留前6位和后4位，中间每位换成"*"。不足11位时原样返回。
	 */
	public static String formatCardNumberWithStar(String cardNo) {
		String s = formatString(cardNo);
		if (s.length() <= 10) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.substring(0, 6));
		// Starting at 10 yields length − 10 stars, one per hidden middle digit, so
		// "6222021234567890" becomes "622202******7890".
		for (int i = 10; i < s.length(); i++) {
			sb.append('*');
		}
		return sb.append(s.substring(s.length() - 4)).toString();
	}

	/**
	 * 保留前4位和后4位，中间为4个 star，如 6222****7890。不足9位时原样返回。
	 */
	public static String formatCardNumberWith4Star(String cardNo, String star) {
		String s = formatString(cardNo);
		if (s.length() <= 8) {
			return s;
		}
		// Always four copies of star, however many characters are hidden; a 9-character input
		// hides one character behind four stars.
		return s.substring(0, 4) + star + star + star + star + s.substring(s.length() - 4);
	}

	/**
	 * 对公账户：保留前4位和后4位，中间为"****"
	 */
	public static String formatCompanyAccount(String account) {
		return formatCardNumberWith4Star(account, "*");
	}

	/**
	 * 手机号按 3-4-4 加空格，如 138 1234 5678
	 */
	public static String formatPhoneNo(String phone) {
		String s = formatString(phone);
		// Only exactly 11 characters after whitespace removal are grouped; other lengths come back
		// stripped but ungrouped.
		if (s.length() != 11) {
			return s;
		}
		return s.substring(0, 3) + " " + s.substring(3, 7) + " " + s.substring(7);
	}

	/**
	 * 11位手机号
	 */
	public static boolean checkPhoneNumber(String phone) {
		// Requires a second digit of 3..9 and 11 digits in total. Whitespace is not stripped here,
		// so "138 1234 5678" fails.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * 中国移动号段
	 */
	public static boolean isChinaMobileNo(String phone) {
		// Matched against the whole string: "13812345678" passes through 3[4-9], while
		// "13012345678" and any 12-digit number fail.
		return phone != null
				&& phone.matches("1(3[4-9]|4[78]|5[0-27-9]|65|7[28]|8[2-478]|9[578])\\d{8}");
	}

	/**
	 * 固定电话，如 010-12345678、02112345678、12345678
	 */
	public static boolean isPhoneNumberValid(String phone) {
		// An optional area code (0 plus 2 or 3 digits) and optional hyphen, then 7 or 8 digits, so
		// "010-1234567" and "12345678" both pass.
		return phone != null && phone.matches("(0\\d{2,3}-?)?\\d{7,8}");
	}

	/**
	 * 信用卡号：13到16位数字
	 */
	public static boolean checkCreditCard(String cardNo) {
		// formatString turns null into "", which fails. The two length ranges overlap, so a
		// 16-digit number passes both card checks.
		return formatString(cardNo).matches("\\d{13,16}");
	}

	/**
	 * 借记卡号：16到19位数字
	 */
	public static boolean checkDebitCard(String cardNo) {
		return formatString(cardNo).matches("\\d{16,19}");
	}

	/**
	 * 姓名：2到15个汉字，可含间隔号"·"
	 */
	public static boolean checkUserName(String name) {
		return name != null && name.matches("[\\u4e00-\\u9fa5·]{2,15}");
	}

	/**
	 * 身份证号：15位数字，或18位(末位可为X)且校验码正确
	 */
	public static boolean checkIdCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		// Any 15 digits pass; no checksum is checked.
		if (idCard.matches("\\d{15}")) {
			return true;
		}
		if (!idCard.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		String checkCodes = "10X98765432";
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Weighted sum of the first 17 digits, and sum % 11 indexes checkCodes. Seventeen 1s
			// sum to 100, 100 % 11 = 1, code '0', so "111111111111111110" passes and
			// "111111111111111111" fails.
			sum += (idCard.charAt(i) - '0') * weights[i];
		}
		// A lowercase x is accepted because the last character is upper-cased.
		return checkCodes.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
	}

	public static boolean checkEmailAddress(String email) {
		// The domain must contain at least one dot, so "a@localhost" fails. In Java regex, \w
		// means ASCII letters, digits and underscore.
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * 密码强度：只含一类字符(数字、小写字母、大写字母、其他)为"BAD"，两类为"GOOD"，三类以上为"STRONG"
	 */
	public static String checkPWLevel(String password) {
		int kinds = 0;
		// Each class counts once, however often it appears: "abc123" has 2 kinds → GOOD, "Abc12!"
		// has 4 → STRONG, and "" has 0 → BAD.
		if (password.matches(".*\\d.*")) {
			kinds++;
		}
		if (password.matches(".*[a-z].*")) {
			kinds++;
		}
		if (password.matches(".*[A-Z].*")) {
			kinds++;
		}
		if (password.matches(".*[^0-9a-zA-Z].*")) {
			kinds++;
		}
		if (kinds <= 1) {
			return PW_LEVEL_BAD;
		}
		return kinds == 2 ? PW_LEVEL_GOOD : PW_LEVEL_STRONG;
	}

	// ---------------------------------- 时间 ----------------------------------

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String date() {
		// A new formatter per call means no SimpleDateFormat is shared between threads; Debugger
		// calls this from whatever thread logs.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowTime() {
		return date();
	}

	/**
	 * 补足两位，如 5 -> "05"
	 */
	public static String timeFormat(int value) {
		// At least two digits: 5 → "05", 123 → "123".
		return String.format(Locale.US, "%02d", value);
	}

	/**
	 * 版本号比较(以"."分隔的数字)，version1 大于 version2 时为true；空串按0计
	 */
	public static boolean max(String version1, String version2) {
		// Missing parts count as 0, so "1.0" against "1" is equal and gives false, while "1.2.10"
		// against "1.2.9" compares 10 > 9 and gives true. A non-numeric part makes
		// Integer.parseInt throw NumberFormatException.
		String[] a = isEmpty(version1) ? new String[] { "0" } : version1.trim().split("\\.");
		String[] b = isEmpty(version2) ? new String[] { "0" } : version2.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	// ---------------------------------- 应用与设备 ----------------------------------

	private static PackageInfo getPackageInfo() {
		Context context = ApplicationExtension.getInstance();
		try {
			// The app's own package is always installed, so NameNotFoundException is rethrown as
			// IllegalStateException.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getAppVersionName() {
		return getPackageInfo().versionName;
	}

	public static String getAppVersionCode() {
		return String.valueOf(getPackageInfo().versionCode);
	}

	public static String getVersionCode() {
		return getAppVersionCode();
	}

	/**
	 * 渠道号：AndroidManifest 中 application 的 meta-data "CHANNEL"，未配置时为 "0"
	 */
	public static String getChanel() {
		Context context = ApplicationExtension.getInstance();
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// String.valueOf also covers meta-data the manifest stores as numbers or booleans
			// rather than strings.
			if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
				return String.valueOf(info.metaData.get("CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			new Debugger().log(e);
		}
		return "0";
	}

	private static TelephonyManager getTelephonyManager() {
		return (TelephonyManager) ApplicationExtension.getInstance().getSystemService(
				Context.TELEPHONY_SERVICE);
	}

	/**
	 * 无权限或无法获取时为 ""
	 */
	public static String getIMEI() {
		try {
			// getDeviceId needs READ_PHONE_STATE; without it a SecurityException is thrown and ""
			// is returned.
			String imei = getTelephonyManager().getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * 无权限或无SIM卡时为 ""
	 */
	public static String getIMSI() {
		try {
			String imsi = getTelephonyManager().getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * 运营商名称
	 */
	public static String getPhoneISP() {
		String name = getTelephonyManager().getSimOperatorName();
		return name == null ? "" : name;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getPhoneType() {
		return Build.PRODUCT;
	}

	public static String getPhonePhoneManuFacturer() {
		return Build.MANUFACTURER;
	}

	public static String getPhoneOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 当前网络类型(如 "WIFI"、"MOBILE")，无网络时为 ""
	 */
	public static String getNetworkStat() {
		ConnectivityManager cm = (ConnectivityManager) ApplicationExtension.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not yet connected counts as none.
		if (info == null || !info.isConnected()) {
			return "";
		}
		// isNetworkAvailable treats any non-empty name here as online.
		return info.getTypeName();
	}

	public static boolean isNetworkAvailable() {
		return !isEmpty(getNetworkStat());
	}

	/**
	 * 用户名和令牌都不为空时为已登录
	 */
	public static boolean isUserLogin() {
		return !isEmpty(Parameters.user.userName) && !isEmpty(Parameters.user.token);
	}

	/**
	 * 读取assets中的文本文件(UTF-8)，失败时为 ""
	 */
	public static String getAssetsFile(Context context, String fileName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// Decoding happens after all bytes are read, so a multi-byte UTF-8 character split
			// across two 4096-byte reads stays intact.
			return bos.toString("UTF-8");
		} catch (IOException e) {
			new Debugger().log(e);
			return "";
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 字节数转为 B/KB/MB 显示，如 2048 -> "2.00KB"
	 */
	public static String convertSpaceSize(int size) {
		// Examples: 1023 → "1023B", 1536 → "1.50KB", 1048576 → "1.00MB". MB is the largest unit,
		// so Integer.MAX_VALUE shows as "2048.00MB".
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.2fKB", size / 1024.0);
		}
		return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024.0));
	}

	public static int dip2px(float dp, Context context) {
		// Adding 0.5 before truncating rounds positive results to the nearest pixel: 3 dp at
		// density 1.5 is 4.5 + 0.5 = 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(float sp, Context context) {
		// Same rounding, but with scaledDensity, which follows the user's font-size setting.
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyboard(View view) {
		// The view is focused first, because showSoftInput acts on the focused view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	// ---------------------------------- 页面 ----------------------------------

	/**
	 * 打开首页
	 */
	public static void startHomeActivity(Context context, int flags) {
		Intent intent = new Intent(context, BaseGridViewFragmentActivity.class);
		// setFlags replaces the intent's flags. NEW_TASK is added afterwards, so the caller's
		// flags cannot drop it.
		intent.setFlags(flags);
		if (!(context instanceof Activity)) {
			// Android requires NEW_TASK when starting an activity from a non-Activity context such
			// as the application.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 返回键：由第三方渠道(channelNo 不为空)打开时退出整个应用回到调用方，否则关闭当前页面。
	 */
	public static void interceptBackEvent(Activity activity, String channelNo, String callbackUrl) {
		if (isEmpty(channelNo)) {
			activity.finish();
		} else {
			ApplicationExtension.getInstance().exit();
		}
	}

	// ---------------------------------- 蓝牙设备数据 ----------------------------------

	/**
	 * 设备名是否为本应用支持的蓝牙设备(以 BLUETOOTH_DEVICE_PREFIX 开头)。
	 * 也用于从SharedPreferences的key中挑出设备记录。
	 */
	public static boolean bluetoothDeviceFilter(String name) {
		// Case-sensitive prefix match; null gives false.
		return name != null && name.startsWith(BLUETOOTH_DEVICE_PREFIX);
	}

	/**
	 * JSONObject 转 Map，值保持原类型(JSONArray、Boolean等)，JSON null 为 null
	 */
	public static Map<String, Object> getMap(JSONObject jsonObject) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (jsonObject == null) {
			return map;
		}
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = jsonObject.opt(key);
			// The copy is shallow: nested JSONObject and JSONArray values stay JSON objects and
			// are not turned into Maps or Lists.
			map.put(key, value == JSONObject.NULL ? null : value);
		}
		return map;
	}

	/**
	 * 十六进制字符串数组转字节数组列表
	 */
	public static List<byte[]> getList(JSONArray jsonArray) {
		List<byte[]> list = new ArrayList<byte[]>();
		// optString gives "" for a null or missing element, and that "" is passed to hex2byte.
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(ISOUtils.hex2byte(jsonArray.optString(i)));
		}
		return list;
	}

	/**
	 * 只保留应用能展示的卡片AID，按原顺序；null 得到空列表
	 */
	public static List<byte[]> filterAidList(List<byte[]> aidList) {
		List<byte[]> result = new ArrayList<byte[]>();
		if (aidList == null) {
			return result;
		}
		for (byte[] aid : aidList) {
			// Exact string match against KNOWN_AIDS, so the hex must match in letter case and full
			// length; a shorter partial AID is dropped. Null entries are skipped.
			if (aid != null && KNOWN_AIDS.contains(CodecUtils.hexString(aid))) {
				result.add(aid);
			}
		}
		return result;
	}
}
