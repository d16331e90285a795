/*
 * A partner bank, either parsed from a server item (code and imageURL) or built locally from an
 * image name and drawable id. parseBanks turns the data array of a response into a list of these,
 * and getImageURL puts a configured base in front of the relative imageURL.
 */
package com.bridelia.data.pay;

import android.util.Log;

import com.bridelia.data.core.AppConfig;
import com.bridelia.data.core.BaseVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合作银行
 * 
 */
public class CooperationBankVO extends BaseVO {
	public static final String TAG = "CooperationBankVO";

	public String code;
	public String imageURL;
	public String imageName = "";
	public int drawableId = 0;

	private static final long serialVersionUID = 1L;

	public CooperationBankVO(Object item) {
		parseStringField("code", item);
		parseStringField("imageURL", item);
	}

	public CooperationBankVO(String imageName, int drawableId) {
		this.imageName = imageName;
		this.drawableId = drawableId;
	}

	/**
	 * 解析银行列表
	 * 
	 * @param jsonObject 包含 data 数组的 JSONObject
	 */
	public static List<CooperationBankVO> parseBanks(Object jsonObject) {
		List<CooperationBankVO> ret = null;
		// A null input gives null, not an empty list; on a JSON error the entries parsed so far
		// are kept and the error is logged.
		if (jsonObject != null) {
			ret = new ArrayList<CooperationBankVO>();
			JSONObject jo = (JSONObject) jsonObject;
			try {
				JSONArray jsonArray = (JSONArray) jo.get("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = (JSONObject) jsonArray.get(i);
					CooperationBankVO cb = new CooperationBankVO(item);
					ret.add(cb);
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		return ret;
	}

	/**
	 * 获取银行图片url
	 */
	public String getImageURL() {
		// AppConfig must already have loaded the UrlKeys.GET_INFO_URL key; for example, base "B"
		// and imageURL "x.png" give "Bx.png".
		return AppConfig.getInstance().getConfig(UrlKeys.GET_INFO_URL)
				+ imageURL;
	}
}
