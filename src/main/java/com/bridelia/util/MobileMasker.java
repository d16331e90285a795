/*
 * Masks a character range of a string with '*', for display.
 */
package com.bridelia.util;

/**
 * 号码打码
 */
public class MobileMasker {

	/**
	 * 把 [start, end) 的字符替换为 '*'，例如 ("13812345678", 3, 7) 为 "138****5678"
	 */
	public static String mask(String s, int start, int end) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s);
		// Bounds are clamped to the string: ("138", -1, 10) gives "***", and start >= end leaves s
		// unchanged.
		for (int i = Math.max(start, 0); i < end && i < sb.length(); i++) {
			sb.setCharAt(i, '*');
		}
		return sb.toString();
	}
}
