/*
 * Holds one wallet transaction result built from a json object. It reads either offline or online
 * fields depending on a flag, then a shared set of display, status and bank fields. A null json
 * leaves every field at its default, including isOffline false.
 */
package com.bridelia.data.assets;

import com.bridelia.data.core.BaseVO;

/**
 * 钱包（有画面），交易结果VO
 */
public class AssetsBalanceVO extends BaseVO{
    private static final long serialVersionUID = 1L;
    public static final String TYPE_RECHARGE = "1";
    public static final String TYPE_REDEEM = "2";
    public static final String TYPE_OFFLINE ="3";
    //通用的属性
    public double amount;//交易金额
    public String plusOrMinus;//金额前面的正负号
    public String color;//金额颜色
    public long orderDate;//订单日期,排序
    public String respCode;//结果码
    public String busiTypeDesc;//交易类型描述
    public String bankCode;//银行代码
    //线下独有的属性
    public boolean isOffline;//是否线下
    public String userNameText;//下单人姓名
    public String rechargeCode;//订单编号
    //线上独有的属性
    public String respDesc;//结果描述
    public String busiType;//交易类型(1充值 2赎回)


    //银行卡号、银行名称
    public String bankCardNo;
    public String bankName;

    public String plusOrMinusOfDetail;
    public String colorOfDetail;
    public String status;//状态
    public AssetsBalanceVO(Object json,Boolean isOffline) {
        // Null json skips all parsing, so numbers stay 0 and strings stay null.
        if(json!=null){
            this.isOffline=isOffline;//是否线下
            //线下
            if(this.isOffline){
                amount = getDoubleValue("transAmt", json);//交易金额
                userNameText = getStringValue("userNameText", json);//下单人姓名
                rechargeCode = getStringValue("rechargeCode", json);//订单编号
            }else{
                //线上
                amount= getDoubleValue("amount", json);//交易金额
                busiType = getStringValue("busiType", json);//交易类型
            }

            // The remaining keys are read for both channels. The detail-page sign and color are
            // kept apart from the list ones, and respDesc is read here even for offline records.
            plusOrMinus = getStringValue("plusOrMinus",json);//正负号
            plusOrMinusOfDetail = getStringValue("plusOrMinusOfDetail",json);//正负号
            color = getStringValue("color",json);//金额颜色
            colorOfDetail = getStringValue("colorOfDetail",json);//金额颜色
            orderDate = getLongValue("orderDate",json);//订单日期
            respCode= getStringValue("respCode",json);//结果码
            respDesc= getStringValue("respDesc",json);//结果描述。
            busiTypeDesc= getStringValue("busiTypeDesc",json);//交易类型描述

            bankCode = getStringValue("bankCode",json);
            bankCardNo=getStringValue("bankCardNo",json);
            bankName = getStringValue("bankName",json);
            status = getStringValue("status",json);
        }

    }

}
