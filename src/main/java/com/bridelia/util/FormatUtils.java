/*
 * Forwards formatAmount to MoneyFormatter, giving two fixed decimals with thousands separators.
 */
package com.bridelia.util;

/**
 * 同 {@link MoneyFormatter}
 */
public class FormatUtils {

	public static String formatAmount(double value) {
		return MoneyFormatter.formatAmount(value);
	}
}
