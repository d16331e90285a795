/*
 * Serializable holding record used for fixed-term redemption. It is filled through public fields
 * and setters rather than by json parsing, and the unit price starts at 1.0.
 */
package com.bridelia.data.assets;

import java.io.Serializable;

/**
 * 持仓数据(钱包->定期赎回)
 */
public class AssetsHonorItemVO implements Serializable {
    private static final long serialVersionUID = -4945869236827138088L;
    public String codesimpleName; // 产品简称
    public String fundCode; // 产品代码
    public String relateCode; //关联代码
    public double currentBalance; // 当前余额
    public double frozenAmount; // 冻结金额
    public double incomeRatio; //预期年化收益率。
    public double eachPrice = 1.0; // 单价
    public double sill; // 门槛。
    private String allocation; // 是否分级
    public long carryDate1;
    public long carryDate2;

    private double redeemShareMax; //最大赎回份额

    public boolean isAllocation() {
        // The holding counts as tiered only when allocation is exactly "是"; null or any other text
        // gives false.
        return "是".equals(allocation);
    }

    public void setAllocation(String allocation) {
        this.allocation = allocation;
    }

    public double getRedeemShareMax() {
        // Computed on each call as current balance minus frozen amount, for example 1000 - 200 =
        // 800.
        return currentBalance - frozenAmount;
    }

    public void setRedeemShare(double redeemShareMax) {
        this.redeemShareMax = redeemShareMax;
    }

}
