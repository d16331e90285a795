/*
 * Holds one payment-method line of a transaction record: the method name, the amount from the
 * "value" key, and a display sign.
 */
package com.bridelia.data.assets;

import com.bridelia.data.core.BaseVO;

public class AssetsPayWayVO extends BaseVO{
	private static final long serialVersionUID = 3613286256717639677L;
	public double payAmount;
	public String plusOrMinus;
	public String name; //支付方式名称
	public static final String PAY_WAY_PLUS = "1";
	public static final String PAY_WAY_MINUS = "2";
	
	public AssetsPayWayVO(Object json) {
		this.name = getStringValue("name", json);
		this.payAmount = getDoubleValue("value", json);
		this.plusOrMinus = getStringValue("plusOrMinus",json);
		// The raw code is replaced by a sign: "2" becomes "-" and every other code becomes "+".
		if(plusOrMinus.equals(PAY_WAY_MINUS)) {
			plusOrMinus = "-";
		} else {
			plusOrMinus ="+";
		}
	}
	

}
