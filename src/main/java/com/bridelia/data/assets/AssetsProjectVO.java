/*
 * Holds the total balance and income at maturity for the smart-investment product, read from the
 * json keys "totalBalance" and "incomeBalance".
 */
package com.bridelia.data.assets;

import com.bridelia.data.core.BaseVO;

/**
 * 钱包（无画面），智投产品的总资产VO
 */
public class AssetsProjectVO extends BaseVO {
    private static final long serialVersionUID = 7837870846952680596L;
    public double totalBalance;// 总份额
    public double incomeBalance; // 到期收益


    public AssetsProjectVO(Object json) {
        this.parseDoubleField("totalBalance", json);
        this.parseDoubleField("incomeBalance", json);
    }

}
