/*
 * Holds the custom permission name tied to receiving push messages.
 */
package com.bridelia.pay;

public final class PermissionConstants {
	/**
	 * 极光推送权限，应用此权限的应用可以接收极光消息
	 */
	public final static class JpushPermission {
		public static final String JPUSH_PERMISSION = "com.bridelia.pay.permission.JPUSH_MESSAGE";
	}
}
