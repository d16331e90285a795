package com.bridelia.data.pay;

import com.bridelia.data.assets.AssetsVoucherVO;

import java.io.Serializable;

/**
 * Pay业务公共参数数据
 * 
 * @F fundCode 基金代码 
 * @F amount 申请金额 
 * @F password 支付密码
 * @F randomToken 随机令牌
 * @F password2 交易密码
 */
public class FundBuyParamsVO implements Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize after fields are added or
     * removed.
     */
    private static final long  serialVersionUID  = 7837870846952680596L;

    /**
     * Candidate values for exceedflag; its default "0" equals REDEEM_FLAG_QUICK.
     */
    public static final String REDEEM_FLAG_QUICK = "0";
    public static final String REDEEM_FLAG_NORMAL = "1";
    
    public boolean isRollover;
    public boolean useVoucher;
    public boolean useTwoPassword;
    
    public AssetsVoucherVO voucher;			//使用的代金券
    public String password = "";            
    public String password2 = "";			//交易密码
    public String fundCode = "";            //基金代码（申购等）
    public String fundCompany = "";         //基金公司(申购)
    public String payType;					//支付类型(申购等)

    public double amount = 0.00;            //金额（申购等）
    public String randomToken;
    public String bankNo = "";               //银行编号
    public String bankAccount = "";			//用户银行账号(申购)
    public String mobile;					//手机号

    public double enableBalance= 0.00;             //基金可用金额（赎回等）
    /**
     * Default "0", the same value as REDEEM_FLAG_QUICK.
     */
    public String exceedflag= REDEEM_FLAG_QUICK;			//快速赎回类型
    public double enableShare;             
    public String cashFundCode;             //转换转入基金代码
    
    public String cashFundCompany;				//转换转入基金公司
    
    public boolean isQuickRedeem;
    
}
