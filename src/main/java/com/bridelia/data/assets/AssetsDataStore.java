/*
 * Keeps one shared list of revoke-transfer results, which setData fills from a server reply.
 */
package com.bridelia.data.assets;

import com.alibaba.fastjson.JSON;
import com.bridelia.data.core.BaseVO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the revoke-transfer results between the revoke screen and its result screen.
 */
public class AssetsDataStore {

	private static AssetsDataStore instance;

	/**
	 * Null until the first reply is stored; a reply without "data" leaves the previous results.
	 */
	public List<RevokeTransferResultVO> revokeResults;

	public static AssetsDataStore getInstance() {
		if (instance == null) {
			instance = new AssetsDataStore();
		}
		return instance;
	}

	public void setData(JSONObject json) {
		JSONArray data = BaseVO.getJsonArray(json, "data");
		if (data != null) {
			// Turns the org.json array back into text and lets fastjson map it to
			// RevokeTransferResultVO. An empty data array replaces the results with an empty list.
			revokeResults = JSON.parseArray(data.toString(), RevokeTransferResultVO.class);
		}
	}
}
