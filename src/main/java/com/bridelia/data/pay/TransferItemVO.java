/*
 * Transfer-market product read from one JSON item and mapped onto ProductItemVO fields so it can
 * be shown like other products. It goes through ProductItemVO's no-argument constructor, so that
 * class's field parsing and server-time update do not happen here.
 */
package com.bridelia.data.pay;

import java.io.Serializable;

public class TransferItemVO extends ProductItemVO implements Serializable{
	private static final long serialVersionUID = 73937337222643628L;
	public String price;//每份价格
	public String simpleName;
	public String status;
	public String remainCycle;
	public String rateYear;//年化收益率
	public String rateYearDesc;//年化收益率描述
	public String enableMoney; //可转让金额
	public String enableShares; //可转让份额
	public String closeDate; //关闭日期
	public String clientId; //转让人客户号
	public String allotno; //配号
	public TransferItemVO(Object value) {		
		this.code = getStringValue("code", value);
		parseStringField("simpleName", value);
		parseStringField("status", value);
		parseStringField("rateYear", value);
		parseStringField("remainCycle", value);
		price = getStringValue("eachPrice", value);
		parseStringField("rateYearDesc", value);
		parseStringField("enableMoney", value);
		parseStringField("enableShares", value);
		parseStringField("closeDate", value);
		parseStringField("clientId", value);
		fundCompany = getStringValue("fundCompany", value);
		parseStringField("allotno", value);
		name = simpleName;
		// The price of one share serves both as the unit price and as the minimum amount.
		// Double.valueOf throws on a null or non-numeric string.
		eachPrice = Double.valueOf(price);
		floorApplAmunt = Double.valueOf(price);
		remainMoney = Double.valueOf(enableMoney);
		// Always marked as capped, whatever the item says.
		isTotalMoneyCaps = true;
        listType = ProductItemVO.TYPE_LIST_TRANSFER;
	}
}
