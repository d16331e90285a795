/*
 * Another name for DateUtil.now(): device time corrected by the stored server offset.
 */
package com.bridelia.util;

/**
 * 同 {@link DateUtil#now()}
 */
public class TimeProvider {

	public static long getCurrentTime() {
		return DateUtil.now();
	}
}
