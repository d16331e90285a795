/*
 * Delegates its null-or-empty check to CollectionUtils, so both classes always agree.
 */
package com.bridelia.util;

import java.util.Collection;

/**
 * 同 {@link CollectionUtils}
 */
public class CollectionUtil {

	public static boolean isEmpty(Collection<?> c) {
		return CollectionUtils.isEmpty(c);
	}
}
