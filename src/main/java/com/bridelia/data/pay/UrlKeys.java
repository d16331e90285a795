/*
 * String keys for looking up configured URLs and related settings; the private constructor stops
 * the class from being instantiated.
 */
package com.bridelia.data.pay;

public class UrlKeys {
	public static final String HTTPS_URL = "httpsUrl";
	public static final String YINLIAN_MODE = "yinlianMode";
	public static final String WEB_SITE_URL = "webSiteUrl";
	public static final String GET_INFO_URL = "getInfoUrl";
	public static final String WEB_APP_URL = "webAppUrl";
	public static final String JPUSH_TAG = "jpushTag";
	private UrlKeys() {}

}
