/*
 * Holds one product entry that is currently trading, read key by key from a json object.
 */
package com.bridelia.data.assets;

import com.bridelia.data.core.BaseVO;

/**
 * 钱包（有画面），交易中的产品VO
 */
public class TradingItemVO extends BaseVO {
	private static final long serialVersionUID = 7837870846952680596L;

	public long currTime;
	public String businessFlag;
	public String businessDesc;
	public String codesimpleName;
	public double balance;
	public double incomeBalance;
	public double yieldAnnualized7Day;
	public String mEntrustDesc;
	public int mEntrustStatus;

	public TradingItemVO(Object json) {
		// This null check guards every parse call, so a null json leaves numbers at 0 and strings
		// null.
		if (json != null) {
			this.parseLongField("currTime", json);
			this.parseStringField("businessFlag", json);
			this.parseDoubleField("balance", json);
			this.parseDoubleField("incomeBalance", json);
			this.parseDoubleField("yieldAnnualized7Day", json);
			this.parseStringField("businessDesc", json);
			this.parseStringField("codesimpleName", json);
			this.parseStringField("mEntrustDesc",json);
		}
	}

}
