package com.bridelia.util;

/**
 * 同 {@link MoneyFormatter}
 */
public class MoneyFormat {

	public static String formatMoney(double value) {
		return MoneyFormatter.formatMoney(value);
	}

	public static String formatLimit(double value) {
		return MoneyFormatter.formatLimit(value);
	}
}
