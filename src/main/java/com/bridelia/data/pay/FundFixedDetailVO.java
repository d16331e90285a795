/*
 * Detail of a fixed-term product, built from a server response. The constructor reads nearly every
 * value from the object under the data key, filling both its own fields and fields inherited from
 * ProductItemVO. It then reads the explain array from the top level of the response into ExplainVO
 * entries. getLastCount and getMinCount convert amounts into whole units of eachPrice.
 */
package com.bridelia.data.pay;

import android.util.Log;

import com.bridelia.util.MoneyFormatter;
import com.bridelia.data.core.BaseVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundFixedDetailVO extends ProductItemVO {
	private static final long serialVersionUID = 7837870846952680596L;

	/**
	 * One title and content pair from the explain array; because it is an inner class, each entry
	 * keeps a reference to its FundFixedDetailVO.
	 */
	public class ExplainVO extends BaseVO {
		public String title;
		public String content;

		public ExplainVO(Object item) {
			title = getStringValue("title", item);
			content = getStringValue("content", item);
		}
	}

	public long dueTime;
	public double totalMoney;
	/**
	 * 利息参考值
	 */
	public double interestRateValue;
	/**
	 * 利率名称
	 */
	public String interestRateName;
	/**
	 * 活期存款利率
	 */
	public double demandDeposits;
	public String rolloverSummary;
	public int reward = 100;
	public int totalPerson;
	public List<ExplainVO> explainList;
	/**
	 * 产品类型
	 */
	public int productType;
	public double yield1Day;
	public int netType;
	/**
	 * 用户是否受过测试
	 */
	public boolean isUserTest;
	/**
	 * 默认的风险等级
	 */
	public int defaultRiskRank;

	public FundFixedDetailVO(Object item) {
		JSONObject jsonData = this.getJsonValue(item, "data");
		code = getStringValue("code", jsonData);
		productType = this.getIntValue("productType", jsonData);
		name = getStringValue("name", jsonData);
		// The server sends yield as a percentage: 4.5 becomes 0.045 here, and the label shows
		// MoneyFormatter's format of 4.5 followed by %; a zero yield shows "--".
		expectYID = getDoubleValue("yield", jsonData) / 100;
		expectYIDLable = expectYID == 0 ? "--" :
				MoneyFormatter.format(
						expectYID * 100) + "%";
		floorApplAmunt = getDoubleValue("purchaseAmount", jsonData);
		// This assignment comes after the purchaseAmount one, so the investmentMinMoney value is
		// the one kept.
		floorApplAmunt = getDoubleValue("investmentMinMoney",
				jsonData);
		dueTime = getLongValue("dueTime", jsonData);
		fundCompany = getStringValue("fundCompany", jsonData);
		starDateOfRecommend = this.getLongValue("starDateOfRecommend", jsonData);
		endDateOfRecommend = getLongValue("endDateOfRecommend", jsonData);
		totalMoney = getDoubleValue("totalMoney", jsonData);
		remainMoney = getDoubleValue("leftMoney", jsonData);
		eachPrice = getDoubleValue("eachPrice", jsonData);
		increaseMoney = getDoubleValue("increaseMoney", jsonData);
		firstBuy = this.getIntValue("firstBuy", jsonData);
		promptInfo = this.getStringValue("promptInfo", jsonData);
		alias = this.getStringValue("alias", jsonData);
		rolloverSummary = this.getStringValue("deferInfo", jsonData);
		reward = this.getIntValue("reward", jsonData);
		totalPerson = this.getIntValue("people", jsonData);
		regularTerm = this.getStringValue("regularTerm", jsonData);
		interestRateName = this.getStringValue("interestRateName", jsonData);
		interestRateValue = this.getDoubleValue("interestRateValue", jsonData);
		demandDeposits = this.getDoubleValue("demandDeposits", jsonData);
		// True for any isTotalMoneyCaps value other than 1, including 0.
		isTotalMoneyCaps = getIntValue("isTotalMoneyCaps", jsonData) != 1;
		canTransfer = getIntValue("transFlag", jsonData) == 1;

		isActivity = BaseVO.getIntValue("isActivity", jsonData) == 1;
		activityUrl = BaseVO.getStringValue("activityUrl", jsonData);
		activityDescr = BaseVO.getStringValue("activityDescr", jsonData);

		title = getStringValue("title", jsonData);
		yidDesc = getStringValue("yidDesc", jsonData);
		isUserTest = this.getIntValue("riskAppraisal", jsonData) != 0;
		defaultRiskRank = this
				.getIntValue("defaultRiskRank",
						jsonData);
		netType = this.getIntValue("netType", jsonData);
		yield1Day = this.getDoubleValue("yield1Day", jsonData);
		riskRank = this.getIntValue("riskRank", jsonData);
		shareDetail = this.getStringValue("shareDetail", jsonData);
		shareURL = this.getStringValue("shareURL", jsonData);
		userRiskRank = this.getIntValue("userRiskRank", jsonData);
		// Rollover is allowed only when deferStatus equals 2.
		canRollover = getIntValue("deferStatus", jsonData) == 2;
		canTransfer = getIntValue("transFlag", jsonData) == 1;
		buyDescr = this.getStringValue("buyDescr", jsonData);
		listType = this.getStringValue("type", jsonData);

		// explain is read from item itself, not from data; if the array is absent, explainList
		// stays null instead of becoming empty.
		JSONArray jsonArray = this.getJsonArray(item, "explain");
		if (jsonArray != null) {
			explainList = new ArrayList<FundFixedDetailVO.ExplainVO>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject explainJson = (JSONObject) jsonArray.get(i);
					ExplainVO ev = new ExplainVO(explainJson);
					explainList.add(ev);
				} catch (Exception e) {
					Log.e(getClass().toString(), e.getMessage());
				}
			}
		}
	}

	/**
	 * 最大可买份数
	 */
	public int getLastCount() {
		// Whole units affordable from remainMoney, rounded down: 10500 with eachPrice 1000 gives
		// 10; an eachPrice of 0 returns 0 instead of dividing.
		return eachPrice != 0 ? (int) Math.floor(remainMoney / eachPrice)
				: 0;
	}

	/**
	 * 最小可买份数
	 */
	public int getMinCount() {
		// Rounds to the nearest unit, with halves going up: floorApplAmunt 2500 with eachPrice
		// 1000 gives 2.5, which becomes 3; an eachPrice of 0 returns 0.
		return eachPrice != 0 ? Math.round((float) (floorApplAmunt / eachPrice))
				: 0;
	}
}
