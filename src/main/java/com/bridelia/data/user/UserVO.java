/*
 * Carries one user's profile, account and session fields, filled from a JSON object by key. It
 * also holds the status, identification and source codes that other classes compare those fields
 * against.
 */
package com.bridelia.data.user;

import com.bridelia.data.core.BaseVO;

import org.json.JSONObject;

public class UserVO extends BaseVO {

	/**
	 * Compared with accountStatus; UserManager.isRealNameVerified treats only 1 as opened and
	 * bound.
	 */
	public static final int USER_STATUS_OPEN_ACCOUNT_AND_NO_BINGING = 0;
	public static final int USER_STATUS_OPEN_ACCOUNT_AND_BINGING = 1;
	/**
	 * Values of operateCode: UserManager maps 2 to verified, 1 and 0 to in progress, and any other
	 * value to -1 or null text.
	 */
	public static final String INDENTIFICATION_STATE_SUCCESS = "2";// 认证成功
	public static final String INDENTIFICATION_STATE_SUCCESS_ONE = "1";// 认证成功1
	public static final String INDENTIFICATION_STATE_UNDER_WAY = "0";// 认证中0
	public static final String INDENTIFICATION_STATE_NOT = "";// 未认证
	public static final String INDENTIFICATION_STATE_FAIL_ONE = "-1";// 认证失败-1
	public static final String INDENTIFICATION_STATE_FAIL_TWO = "-2";// 认证失败-2

	/**
	 * Origin codes for the source field; registerUser sends SOURCE_ANDROID as the text 2.
	 */
	public static final int SOURCE_WEBSITE = 0;
	public static final int SOURCE_IPHONE = 1;
	public static final int SOURCE_ANDROID = 2;
	public static final int SOURCE_OFFLINE = 3;
	public static final int SOURCE_HUACHUANG = 4;
	public static final int SOURCE_MOBILE_WEB = 5;
	

	private static final long serialVersionUID = 7837870846952680596L;
	public long birthday;
	public long lastLoginAt;
	public long createAt;
	public String email;
	public String province;
	public String city;
	public String region;
	public String mobile;
	public String idNo;
	public String clientName;
	public String userName;
	public String fundAccount;
	public int branchNo;
	public int accountStatus;
	/**
	 * token and userId feed the uid and token request parameters and the WebView cookies.
	 */
	public String token;
	public String userId;
	public String clientId;
	public String userSerialNo;
	public int source;
	public String operateCode;

	/**
	 * Keys are read through BaseVO's long, int and string parse helpers.
	 */
	public UserVO(JSONObject json) {
		parseLongField("birthday", json);
		parseLongField("lastLoginAt", json);
		parseLongField("createAt", json);
		parseStringField("email", json);
		parseStringField("province", json);
		parseStringField("city", json);
		parseStringField("region", json);
		parseStringField("mobile", json);
		parseStringField("idNo", json);
		parseStringField("clientName", json);
		parseStringField("userName", json);
		parseStringField("fundAccount", json);
		parseIntField("branchNo", json);
		parseIntField("accountStatus", json);
		parseIntField("identificationState", json);
		parseStringField("token", json);
		parseStringField("userId", json);
		parseStringField("clientId", json);
		parseStringField("userSerialNo", json);
		parseIntField("source", json);
		parseStringField("operateCode", json);
	}

}
