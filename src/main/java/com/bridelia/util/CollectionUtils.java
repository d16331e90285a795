/*
 * Null-safe emptiness checks for any Collection; isNotEmpty is the exact negation of isEmpty.
 */
package com.bridelia.util;

import java.util.Collection;

/**
 * 集合工具类
 */
public class CollectionUtils {

	/**
	 * null 或没有元素时为 true
	 */
	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> c) {
		return !isEmpty(c);
	}
}
