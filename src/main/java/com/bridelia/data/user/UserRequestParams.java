/*
 * Adds the fixed client and version parameters to an outgoing request's parameter map, plus the
 * current user's identity when someone is logged in.
 */
package com.bridelia.data.user;

import com.bridelia.data.core.HttpDelegate;
import com.bridelia.data.core.RequestParamsProcessor;

import java.util.HashMap;
import java.util.Map;

public class UserRequestParams implements RequestParamsProcessor {

	@Override
	public Map<String, String> processParams(Map<String, String> params) {
		// A null map is replaced by a new one; otherwise the caller's own map is changed and
		// returned.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		// 默认client 和 version 两个参数
		params.put("client", "android");
		params.put("version", HttpDelegate.getVersion());

		// 添加必须的用户相关的参数
		if (UserManager.getInstance().currentUser != null) {
			// A uid or token the request already set takes priority, while fundAccount and
			// branchNo are always overwritten; branchNo 12 becomes the text 12.
			if (!params.containsKey("uid")) {
				params.put("uid", UserManager.getInstance().currentUser.userId);
			}
			if (!params.containsKey("token")) {
				params.put("token", UserManager.getInstance().currentUser.token);
			}
			params.put("fundAccount", UserManager.getInstance().currentUser.fundAccount);
			params.put("branchNo", "" + UserManager.getInstance().currentUser.branchNo);
		}
		return params;
	}

}
