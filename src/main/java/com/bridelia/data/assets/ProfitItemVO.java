/*
 * Serializable profit entry filled through public fields. The profit type codes are the J0 and J1
 * constants.
 */
package com.bridelia.data.assets;

import java.io.Serializable;

public class ProfitItemVO implements Serializable {

	private static final long serialVersionUID = 7837870846952680596L;
	public String fundCode;
	public String simpleName;
	public String alias;
	public String incomeTypeDes;
	public String fundName;
	public double incomeBalance;
	public double unsettledBalance;
	public long initDate;
	public String profitType;
	public static final String PROFIT_FLOAT="J1";

	public static final String PROFIT_FIX="J0";
	public String fundCompany;//基金公司


	/**
	 * The reported profit is the unsettled balance, not incomeBalance.
	 */
	public double getProfit() {
		return unsettledBalance;
	}



}
