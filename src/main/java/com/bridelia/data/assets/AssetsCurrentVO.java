/*
 * Holds the current-product total-asset summary, read key by key from a json object. totalAmount
 * is set last as a copy of enableBalance, so that step depends on the parse calls before it.
 */
package com.bridelia.data.assets;

import com.bridelia.data.core.BaseVO;

/**
 * 钱包（无画面），活期产品（HB）的总资产VO
 */
public class AssetsCurrentVO extends BaseVO {
	private static final long serialVersionUID = 7837870846952680596L;
	public double enableBalance; // 可用余额
	public double enableShare; // 可用份额
	public double incomeBalance; // 累计收益
	public double uncomeBalance;
	public double unsettledBalance;
	public double yesterdayIncome; // 昨日收益
	public double totalAmount;
	public String cashFundCompany;
	public String cashFundCode;
	public AssetsCurrentVO(Object json) {
		this.parseDoubleField("totalBalance", json);
		this.parseDoubleField("incomeBalance", json);
		this.parseDoubleField("enableShare", json);
		this.parseDoubleField("enableBalance", json);
		this.parseDoubleField("yesterdayIncome", json);
		this.parseStringField("cashFundCompany", json);
		this.parseStringField("cashFundCode", json);
		this.parseDoubleField("uncomeBalance", json);
		this.parseDoubleField("unsettledBalance", json);
		// Must run after the enableBalance parse; moved earlier, it would copy 0 instead of the
		// parsed available balance.
		totalAmount=enableBalance;
	}

}
