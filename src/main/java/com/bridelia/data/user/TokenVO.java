/*
 * Holds a login token with its user id and name, built either from JSON or from three strings.
 */
package com.bridelia.data.user;

import com.bridelia.data.core.BaseVO;

import org.json.JSONObject;

public class TokenVO extends BaseVO {

	private static final long serialVersionUID = 7837870846952680596L;
	public String token;
	public String userId;
	public String userName;

	/**
	 * Each key is read through BaseVO's string parse helper under the same name as its field.
	 */
	public TokenVO(JSONObject json) {
		parseStringField("token", json);
		parseStringField("userId", json);
		parseStringField("userName", json);
	}

	public TokenVO(String token, String userId,String userName) {
		super();
		this.token = token;
		this.userId = userId;
		this.userName = userName;
	}
	

}
