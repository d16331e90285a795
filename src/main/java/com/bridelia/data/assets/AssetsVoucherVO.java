/*
 * Represents a voucher parsed from json, together with the products it may be spent on. The
 * constructor reads the scalar fields, then builds one ProductVO per entry of the "enFundCode"
 * array. supportCode combines isEffective, which checks the status and the validity window against
 * the current time, with that product list. toString renders the balance and end date for display.
 */
package com.bridelia.data.assets;

import android.util.Log;

import com.bridelia.util.CollectionUtils;
import com.bridelia.util.DateUtil;
import com.bridelia.data.core.BaseVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 钱包（有画面），代金券
 */
public class AssetsVoucherVO extends BaseVO {

	private static final long serialVersionUID = 3613286256717639677L;
	public String fundCode;
	public String fundName;
	public double currentBalance;
	public double frozenBalance;
	public double usedBalance;
	public double payRatio;
	public String giveType;
	public long beginDate;
	public long endDate;
	public List<ProductVO> canBuyItemList;
	public String giveStatus;
	public String dealFlag;
	public String giveInfo;
	public double hopeDate;
	public double useTime;
	public String positionStr;
	public static final int REQ_STATUS_USABLE = 1;
	public static final int REQ_STATUS_UNUSABLE = 2;
	public static final String STATUS_USABLE = "1";
	public static final String STATUS_USED = "2";
	public static final String STATUS_USING = "3";
	public static final String STATUS_OVER = "4";
	
	public AssetsVoucherVO(Object json) {
		this.parseStringField("fundCode", json);
		this.parseStringField("fundName", json);
		this.parseDoubleField("currentBalance", json);
		this.parseDoubleField("frozenBalance", json);
		this.parseDoubleField("usedBalance", json);
		this.parseDoubleField("payRatio", json);
		this.parseStringField("giveType", json);
		this.parseLongField("beginDate", json);
		this.parseLongField("endDate", json);
		// Errors are caught per entry, so a bad entry is logged and skipped, and the fields after
		// the loop are still parsed.
		JSONArray array = BaseVO.getJsonArray(json, "enFundCode");
		canBuyItemList = new ArrayList<ProductVO>();
		for (int i = 0; i < array.length(); i++) {
			try {
				ProductVO vo = new ProductVO();
				vo.productCode = getStringValue("productCode", array.get(i));
				vo.productName = getStringValue("productName", array.get(i));
				canBuyItemList.add(vo);
			} catch (Exception e) {
                Log.e(this.getClass().toString(), e.getMessage(), e);
			}
		}
		this.parseStringField("giveStatus", json);
		this.parseStringField("dealFlag", json);
		this.parseStringField("giveInfo", json);
		this.parseDoubleField("hopeDate", json);
		this.parseDoubleField("useTime", json);
		this.parseStringField("positionStr", json);
	}

	/**
	 * 判断代金券是否有效且支持某个产品
	 * @param code 产品代码
	 * @return 是否支持
	 */
	public boolean supportCode(String code) {
		if (isEffective()) {
			// Once the voucher is effective, an empty product list or a null code means it applies
			// to any product. Otherwise the code must exactly match one entry's productCode.
			if (CollectionUtils.isEmpty(canBuyItemList) || code == null) {
				return true;
			}
			for (int i = 0; i < canBuyItemList.size(); i++) {
				if (canBuyItemList.get(i).productCode.equals(code)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * 代金券是否有效
	 * @return 状态可用且在有效期内
	 */
	private boolean isEffective(){
		long currentTimeMillis = DateUtil.getCurrentTimeMillis();
		boolean statusCondition = STATUS_USABLE.equals(giveStatus);
		// The window is half-open: valid from beginDate inclusive to endDate exclusive. For
		// example, begin 1000 and end 2000 accept 1000 through 1999 ms.
		boolean timeCondition = currentTimeMillis >= beginDate && currentTimeMillis < endDate;
		return statusCondition && timeCondition;
	}
	
	/**
	 * A non-static inner class, so each instance is tied to the AssetsVoucherVO that creates it in
	 * its constructor.
	 */
	public class ProductVO extends BaseVO {
		private static final long serialVersionUID = 3613286256717639627L;
		public String productCode;
		public String productName;

		@Override
		public String toString() {
			return productName + productCode;
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(currentBalance);
		builder.append("元（有效期至");
		// The end date is formatted as a two-digit year, month and day. The amount before it is
		// appended as a raw double.
		builder.append(DateUtil.format(endDate, "yy-MM-dd"));
		builder.append("）");
		return builder.toString();
	}
}
