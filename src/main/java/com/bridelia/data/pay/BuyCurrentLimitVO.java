/*
 * Holds the limits for moving a current balance into a fixed product, read from a server item, and
 * works out how many redemptions remain.
 */
package com.bridelia.data.pay;

import com.bridelia.data.core.BaseVO;

/**
 * 活转定额度限制
 * 
 */
public class BuyCurrentLimitVO extends BaseVO {
	private static final long serialVersionUID = 7837870846952680596L;

	/**
	 * 资管公司
	 */
	public String cashFundCompany;
	/**
	 * 产品代码
	 */
	public String cashFundCode;
	/**
	 * 客户赎回次数限制
	 */
	public int clientTimes;
	/**
	 * 客户可转定金额限制
	 */
	public double clientBalance;
	/**
	 * 已赎回次数
	 */
	public int clientTotalFetchtimes;
	public long bankRevenueTime;
	public long revenueTime;
	/**
	 * 可转定赎回总额
	 */
	public long refundTotalBalance;
	/**
	 * 已赎回总额
	 */
	public long refundTotalFetchbalance;

	public BuyCurrentLimitVO(Object item) {
		parseStringField("cashFundCompany", item);
		parseStringField("cashFundCode", item);
		parseIntField("clientTimes", item);
		parseDoubleField("clientBalance", item);
		parseIntField("clientTotalFetchtimes", item);
		parseLongField("bankRevenueTime", item);
		parseLongField("revenueTime", item);

		parseLongField("refundTotalFetchbalance", item);
		parseLongField("refundTotalBalance", item);

	}

	/**
	 * 剩余可赎回次数
	 */
	public int getLastTimes() {
		// Allowed count minus used count: clientTimes 5 with clientTotalFetchtimes 2 gives 3, and
		// the result goes below zero if the used count exceeds the allowed one.
		return clientTimes - clientTotalFetchtimes;
	}
}
