/*
 * Forwards to MoneyFormatter.formatAmount; formatPrice widens its float to double first.
 */
package com.bridelia.util;

/**
 * 同 {@link MoneyFormatter}
 */
public class NumberFormatUtil {

	public static String formatAmount(double value) {
		return MoneyFormatter.formatAmount(value);
	}

	public static String formatPrice(float value) {
		return MoneyFormatter.formatAmount(value);
	}
}
