/*
 * Thin wrapper over MoneyFormatter; its formatLimit differs from MoneyFormatter.formatLimit only
 * by leaving off 元.
 */
package com.bridelia.util;

/**
 * 同 {@link MoneyFormatter}
 */
public class MoneyFormat {

	public static String formatMoney(double value) {
		return MoneyFormatter.formatMoney(value);
	}

	/**
	 * 不带单位的限额，调用方自己加“元”，例如 50000 为 "5万"，2000 为 "2000"
	 */
	public static String formatLimit(double value) {
		// E.g. 15000 gives "1.5万", and exactly 10000 gives "1万".
		return value >= 10000 ? MoneyFormatter.formatPlain(value / 10000) + "万" : MoneyFormatter.formatPlain(value);
	}
}
