/*
 * One fund account, either a bank card or a securities account, built from a JSONObject. The type
 * checks and canUse read bankType, bankNo and buySupport. toString builds the label shown for the
 * account, and the isAddBank and isAddHCAccount flags turn an instance into a placeholder entry
 * for adding a card or account.
 */
package com.bridelia.data.pay;

import com.bridelia.util.MoneyFormatter;
import com.bridelia.data.core.BaseVO;

import org.json.JSONObject;

/**
 * 资金账户
 * 
 */
public class BankInfoVO extends BaseVO {
	private static final long serialVersionUID = 7837870846952680596L;
	/**
	 * 证券账户的银行编号
	 */
	public static final String BANK_NO_HCZQ = "HCZF";
	/**
	 * 资金账号类型为证券
	 */
	public static final String BANK_TYPE_ZHENGQIAN = "1";
	/**
	 * 资金账户类型为银行
	 */
	public static final String BANK_TYPE_BANK = "2";

	public String holderName;
	/**
	 * 银行编号
	 */
	public String bankNo;
	/**
	 * 资金账号
	 */
	public int fundAccount;
	/**
	 * 银行名称
	 */
	public String bankName;
	/**
	 * 0:否1是
	 */
	public String mainFlag;
	/**
	 * 资金类型：<br/>
	 * 1:资金账号<br/>
	 * 2:银行账号<br/>
	 */
	public String bankType;
	/**
	 * 加密银行帐号
	 */
	public String encryptedBankAccount;
	/**
	 * 部分隐藏银行帐号
	 */
	public String asteriskedBankAccount;
	/**
	 * 加密银行账号
	 */
	public String bankAccount;
	/**
	 * 单笔限额
	 */
	public double singleLimit = 500000;
	/**
	 * 每日累计限额
	 */
	public double dailyCumulativeLimit = 500000;
	/**
	 * 银行logo路径
	 */
	public String bankLogo = "";
	/**
	 * 该银行是否有号码输入框提示语
	 */
	public boolean haveOnlinePayHint;
	/**
	 * 银行的预留手机输入框提示
	 */
	public String onlinePayHint = "";
	/**
	 * 是否可以购买<br/>
	 * false-不可购买 true-可购买
	 */
	public boolean buySupport = true;
	/**
	 * 是否支持增值服务
	 */
	public String supportIncrease;
	/**
	 * 省行
	 */
	public String provinceBranch;
	/**
	 * 市行
	 */
	public String cityBranch;
	public String supportMobile;
	/**
	 * 账户余额
	 */
	public double accountBalance;
	public String cardType = "";
	/**
	 * 银行是否主卡
	 */
	public boolean isMainCard = false;
	public Boolean isAddBank = false;
	/**
	 * 是否是添加证券资金账户
	 */
	public Boolean isAddHCAccount = false;

	public BankInfoVO() {
	}

	/**
	 * item must be a JSONObject, because it is cast for the cardType check.
	 */
	public BankInfoVO(Object item) {
		parseIntField("fundAccount", item);
		parseStringField("bankName", item);
		parseStringField("bankNo", item);
		parseStringField("mainFlag", item);
		parseStringField("bankType", item);
		parseStringField("encryptedBankAccount", item);
		parseStringField("asteriskedBankAccount", item);
		parseStringField("holderName", item);
		parseStringField("bankLogo", item);
		parseStringField("supportIncrease", item);
		parseStringField("provinceBranch", item);
		parseStringField("cityBranch", item);
		parseStringField("supportMobile", item);
		// cardType is read only when the key exists; otherwise it keeps "", which makes buySupport
		// false below.
		if (((JSONObject) (item)).has("cardType")) {
			parseStringField("cardType", item);
		}
		// Copied after the parse calls so that it takes the freshly read encryptedBankAccount.
		this.bankAccount = encryptedBankAccount;
		parseDoubleField("accountBalance", item);
		parseDoubleField("singleLimit", item);
		parseDoubleField("dailyCumulativeLimit", item);
		// This replaces the default of true: only a cardType of "0" allows buying, so a missing
		// cardType or any other value gives false.
		buySupport = "0".equals(cardType);
		isMainCard = "1".equals(BaseVO.getStringValue("mainFlag", item));
		// The onlinePayHint key is read as an integer here; the onlinePayHint text field is not
		// set by this constructor and stays "".
		haveOnlinePayHint = this.getIntValue("onlinePayHint", item) != 0;
	}

	/**
	 * 判断是不是证券资金账号
	 */
	public boolean isBalanceAccount() {
		return BANK_TYPE_ZHENGQIAN.equals(bankType);
	}

	/**
	 * 判断是不是银行
	 */
	public boolean isBankAccount() {
		return BANK_TYPE_BANK.equals(bankType);
	}

	/**
	 * 是否是证券账户
	 */
	public boolean isHuachuangAccount() {
		return BANK_NO_HCZQ.equals(bankNo);
	}

	/**
	 * 判断该帐号可不可以进行交易操作
	 */
	public boolean canUse() {
		// Non-bank accounts, including those with no bankType, are always usable; a bank account
		// is usable only when buySupport is true.
		return !BANK_TYPE_BANK.equals(bankType) || buySupport;
	}

	@Override
	public String toString() {
		// bankType must be set unless one of the add flags is true. A securities account named X
		// shows as X followed by the MoneyFormatter balance and 元 in parentheses; a bank account
		// shows the asterisked account number in parentheses instead.
		String bankNickName = bankName;
		if (isAddBank) {
			bankNickName = "添加银行卡";
		} else if (isAddHCAccount) {
			bankNickName = "添加证券资金账户";
		} else if (bankType.equals(BANK_TYPE_ZHENGQIAN)) {
			bankNickName += "("
					+ MoneyFormatter.format(accountBalance) + "元)";
		} else {
			bankNickName += "(" + asteriskedBankAccount + ")";
		}
		return bankNickName;
	}
}
