/*
 * Static helpers for the doctor app: date and time-slot checks for scheduling, lookup tables and
 * number formatting for display, account masking, an ID-number format check, and two network image
 * paths. The methods keep no shared state and mostly stand alone. JudgementTimeIsOccupied runs
 * JudgementTime over a list of "HH:mm-HH:mm" ranges like the one getTimesList collects,
 * hideAccount delegates to hideAccountInfo, and IDCardValidate uses isNumeric. getImage and
 * commitImageToAli finish asynchronously: the first by switching the calling activity to the next
 * screen, the second by posting a Message with what 10 to the given Handler.
 */
package com.torlato.health4doctor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.torlato.HealthBase.utils.FilterExpressionWatcher;
import com.torlato.HealthBase.utils.UtilityBase;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.activity.HomeActivity;
import com.torlato.health4doctor.activity.SplashScreenActivity2;
import com.torlato.health4doctor.base.MyApplication;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.ServiceStatusBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.widget.CheckLayout;
import com.torlato.health4doctor.widget.EditTextView;
import com.torlato.health4doctor.widget.ItemView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility extends UtilityBase {
	/**
	 * 验证支付宝账号
	 */
	public static boolean isPayAccount(String payAccount) {
		// Accepts 1 to 20 characters drawn only from letters, digits and . @ _ -, so "a.b@c"
		// passes while an empty string or one containing a space fails.
		Pattern pattern = Pattern.compile("^[a-zA-Z0-9.@_-]{1,20}$");
		Matcher mc = pattern.matcher(payAccount);
		return mc.matches();
	}

	/**
	 * What is saved for a login's password: its SHA-256 in hex, never the password itself. An
	 * empty password stays empty, as no saved login.
	 */
	public static String digestPassword(String password) {
		if (TextUtils.isEmpty(password)) {
			return password;
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
			// BigInteger drops leading zero bytes, so %064x pads back to the full 64 hex digits of
			// the 32-byte digest.
			return String.format("%064x", new BigInteger(1, digest));
		} catch (Exception e) {
			// SHA-256 and UTF-8 are required on every Java platform, so this is reached only if
			// that guarantee does not hold.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 判断日期是否在今天之后
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static boolean isAfterToday(int year, int month, int day) {
		Calendar currentCalendar = Calendar.getInstance();
		// The check time is the last moment of yesterday, so any date from today onward, at
		// whatever time of day, counts as after it.
		currentCalendar.add(Calendar.DATE, -1);
		currentCalendar.set(Calendar.HOUR_OF_DAY, 23);
		currentCalendar.set(Calendar.MINUTE, 59);
		currentCalendar.set(Calendar.SECOND, 59);
		currentCalendar.set(Calendar.MILLISECOND, 999);

		Calendar calendar = Calendar.getInstance();
		// Month is zero-based, as Calendar.MONTH expects, and the hour, minute and second stay
		// those of now; since the comparison point is the end of yesterday, only the date decides
		// the result.
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		return calendar.after(currentCalendar);
	}

	/**
	 * 判断日期是否在3个月之内
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static boolean isBefore3Month(int year, int month, int day) {
		Calendar currentCalendar = Calendar.getInstance();
		// Moving to day 1 before adding months keeps the limit from being clamped, since adding
		// three months to a 30th or 31st could land on a shorter month's last day.
		currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
		currentCalendar.add(Calendar.MONTH, 3);

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		// The limit keeps the current time of day, and so does this date. With a current month
		// index of 2 the limit is day 1 of month 5: the last day of month 4 passes, while day 1 of
		// month 5 fails because it equals the limit rather than preceding it. Past dates also
		// pass.
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		return calendar.before(currentCalendar);
	}

	/**
	 * 获得出诊的开始时间戳
	 * 
	 * @param time
	 *            例如，2016-1-21 14:50-15:10
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static long getServiceStartTimestamp(String time) {
		// Stays 0 whenever the input can't be split or parsed, so callers get 0 instead of an
		// exception.
		long time1 = 0;
		try {
			// Splits the input at the space into a date and a range such as 14:50-15:10, then
			// keeps the range's start; parsing with yyyy-MM-dd also accepts one-digit months and
			// days, and missing parts or null input land in the catch.
			String[] split = time.split(" ");
			String serviceDate = split[0];// 2016-1-21
			String startTime = split[1].split("-")[0];// 14:50
			String startDate = serviceDate + " " + startTime;// 2016-1-21 14:50
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = dateFormat.parse(startDate);
			// Milliseconds since the epoch, read in the device's default time zone.
			time1 = date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time1;
	}

	/**
	 * 判断两个时间段是否冲突，如果冲突，则返回true，否则，返回false
	 * 
	 * @param time1
	 *            例如，14:50-15:10
	 * @param time2
	 *            例如，12:50-13:10
	 * @return
	 * @throws Exception
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean JudgementTime(String time1, String time2) throws Exception {
		boolean result = true;
		// Empty input, or a time1 without "-", gives false rather than an exception.
		if (TextUtils.isEmpty(time1) || TextUtils.isEmpty(time2))
			return false;
		if (!time1.contains("-"))
			return false;
		String[] split = time1.split("-");
		String startTime1 = split[0];
		String endTime1 = split[1];
		// Both ranges are parsed as times on the same base day, so only hours and minutes are
		// compared; a parse failure, or a time2 without "-", throws to the caller.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		Date startDate1 = dateFormat.parse(startTime1);
		Date endDate1 = dateFormat.parse(endTime1);

		String[] split2 = time2.split("-");
		String startTime2 = split2[0];
		String endTime2 = split2[1];
		Date startDate2 = dateFormat.parse(startTime2);
		Date endDate2 = dateFormat.parse(endTime2);

		// Ranges that only touch don't conflict: 14:50-15:10 against 15:10-16:00 gives false
		// because end1 equals start2, while 14:50-15:10 against 15:00-15:30 passes both tests and
		// stays true.
		if (endDate1.before(startDate2) || endDate1.equals(startDate2)) {
			result = false;
		} else if (startDate1.after(endDate2) || startDate1.equals(endDate2)) {
			result = false;
		}
		return result;
	}

	/**
	 * 判断出诊时长集合和当前设置的时间段是否有冲突
	 * 
	 * @param selectionTimesList
	 * @param time
	 */
	public static String JudgementTimeIsOccupied(ArrayList<String> selectionTimesList, String time) {
		// Returns the first stored range that overlaps time, or null when none does; an entry that
		// fails to parse is printed and skipped, not treated as a conflict.
		for (int i = 0; i < selectionTimesList.size(); i++) {
			String selectionTime = selectionTimesList.get(i);
			try {
				if (Utility.JudgementTime(selectionTime, time)) {
					return selectionTime;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获得编辑框输入的字符串
	 * 
	 * @param editTextView
	 * @return
	 */
	public static String getTextString(EditTextView editTextView) {
		// Each getTextString overload reads its widget's text and trims surrounding whitespace, so
		// input of only spaces comes back empty.
		return editTextView.getInputText().toString().trim();
	}

	/**
	 * 获得编辑框输入的字符串
	 * 
	 * @param editTextView
	 * @return
	 */
	public static String getTextString(ItemView editTextView) {
		return editTextView.getText().toString().trim();
	}

	/**
	 * 获得编辑框输入的字符串
	 * 
	 * @param cl_cancelOrder_reason1
	 * @return
	 */
	public static String getTextString(CheckLayout cl_cancelOrder_reason1) {
		return cl_cancelOrder_reason1.getText().toString().trim();
	}

	/**
	 * 千位带","
	 * 
	 * @param text
	 * @return
	 */
	public static String fmtMicrometer(String text) {
		String result = "";
		// Null or empty text gives "".
		if (TextUtils.isEmpty(text)) {
			result = "";
		} else {
			DecimalFormat df = null;
			// The pattern follows the input. A point at the end keeps a trailing point ("123."
			// gives "123."). Digits after the point give exactly two places with half-up rounding
			// ("1234.5" gives "1,234.50", "1234567.891" gives "1,234,567.89"). No point gives a
			// grouped integer, and a point at index 0 counts as no point, so ".5" rounds to "1".
			if (text.indexOf(".") > 0) {
				if (text.length() - text.indexOf(".") - 1 == 0) {
					df = new DecimalFormat("###,##0.");
				} else if (text.length() - text.indexOf(".") - 1 == 1) {
					df = new DecimalFormat("###,##0.00");
				} else {
					df = new DecimalFormat("###,##0.00");
				}
			} else {
				df = new DecimalFormat("###,##0");
			}
			df.setRoundingMode(RoundingMode.HALF_UP);
			double number = 0.0;
			try {
				// Unparsable text leaves number at 0.0, so "abc" is shown as "0".
				number = Double.parseDouble(text);
			} catch (Exception e) {
			}
			result = df.format(number);
		}
		return result;
	}

	/**
	 * 获得提醒类型
	 * 
	 * @param type
	 * @return
	 */
	public static ConstantValues.AlarmType getAlarmType(int type) {
		ConstantValues.AlarmType alarmType = null;
		// Indexes 0 to 6 map in order to type5Min through type2Day; any other value returns null,
		// which callers must handle.
		switch (type) {
		case 0:
			alarmType = ConstantValues.AlarmType.type5Min;
			break;
		case 1:
			alarmType = ConstantValues.AlarmType.type15Min;
			break;
		case 2:
			alarmType = ConstantValues.AlarmType.type30Min;
			break;
		case 3:
			alarmType = ConstantValues.AlarmType.type1Hour;
			break;
		case 4:
			alarmType = ConstantValues.AlarmType.type2Hour;
			break;
		case 5:
			alarmType = ConstantValues.AlarmType.type1Day;
			break;
		case 6:
			alarmType = ConstantValues.AlarmType.type2Day;
			break;
		default:
			break;
		}
		return alarmType;
	}

	/**
	 * 获得订单状态
	 * 
	 * @param orderStatus
	 *            订单状态。有如下状态：0:等待支付；1待确认；2等待开始；3：等待确认；4：已完成；5：取消预约；6：已取消；7：进行中；8：会议结束
	 * @return
	 */
	public static String getOrderStatusStr(int orderStatus) {
		String statusStr = "";
		// Codes outside 0 to 8 give an empty string.
		switch (orderStatus) {
		case 0:
			statusStr = "等待支付";
			break;
		case 1:
			statusStr = "待确认";
			break;
		case 2:
			statusStr = "等待开始";
			break;
		case 3:
			statusStr = "等待确认";
			break;
		case 4:
			statusStr = "已完成";
			break;
		case 5:
			statusStr = "取消预约";
			break;
		case 6:
			statusStr = "已取消";
			break;
		case 7:
			statusStr = "进行中";
			break;
		case 8:
			statusStr = "会议结束";
			break;
		default:
			break;
		}
		return statusStr;
	}

	/**
	 * 获得星期
	 * 
	 * @param type
	 * @return
	 */
	public static String getWeekStr(int type) {
		String str = "";
		// 1 is Sunday through 7 Saturday, the numbering of Calendar.DAY_OF_WEEK; 8 gives "无", and
		// any other value gives "".
		switch (type) {
		case 1:
			str = "周日";
			break;
		case 2:
			str = "周一";
			break;
		case 3:
			str = "周二";
			break;
		case 4:
			str = "周三";
			break;
		case 5:
			str = "周四";
			break;
		case 6:
			str = "周五";
			break;
		case 7:
			str = "周六";
			break;
		case 8:
			str = "无";
			break;
		default:
			break;
		}
		return str;
	}

	/**
	 * 获得拼接的周几的文本
	 * 
	 * @param list
	 * @return
	 */
	public static String getWeekAppendStr(ArrayList<String> list) {
		StringBuilder textSb = new StringBuilder();
		// Each tag is a number string; tags that aren't numbers or fall outside 1 to 8 are
		// skipped, so ["2","4","x"] gives "周一 周三".
		for (int i = 0; i < list.size(); i++) {
			String tag = list.get(i);
			try {
				int type = Integer.parseInt(tag);
				String weekStr = getWeekStr(type);
				if (!TextUtils.isEmpty(weekStr)) {
					textSb.append(weekStr).append(" ");
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Drops the space after the last day; an empty or all-invalid list gives "".
		if (textSb.length() > 0) {
			textSb.deleteCharAt(textSb.length() - 1);
		}
		return textSb.toString();
	}

	/**
	 * Builds array text from each element's toString with no quoting, so [1, 2] gives "[1,2]" and
	 * string elements come out bare, as [a,b].
	 */
	public static <T> String getJsonArrFromList(ArrayList<T> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i = 0; i < list.size(); i++) {
			T t = list.get(i);
			sb.append(t).append(",");
		}
		// A length of 1 means only "[" is present, so an empty list gives "[]" instead of losing
		// the bracket.
		if (sb.length() > 1) {
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Collects each bean's time string and drops null or empty ones, giving the kind of list that
	 * JudgementTimeIsOccupied scans.
	 */
	public static ArrayList<String> getTimesList(List<ServiceStatusBean> list) {
		ArrayList<String> timesList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			ServiceStatusBean serviceStatusBean = list.get(i);
			String time = serviceStatusBean.getTime();
			if (!TextUtils.isEmpty(time)) {
				timesList.add(time);
			}
		}
		return timesList;
	}

	/**
	 * Each call adds one more FilterExpressionWatcher to the inner EditText, so repeated calls on
	 * the same field stack watchers.
	 */
	public static void filterExpression(EditTextView etv) {
		EditText et = etv.getEditText();
		FilterExpressionWatcher filter = new FilterExpressionWatcher(et);
		et.addTextChangedListener(filter);
	}

	/**
	 * 隐藏账号信息
	 * 
	 * @param account
	 * @return
	 */
	public static String hideAccount(String account) {
		String result = null;
		if (account.contains("@")) {
			int index = account.indexOf("@");
			result = hideAccountInfo(account.substring(0, index)) + account.substring(index, account.length());
		} else {
			result = hideAccountInfo(account);
		}
		return result;
	}

	/**
	 * 截取部分内容隐藏
	 * 
	 * @param account
	 * @return
	 */
	private static String hideAccountInfo(String account) {
		String result = null;
		// Under 2 characters the text is kept and "***" appended ("" gives "***"); 2 or 3
		// characters keep the first and last; 4 or more keep two at each end, so "abcdefgh" gives
		// "ab***gh".
		int length = account.length();
		if (length < 2) {
			result = account + "***";
		} else {
			if (length < 4) {
				result = account.substring(0, 1) + "***" + account.substring(length - 1, length);
			} else {
				result = account.substring(0, 2) + "***" + account.substring(length - 2, length);
			}
		}
		return result;
	}

	/**
	 * 身份证验证
	 * 
	 * @param IDStr
	 * @return
	 */
	public static String IDCardValidate(String IDStr) {
		// Returns the string "true" when the number passes, otherwise a message describing the
		// failure, so callers compare the result against "true".
		String errorInfo = "";// 记录错误信息 
		String[] ValCodeArr = { "1", "0", "x", "9", "8", "7", "6", "5", "4", "3", "2" };
		String[] Wi = { "7", "9", "10", "5", "8", "4", "2", "1", "6", "3", "7", "9", "10", "5", "8", "4", "2" };
		String Ai = "";
		// 判断号码的长度  15位或18位
		if (IDStr.length() != 15 && IDStr.length() != 18) {
			errorInfo = "身份证号码长度应该为15位或18位数字。";
			return errorInfo;
		}
		// 18位身份号码检测
		if (IDStr.length() == 18) {
			Ai = IDStr.substring(0, 17);
		}
		// 15位身份号码检测
		else if (IDStr.length() == 15) {
			// A 15-digit number gets "19" inserted after its first six digits, forming the same
			// 17-character body as an 18-digit number's first 17; only that body is checked, so
			// the 18th character may be any character.
			Ai = IDStr.substring(0, 6) + "19" + IDStr.substring(6, 15);
		}
		if (isNumeric(Ai) == false) {
			errorInfo = "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
			return errorInfo;
		}
		return "true";
	}

	/**
	 * 判断是否为数字
	 * 
	 * @param str
	 * @return
	 */
	private static boolean isNumeric(String str) {
		// The pattern also matches an empty string, but Ai here always has 17 characters.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	/**
	 * 获得当前应用的版本
	 * 
	 * @return
	 */
	public static String getVersion(Context context) {
		// Stays empty if the package info can't be read.
		String version = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获取图片
	 * 
	 * @param mApp
	 * @param mContext
	 * @param imageUrl
	 * @param isopen
	 */
	public static void getImage(final MyApplication mApp, final _BaseActivity mContext, String imageUrl,
			final String isopen) {
		// A new Volley queue is created on every call, with the activity as its context.
		RequestQueue requestQueue = Volley.newRequestQueue(mContext);
		// A maximum width and height of 0 leave the image at its full decoded size.
		ImageRequest irequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
			@SuppressLint("NewApi")
			@Override
			public void onResponse(Bitmap bitmap) {
				// A null bitmap leaves the activity where it is; only a decoded bitmap or an error
				// moves on.
				if (bitmap != null) {
					// 切换
					mApp.setGuidebitmap(bitmap);
					// isopen "1" shows the second splash screen with a fade, and anything else
					// goes straight to HomeActivity; in both cases the current activity finishes,
					// and isopen must not be null.
					if (isopen.equals("1")) {
						Intent intent = new Intent(mContext, SplashScreenActivity2.class);
						mContext.startActivity(intent);
						mContext.overridePendingTransition(R.anim.splashfadein, R.anim.splashfadeout);
						mContext.finish();
					} else {
						HomeActivity.startHomeActivity(mContext, null);
						mContext.finish();
					}
				}
			}

		}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a load failure no guide image is stored and HomeActivity opens directly.
				HomeActivity.startHomeActivity(mContext, null);
				mContext.finish();
			}
		});
		requestQueue.add(irequest);
	}

	/**
	 * 获得手机的IMEI码
	 * 
	 * @param context
	 * @return
	 */
	public static String getImei(Context context) {
		TelephonyManager telephonemanage = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonemanage.getDeviceId();
	}

	/**
	 * oss上传
	 * 
	 * @param context
	 * @param bucket
	 *            文件夹
	 * @param filepath
	 *            路径
	 * @param handler
	 * @param islist
	 */
	@SuppressLint("NewApi")
	public static void commitImageToAli(final Context context, String bucket, String filepath, final Handler handler,
			boolean islist) {
		// The upload name is the text after the last '/', or the whole path when there is none.
		String filename = filepath.substring(filepath.lastIndexOf('/') + 1);
		// If the file can't be decoded the bitmap is null and compress throws into the catch, so
		// no upload starts.
		Bitmap bitmap = BitmapFactory.decodeFile(filepath);
		try {
			// 将质量压缩后的bitmap写回原文件: the file is opened only once compression has
			// succeeded, so a picture that can't be decoded is left as it was.
			ByteArrayOutputStream compressed = new ByteArrayOutputStream();
			// Quality 30 of 100 shrinks the JPEG, and the caller's file on disk is replaced by
			// this smaller version.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 30, compressed);
			FileOutputStream out = new FileOutputStream(new File(filepath));
			try {
				compressed.writeTo(out);
			} finally {
				out.close();
			}
			// The upload goes to the given bucket under the file name, and its outcome arrives
			// only through the overridden callbacks below.
			new OssFileUploadsUtils(context, bucket, 1, filepath, filename, "image") {

				@Override
				public void onSuccessResponse(String Path, String objectKey) {
					// On success the handler receives what 10 with the uploaded path under "image"
					// and the caller's islist flag, so one handler can tell single uploads from
					// list uploads.
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("image", Path);
					bundle.putBoolean("islist", islist);
					msg.setData(bundle);
					msg.what = 10;
					handler.sendMessage(msg);
				}

				@Override
				public void onErrorResponse(String objectKey) {

				}

				@Override
				public void onProgressing(String objectKey, int byteCount, int totalSize) {
					// Logs the byte count of each progress report.
					Log.e("tag", "--->" + byteCount);
				}
			};
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
