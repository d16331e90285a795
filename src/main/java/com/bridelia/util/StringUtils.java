/*
 * Provides string checks, a builder for partly colored text, and validation of 18-character
 * identity numbers. isValidIdCard checks the shape, then the weighted check character, then parses
 * the embedded birth date through getBirthday and rejects dates after DateUtil.now(). isAdult
 * reuses getBirthday and expects a number that has already passed that validation.
 */
package com.bridelia.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 字符串工具类
 */
public class StringUtils {

	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECK_CODES = "10X98765432";

	public static boolean isEmpty(String s) {
		// No trimming is done: " " is not empty.
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * 可为 null 的相等比较
	 */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * prefix + value + suffix，value 显示为 color
	 */
	public static SpannableStringBuilder buildColorText(String prefix, String value, String suffix, int color) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(prefix);
		// The span runs from the end of prefix to the end of value; EXCLUSIVE_EXCLUSIVE keeps the
		// suffix appended afterwards uncolored.
		int start = builder.length();
		builder.append(value);
		builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(suffix);
		return builder;
	}

	public static SpannableStringBuilder buildColoredText(String prefix, String value, String suffix, int color) {
		return buildColorText(prefix, value, suffix, color);
	}

	public static SpannableStringBuilder highlight(String prefix, String value, String suffix, int color) {
		return buildColorText(prefix, value, suffix, color);
	}

	/**
	 * 18位身份证号：17位数字 + 数字或X，校验码（ISO 7064 MOD 11-2）正确，出生日期有效
	 */
	public static boolean isValidIdCard(String idCard) {
		if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// The weighted sum of the first 17 digits, mod 11, picks the expected last character. E.g.
		// a sum of 189 leaves 2, which requires X; toUpperCase lets a trailing x match too.
		if (ID_CHECK_CODES.charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
			return false;
		}
		Date birthday = getBirthday(idCard);
		return birthday != null && birthday.getTime() <= DateUtil.now();
	}

	/**
	 * 是否已满18周岁（只用于已通过 isValidIdCard 的号码）
	 */
	public static boolean isAdult(String idCard) {
		Date birthday = getBirthday(idCard);
		if (birthday == null) {
			return false;
		}
		Calendar adult = Calendar.getInstance();
		adult.setTime(birthday);
		// Calendar.add keeps the day inside the target month, so a 29 February birthday counts as
		// adult from 28 February.
		adult.add(Calendar.YEAR, 18);
		return adult.getTimeInMillis() <= DateUtil.now();
	}

	private static Date getBirthday(String idCard) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing throws ParseException for impossible dates such as 19900230 instead
		// of rolling them over. The result is midnight in the device's zone.
		format.setLenient(false);
		try {
			// Characters 6 to 13 hold the yyyyMMdd birth date. A string shorter than 14 throws
			// StringIndexOutOfBoundsException here, not ParseException, which is why callers pass
			// validated numbers.
			return format.parse(idCard.substring(6, 14));
		} catch (ParseException e) {
			return null;
		}
	}
}
