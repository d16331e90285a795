/*
 * Holds the total balance and income summary for this product line, read from the json keys
 * "totalBalance" and "incomeBalance".
 */
package com.bridelia.data.assets;

import com.bridelia.data.core.BaseVO;

/**
 * 钱包（无画面），HL产品的总资产VO
 */
public class AssetsHonorVO extends BaseVO {
    private static final long serialVersionUID = 7837870846952680596L;
    public double totalBalance; // 总份额
    public double incomeBalance; // 收益
    public AssetsHonorVO(Object json) {
        this.parseDoubleField("totalBalance", json);
        this.parseDoubleField("incomeBalance", json);
    }

}
