/*
 * Advertisement item built from a server record: the constructor passes each key, together with
 * the given item, to BaseVO's parse helpers, and isSameObj compares two items after a null check.
 */
package com.bridelia.data.pay;

import com.bridelia.data.core.BaseVO;

public class AdvertisementVO extends BaseVO {
	
	private static final long serialVersionUID = 1;
	public static final String TYPE_PROJECT = "project";
	public static final String TYPE_SPIRIT = "spirit";
	public static final String TYPE_CURRENT = "unfix";

	public long id;
	public String title;
	public String listImage;
	public String advertImage;
	public String detailPageURL;
	public String type;
	public int buyStatus;
	public String shareContent;
	public String shareUrl;
	public long latestUpdateTime;
	public String code;
	public String fundCompany;
	public String productKind;
	/**
	 * 分享时是否必须登录
	 */
	public boolean mustLoginWhenSharing = false;
	
	/**
	 * id is not among the keys read here, so this constructor leaves it at its default of 0.
	 */
	public AdvertisementVO(Object item) {
		parseStringField("title", item);
		parseStringField("listImage", item);
		parseStringField("advertImage", item);
		parseStringField("type", item);
		parseIntField("buyStatus", item);
		parseStringField("shareContent", item);
		parseLongField("latestUpdateTime", item);
		parseStringField("detailPageURL", item);
		parseStringField("code", item);
		parseStringField("fundCompany", item);
		parseStringField("shareUrl", item);
		parseStringField("productKind", item);
		// Only an integer value of exactly 1 for mustLogin turns this on; 0 or any other value
		// leaves it false.
		mustLoginWhenSharing = this.getIntValue("mustLogin", item) == 1;
	}
	
	/**
	 * 判断产品是否相同<br/>
	 * <br/>
	 * 当且仅当两个对象都不为null，且equals相同时，返回Boolean.TRUE，否则返回Boolean.FALSE
	 * 
	 * @param vo1
	 * @param vo2
	 * @return Boolean
	 */
	public static Boolean isSameObj(AdvertisementVO vo1, AdvertisementVO vo2) {
		// Returns Boolean.FALSE when either argument is null, including when both are; otherwise
		// it returns the result of vo1.equals(vo2). It never returns null.
		return vo1 != null && vo2 != null ? vo1.equals(vo2) : Boolean.FALSE;
	}
}
