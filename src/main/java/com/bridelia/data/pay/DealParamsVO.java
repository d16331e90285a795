/*
 * Serializable holder for the inputs of one purchase or redemption. payType takes one of the
 * PAY_TYPE codes, and exceedflag one of the REDEEM_FLAG codes. exceedflag defaults to the quick
 * code on its own, apart from the isQuickRedeem boolean. The three amount fields record how a
 * payment is split across bank card, current balance and voucher, and the use methods report which
 * parts are non-zero.
 */
package com.bridelia.data.pay;

import com.bridelia.data.assets.AssetsVoucherVO;

import java.io.Serializable;

/**
 * 交易参数
 * 
 */
public class DealParamsVO implements Serializable {
	private static final long serialVersionUID = 7837870846952680596L;

	/**
	 * 支付方式-快捷
	 */
	public static final String PAY_TYPE_BANK = "0";
	/**
	 * 支付方式-从现有的现金宝支付
	 */
	public static final String PAY_TYPE_JINHUI = "4";
	/**
	 * 支付方式-现金宝加代金券
	 */
	public static final String PAY_TYPE_JINHUI_VOUCHER = "a";
	/**
	 * 支付方式-储蓄卡加易满足
	 */
	public static final String PAY_TYPE_JINHUI_BANK = "5";
	/**
	 * 支付方式-储蓄卡加易满足加代金券
	 */
	public static final String PAY_TYPE_JINHUI_BANK_VOUCHER = "9";
	/**
	 * 支付方式-快捷加代金券
	 */
	public static final String PAY_TYPE_BANK_VOUCHER = "8";
	/**
	 * 赎回方式-快速赎回
	 */
	public static final String REDEEM_FLAG_QUICK = "0";
	/**
	 * 赎回方式-普通赎回
	 */
	public static final String REDEEM_FLAG_NORMAL = "1";

	/**
	 * 支付密码
	 */
	public String password = "";
	/**
	 * 支付密码2（可选）
	 */
	public String password2 = "";
	/**
	 * 开放式基金代码
	 */
	public String fundCode = "";
	/**
	 * 资管公司
	 */
	public String fundCompany = "";
	/**
	 * 金额
	 */
	public double amount = 0;
	/**
	 * 银行编号
	 */
	public String bankNo = "";
	/**
	 * 银行账号
	 */
	public String bankAccount = "";
	/**
	 * 银行信息
	 */
	public BankInfoVO bankInfo = null;
	/**
	 * 交易赎回标志
	 */
	public boolean isQuickRedeem;
	/**
	 * 可用余额
	 */
	public double enableBalance = 0;

	/**
	 * 申请份额
	 */
	public String allotnoS;
	/**
	 * 现金宝基金代码
	 */
	public String cashFundCode;
	/**
	 * 现金宝基金公司
	 */
	public String cashFundCompany;
	/**
	 * 可用份额
	 */
	public double enableShare;
	/**
	 * 是否快速赎回
	 */
	public String exceedflag = REDEEM_FLAG_QUICK;
	/**
	 * 输入金额
	 */
	public String entrustAmount;
	/**
	 * 是否为滚动购买
	 */
	public boolean isRollover;
	public String tiedCardType;
	/**
	 * 手机号码
	 */
	public String mobile;
	/**
	 * 支付方式
	 */
	public String payType;
	/**
	 * 验证码
	 */
	public String verifyCode;
	/**
	 * 随机码
	 */
	public String randomToken;
	/**
	 * 代金券
	 */
	public AssetsVoucherVO voucher;
	/**
	 * 快捷支付使用了银行金额
	 */
	public double bankAmount = 0;
	/**
	 * 现金宝余额
	 */
	public double currentAmount = 0;
	/**
	 * 代金券使用金额
	 */
	public double voucherAmount = 0;

	/**
	 * 委托价格
	 */
	public String entrustPrice;
	/**
	 * 是否使用两套密码
	 */
	public boolean useTwoPassword = false;

	/**
	 * 是否已经使用了银行
	 */
	public boolean useBank() {
		// True for any non-zero bankAmount: the default 0 gives false, and 800 gives true.
		return bankAmount != 0;
	}

	/**
	 * 是否已经使用了活期宝
	 */
	public boolean useCurrent() {
		// Same test on currentAmount, so a payment of bank 800 plus voucher 200 reports false
		// here.
		return currentAmount != 0;
	}

	/**
	 * 是否已经使用了代金券
	 */
	public boolean useVoucher() {
		// Same test on voucherAmount; in the bank 800 plus voucher 200 example, this and useBank
		// are both true.
		return voucherAmount != 0;
	}
}
