/*
 * Formats numbers as text with '.' and ',' and half-up rounding. Every method builds a new
 * DecimalFormat through create and formats through format(DecimalFormat, double), which rounds the
 * decimal value a double prints as. The many public names are aliases of a few styles: up to N
 * decimals, two fixed decimals with or without grouping, and limits in 万元.
 */
package com.bridelia.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 金额格式化
 */
public class MoneyFormatter {

	private static DecimalFormat create(String pattern) {
		// US symbols keep the decimal point '.' and the grouping ',' whatever the device locale
		// is.
		DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df;
	}

	/**
	 * 按十进制值舍入（四舍五入），例如 2.675 为 2.68
	 */
	private static String format(DecimalFormat df, double value) {
		// BigDecimal.valueOf goes through Double.toString, so the rounding sees the short decimal
		// form rather than the nearby binary value. NaN and infinities have no BigDecimal form, so
		// they are formatted as doubles.
		return Double.isNaN(value) || Double.isInfinite(value) ? df.format(value) : df.format(BigDecimal.valueOf(value));
	}

	/**
	 * 最多 digits 位小数，不补 0，grouping 为是否千分位，例如 (12345.6, 2, true) 为 "12,345.6"
	 */
	public static String format(double value, int digits, boolean grouping) {
		// The pattern sets no minimum fraction digits, so trailing zeros are dropped; with digits
		// 0, 2.5 gives "3".
		DecimalFormat df = create("#,##0");
		df.setMaximumFractionDigits(digits);
		df.setGroupingUsed(grouping);
		return format(df, value);
	}

	/**
	 * 千分位，最多 2 位小数，例如 12345.67 为 "12,345.67"，3.1 为 "3.1"
	 */
	public static String format(double value) {
		return format(value, 2, true);
	}

	public static String formatNumber(double value, int digits, boolean grouping) {
		return format(value, digits, grouping);
	}

	public static String formatNumber(double value) {
		return format(value);
	}

	public static String formatShare(double value) {
		return format(value);
	}

	/**
	 * 千分位，固定 2 位小数，例如 1000 为 "1,000.00"
	 */
	public static String formatAmount(double value) {
		return format(create("#,##0.00"), value);
	}

	public static String formatMoney(double value) {
		return formatAmount(value);
	}

	public static String formatDecimal(double value) {
		return formatAmount(value);
	}

	/**
	 * 固定 2 位小数，无千分位，例如 6.5 为 "6.50"
	 */
	public static String formatPercent(double value) {
		// No % sign is added and the value is not multiplied by 100, so callers pass the
		// percentage itself.
		return format(create("0.00"), value);
	}

	/**
	 * 无千分位，最多 2 位小数，例如 1000.0 为 "1000"
	 */
	public static String formatPlain(double value) {
		return format(value, 2, false);
	}

	public static String formatShortMoney(double value) {
		return formatPlain(value);
	}

	/**
	 * 带单位的限额，例如 500000 为 "50万元"，2000 为 "2000元"
	 */
	public static String formatLimit(double value) {
		// E.g. 12345 becomes 1.2345, which is rounded to two places as "1.23万元".
		return value >= 10000 ? formatPlain(value / 10000) + "万元" : formatPlain(value) + "元";
	}

	public static String formatLimitMoney(double value) {
		return formatLimit(value);
	}

	public static String formatLargeAmount(double value) {
		return formatLimit(value);
	}
}
