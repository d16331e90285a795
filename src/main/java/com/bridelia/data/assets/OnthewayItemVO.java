/*
 * Holds one product entry that is still in process. The no-argument constructor leaves all fields
 * at defaults for manual filling; the json one reads the balance, time, name and type.
 */
package com.bridelia.data.assets;

import com.bridelia.data.core.BaseVO;

/**
 * 钱包（有画面），处理中的产品VO
 */
public class OnthewayItemVO extends BaseVO {
	private static final long serialVersionUID = 7837870846952680596L;
	public double balance;
	public long currTime;
	public String mStockType;
	public String fundSimpleName;

	public OnthewayItemVO(){

	}
	public OnthewayItemVO(Object json) {
		this.parseDoubleField("balance", json);
		this.parseLongField("currTime", json);
		this.parseStringField("fundSimpleName", json);
		this.parseStringField("mStockType", json);
	}

}
