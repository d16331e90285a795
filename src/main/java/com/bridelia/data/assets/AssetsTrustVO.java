/*
 * Holds the trust-product total balance and income at maturity, read from the json keys
 * "totalBalance" and "incomeBalance".
 */
package com.bridelia.data.assets;

import com.bridelia.data.core.BaseVO;

/**
 * 钱包（无画面），信托产品（HT）的总资产VO
 */
public class AssetsTrustVO extends BaseVO {
	private static final long serialVersionUID = 7837870846952680596L;
	public double totalBalance;// 总份额
	public double incomeBalance; // 到期收益

	public AssetsTrustVO(Object json) {
		this.parseDoubleField("totalBalance", json);
		this.parseDoubleField("incomeBalance", json);
	}

}
