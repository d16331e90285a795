/*
 * A bank that can be bound as a card, built from a server item; with a null item every field stays
 * null, including supportPhone.
 */
package com.bridelia.data.pay;

import com.bridelia.data.core.BaseVO;

/**
 * 银行卡信息
 * 
 */
public class BindCardBankInfo extends BaseVO {
	private static final long serialVersionUID = 7837870846952680596L;
	/**
	 * 证券账户的银行编号
	 */
	public static final String BANK_NO_HCZQ = "HCZF";
	/**
	 * 类型为银联
	 */
	public static final String BANK_TYPE_UNION_PAY = "1";
	/**
	 * 类型为金融
	 */
	public static final String BANK_TYPE_FINANCE = "2";

	/**
	 * 银行名称
	 */
	public String bankName;
	/**
	 * 银行编号
	 */
	public String bankNo;
	/**
	 * 银行logo路径
	 */
	public String bankLogo;
	public String useType;
	/**
	 * 可以绑定的类型
	 */
	public String tiedCardType;
	/**
	 * 是否支持手机端交易
	 */
	public Boolean supportPhone;
	/**
	 * 支付限额
	 */
	public String paymentLimit;

	public BindCardBankInfo(Object item) {
		if (item != null) {
			parseStringField("bankName", item);
			parseStringField("bankNo", item);
			parseStringField("useType", item);
			parseStringField("tiedCardType", item);
			parseStringField("bankLogo", item);
			parseStringField("paymentLimit", item);
			// True only when supportPhone is exactly 1; any other value gives false.
			supportPhone = this.getIntValue("supportPhone", item) == 1;
		}
	}

	@Override
	public String toString() {
		// Used as the display label, so an instance built from a null item yields a null label.
		return bankName;
	}
}
