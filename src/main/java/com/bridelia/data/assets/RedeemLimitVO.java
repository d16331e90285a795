/*
 * Redemption limits whose defaults are a single limit of 50000 and 5 transactions a day. The
 * no-argument constructor keeps these defaults.
 */
package com.bridelia.data.assets;

import com.bridelia.data.core.BaseVO;

/**
 * 赎回限额信息
 */
public class RedeemLimitVO extends BaseVO{
	private static final long serialVersionUID = 7837870846952680596L;
	public double singleLimit=50000;
	public int dailyStrokeCount=5;
	public int remainStrokeCount=5;
	public int withdrawnStrokeCount=0;
	public long ordinaryArrivalTime;
	public RedeemLimitVO(){}

	public RedeemLimitVO(Object json){
		this.parseDoubleField("singleLimit", json);
		this.parseIntField("dailyStrokeCount",json);
		this.parseIntField("withdrawnStrokeCount",json);
		this.parseLongField("ordinaryArrivalTime",json);
		// Derived after parsing: 5 daily transactions minus 2 withdrawn gives 3 remaining.
		remainStrokeCount=dailyStrokeCount-withdrawnStrokeCount;
	}
}
