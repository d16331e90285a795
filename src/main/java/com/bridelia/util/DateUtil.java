/*
 * Formats millisecond timestamps with SimpleDateFormat in the device's zone and keeps a clock
 * corrected to the server. setServerTime stores the server-minus-device offset, and now() and its
 * aliases add that offset to the device clock. Until setServerTime is called the offset is 0, so
 * now() equals System.currentTimeMillis().
 */
package com.bridelia.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类，时间均为毫秒数
 */
public class DateUtil {

	/**
	 * 服务器时间与本机时间的差值
	 */
	private static long serverOffset;

	/**
	 * 按 pattern 格式化（本机时区），例如 "yyyy-MM-dd"
	 */
	public static String format(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	public static String formatDate(long millis, String pattern) {
		return format(millis, pattern);
	}

	/**
	 * 记录服务器时间，之后 now() 按服务器时间计算
	 */
	public static void setServerTime(long serverMillis) {
		// E.g. a server time of 5000 read when the device shows 3000 stores 2000, so later now()
		// returns device time plus 2000; a server behind the device gives a negative offset.
		serverOffset = serverMillis - System.currentTimeMillis();
	}

	/**
	 * 当前时间（按服务器时间校正）
	 */
	public static long now() {
		return System.currentTimeMillis() + serverOffset;
	}

	public static long getCurrentTime() {
		return now();
	}

	public static long getCurrentTimeMillis() {
		return now();
	}

	public static long currentTime() {
		return now();
	}

	/**
	 * 是否同一天（本机时区）
	 */
	public static boolean isSameDay(long a, long b) {
		return format(a, "yyyyMMdd").equals(format(b, "yyyyMMdd"));
	}
}
