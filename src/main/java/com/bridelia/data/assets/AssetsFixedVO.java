/*
 * Holds the fixed-term total-asset summary: total, income, pending, in-transfer and transferred
 * amounts. Each parse call names a json key that matches one of the fields.
 */
package com.bridelia.data.assets;

import com.bridelia.data.core.BaseVO;

/**
 * 钱包（无画面），定期产品（HS）的总资产VO
 */
public class AssetsFixedVO extends BaseVO {
    private static final long serialVersionUID = 7837870846952680596L;
    public double totalBalance; // 总份额
    public double incomeBalance; // 到期收益
    public double uncomeBalance; // 待收份额
    public double frozenShare;//转让中
    public double backShare;//已转让
    public AssetsFixedVO(Object json) {

        this.parseDoubleField("totalBalance", json);
        parseDoubleField("incomeBalance", json);
        this.parseDoubleField("uncomeBalance", json);
        this.parseDoubleField("frozenShare", json);
        this.parseDoubleField("backShare", json);
    }

}
