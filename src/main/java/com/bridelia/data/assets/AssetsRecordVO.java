/*
 * Holds one transaction record for the wallet record screen, with an optional breakdown by payment
 * method. The constructor reads the scalar fields, then hands the "payWay" array to parsePayWay
 * only when that key is present. parsePayWay builds one AssetsPayWayVO per element. The type and
 * status codes are held in the string constants.
 */
package com.bridelia.data.assets;

import android.util.Log;

import com.bridelia.data.core.BaseVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包（有画面），交易记录界面
 */
public class AssetsRecordVO extends BaseVO {
	private static final long serialVersionUID = 1L;
	public long currTime;// 订单时间
	public String type;// 交易类型
	public String typeDesc;// 交易类型描述
	public String productShortName;// 产品简称
	public String productFullName;// 产品全称
	public double amount;// 交易金额
	public String status;// 交易状态
	public String statusDesc;// 交易状态描述
	public String arrivalTime;// 到账时间
	public String unit;//交易单位
	public static final String TYPE_REDEEM_CURRENT = "1";
	public static final String TYPE_BUY = "3";
	public static final String TYPE_WINE = "2";
	public static final String TYPE_PAY = "4";
	
	public static final String STATUS_SUCCESS = "1";
	public static final String STATUS_PAYED = "2";
	public static final String STATUS_PAYING = "3";
	public static final String STATUS_APPLAY = "4";
	public static final String STATUS_FAILURE = "5";
	public static final String STATUS_SUBMITTING = "6";

	/**
	 * Stays null when the record has no "payWay" key or the json is null, so callers must check it
	 * before iterating.
	 */
	public List<AssetsPayWayVO> payWayList = null;
	
	public AssetsRecordVO(Object json) {
		super();
		// A null json leaves all fields at their defaults: numbers 0, strings null, and no payment
		// list.
		if (json != null) {
			currTime = getLongValue("currTimeMillisecond", json);
			type = getStringValue("transactionType", json);
			typeDesc = getStringValue("transactionTypeDesc", json);
			productShortName = getStringValue("shortName", json);
			productFullName = getStringValue("fullName", json);
			amount = getDoubleValue("amount", json);
			status = getStringValue("transactionStatus", json);
			statusDesc = getStringValue("transactionStatusDesc", json);
			arrivalTime = getStringValue("arrivalTime", json);
			unit = getStringValue("unit", json);
			if (hasValue(json, "payWay")) {
				parsePayWay(getJsonArray(json, "payWay"));
			}
		}
	}
	
	public void parsePayWay(JSONArray array) {
		try {
			AssetsPayWayVO vo;
			// Each call replaces any earlier list. If an element fails, the error is logged and
			// the list keeps only the items before it.
			payWayList = new ArrayList<AssetsPayWayVO>();
			for(int i=0;i<array.length();i++) {
				JSONObject obj =(JSONObject) array.get(i);
				vo = new AssetsPayWayVO(obj);
				payWayList.add(vo);
			}
		} catch (JSONException e) {
			Log.e(this.getClass().toString(), e.getMessage(), e);
		}
	}

}
