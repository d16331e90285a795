/*
 * Product record built from one server JSON item, with a derived yield label, lifecycle status and
 * countdown text. The constructor reads each key through BaseVO helpers. When the item carries a
 * positive currentTime, the constructor passes it to DateUtil as the server clock, and getStatus
 * and the countdowns read that clock through DateUtil.now. getStatus works out the phase from the
 * recommend, accrual and cash dates and records its label as a side effect, which getStatusLabel
 * relies on. copy builds a new instance carrying a subset of the fields.
 */
package com.bridelia.data.pay;

import com.bridelia.util.DateUtil;
import com.bridelia.util.MoneyFormatter;
import com.bridelia.data.core.BaseVO;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProductItemVO extends BaseVO{
	private static final long serialVersionUID = -6203908488759551165L;
	
	public final static String STATUS_PREHEAT = "preheat"; //预热期
	public final static String STATUS_BUY = "buy"; //热销期
	public final static String STATUS_OVER = "over"; //敬请期待下期产品
	public final static String STATUS_PROFIT = "profitting"; //收益中
	public final static String STATUS_PAYBACK = "paying"; //兑付中
	public final static String STATUS_PAIED = "paied"; //兑付完成
	
	public final static String TYPE_RATE_UNFIX = "unfix"; //浮动收益
	public final static String TYPE_RATE_FIX = "fix"; //固定收益
	
	public final static String TYPE_LIST_TRANSFER = "transfer"; //转让产品
	public final static String TYPE_LIST_HONOR = "honor";
	public final static String TYPE_LIST_SPIRIT = "spirit";
	public final static String TYPE_LIST_CURRENT = "current"; //活期
	public final static String TYPE_LIST_P2P = "p2p"; //P2P网贷
	public final static String TYPE_LIST_PROJECT = "project"; //项目
	public final static String TYPE_LIST_HISTORY = "history"; //历史数据
	
	public final static int PRODUCT_TYPE_ONE = 1;
	public final static int PRODUCT_TYPE_THREE = 3;
	public final static int PRODUCT_TYPE_SIX = 6;
	public final static int PRODUCT_TYPE_TWELVE = 12;
	

	public String code;//产品账号
	public String name;//产品名称
	
	private String statusLabel; //显示的状态
	
	public double remainMoney;//产品剩余可投金额
	public double expectYID;//预期年化收益率
	/**
	 * Sentinel defaults: isGroup is true only once both bounds have been changed from them.
	 * Double.MIN_VALUE is the smallest positive double, not the most negative one.
	 */
	public double maxExpectYID = Double.MIN_VALUE;//最大年化收益率（组）
	public double minExpectYID = Double.MAX_VALUE;//最小年化收益率（组）
	public double floorApplAmunt = 0;
	public String expectYIDLable;
	
	public long starDateOfRecommend;//起始推荐日期
	public long endDateOfRecommend;//结束推荐日期
	public long accrualStartDate;//收益起始日
	public long accrualEndDate;//收益结束日
	public long cashEndDate; //兑现日
	
	public String fundCompany;//基金公司
	
	public String rateType;

	public boolean canRollover; //是否可展期
	public int userRiskRank; //用户风险等级
	public int riskRank; //产品风险等级
	
	public String shareURL; //分享链接
	public String shareDetail; //分享文字
	
	//公司别名
	public String alias;
	//理财期限
	public String regularTerm;
	//提高额度
	public double increaseMoney;
	//每份价格
	public double eachPrice;
	//产品名称
	public String title;
	//年化收益七日浮动
	public double yieldAnnualized7Day;
	//产品分组
	public String group;
	public int firstBuy;
	public boolean canTransfer;
	//收益描述
	public String yidDesc;
	//收益浮动描述
	public String yidDescFloat;
	//是否已额度已满
	public boolean isTotalMoneyCaps;
	//查看购买协议
	public String buyDescr;
	//支付方式
	public String buyPattern;
	//是否加入子列表
	public boolean isDivider;
	
	//是否有特惠活动
	public boolean isActivity;
	//特惠活动链接地址
	public String activityUrl;
	//活动文字描述
	public String activityDescr;
	
	//收益区间产品列表
	public List<ProductItemVO> childList = null;
	
	//列表类型
	public String listType;
	
	public String promptInfo;
	
	public long countDownValue = 0; //倒计时数值
	public String countDownValueLabel = ""; //倒计时标题

	public ProductItemVO() {
	}
	
	@SuppressWarnings("unchecked")
	public ProductItemVO(Object value, String listType) {
		long currentTime = getLongValue("currentTime", value);
		// Only a positive currentTime updates the shared server time; items without one leave it
		// unchanged.
		if(currentTime > 0) {
			DateUtil.setServerTime(currentTime);
		}
		parseStringField("code", value);
		parseStringField("rateType", value);
		parseDoubleField("remainMoney", value);
		// The name comes from the "fundName" key, not a "name" key.
		name = BaseVO.getStringValue("fundName", value);
		parseStringField("title", value);
		parseDoubleField("expectYID", value);
		parseStringField("fundCompany", value);
		parseDoubleField("yieldAnnualized7Day", value);
		
		parseLongField("starDateOfRecommend", value);
		parseLongField("endDateOfRecommend", value);
		parseLongField("accrualStartDate", value);
		parseLongField("accrualEndDate", value);
		parseLongField("cashEndDate", value);
		parseStringField("buyPattern", value);

		parseStringField("alias", value);
		parseStringField("regularTerm", value);
		parseDoubleField("floorApplAmunt", value);
		parseStringField("group", value);
		parseStringField("yidDesc", value);
		parseStringField("shareURL", value);
		parseStringField("shareDetail", value);
		parseIntField("userRiskRank", value);
		parseIntField("riskRank", value);
		parseDoubleField("eachPrice", value);
		
		// Rollover is allowed only when deferStatus is exactly 2.
		canRollover = BaseVO.getIntValue("deferStatus", value) == 2;
		parseStringField("buyDescr", value);
		yidDescFloat = BaseVO.getStringValue("yidDescFloat", value);
		isTotalMoneyCaps = BaseVO.getIntValue("isTotalMoneyCaps", value) == 1;
		// The server gives a percentage and it is stored as a fraction: 5.2 becomes 0.052. The
		// label multiplies it back, formatting 5.2 and appending "%", and a zero yield shows "--".
		expectYID = expectYID / 100.0;
		expectYIDLable = (expectYID == 0.0) ? "--" : (MoneyFormatter.format(expectYID * 100) + "%");
		isActivity = BaseVO.getIntValue("isActivity", value) == 1;
		parseStringField("activityUrl", value);
		parseStringField("activityDescr", value);
		this.listType = listType;
		// Floating-rate products replace both the label and expectYID with the seven-day yield:
		// 3.1 becomes the label of 3.1 plus "%" and an expectYID of 0.031.
		if (TYPE_RATE_UNFIX.equals(rateType)) {
			//活期理财，显示七日年化收益率
			expectYIDLable = (yieldAnnualized7Day == 0) ? "--" : MoneyFormatter.format(yieldAnnualized7Day) + "%";
			expectYID = yieldAnnualized7Day;
			expectYID = expectYID / 100.0;
		}
	}
		
	public boolean isGroup(){
		return (minExpectYID != Double.MAX_VALUE && maxExpectYID != Double.MIN_VALUE);
	}
	
	public String getStatus() {
		// Checks run in date order and the first match wins. With start 1000, end 2000, accrual
		// 3000–4000 and cash 5000, a now of 2500 gives over and 3500 gives profitting. If no
		// branch matches, status stays buy and statusLabel keeps its previous value.
		long currentMilnis = DateUtil.now();
		String status = STATUS_BUY;
		// A start date that is missing or non-positive always means preheat.
		if (starDateOfRecommend <= 0) {
		    statusLabel = "即将发售";
		    status = STATUS_PREHEAT;
		} else if(currentMilnis < starDateOfRecommend) {
			statusLabel = "即将发售";	
			status = STATUS_PREHEAT;
		} else if(isInRange(currentMilnis, starDateOfRecommend, endDateOfRecommend)) {
			// Inside the recommend window a product counts as over when buyPattern is "over",
			// nothing remains, or the remainder is below the minimum amount.
			if (STATUS_OVER.equals(this.buyPattern) || remainMoney == 0 ||remainMoney < floorApplAmunt ) {
				statusLabel = "已结束";
				status = STATUS_OVER;
			} else {
				statusLabel = "热销中";
				status = STATUS_BUY;
			}
		} else if(isInRange(currentMilnis, endDateOfRecommend, accrualStartDate)) {
			statusLabel = "已结束";
			status = STATUS_OVER;
		} else if(isInRange(currentMilnis, accrualStartDate, accrualEndDate)) {
			statusLabel = "收益中";
			status = STATUS_PROFIT;
		} else if(isInRange(currentMilnis, accrualEndDate, cashEndDate)) {
			statusLabel = "兑付中";
			status = STATUS_PAYBACK;
		} else if(currentMilnis >= cashEndDate) {
			statusLabel = "兑付完成";
			status = STATUS_PAIED;
		}
		return status;
	}
	
	private boolean isInRange(long curr, long start, long end) {
		// Half-open range: a time equal to end belongs to the next phase.
		return curr >= start && curr < end;
	}
	
	public String getStatusLabel() {
		// statusLabel is only set inside getStatus, so it must be called first to refresh it.
		getStatus();
		return statusLabel;
	}
	
	public long getCountDownMiniSeconds() {
		// Counts to the start date while preheating and to the end date otherwise; the value turns
		// negative once that date has passed.
		if (STATUS_PREHEAT.equals(getStatus())) {
			return this.starDateOfRecommend - DateUtil.now();
		} else {
			return this.endDateOfRecommend - DateUtil.now();
		}
	}
	
	public String getCountDownValueFormat() {
		TimeParts parts = new TimeParts(getCountDownMiniSeconds());
		String result = "";
		// More than a day shows days and hours, for example 90,061,000 ms gives "1天1小时". Otherwise
		// it shows hours, minutes and seconds: 3,723,000 ms gives "1时2分3秒".
		if (getCountDownMiniSeconds() > 24 * 3600 * 1000) {
			result = parts.days + "天" +  parts.hours + "小时";
		} else {
			result = parts.hours + "时" + parts.minutes + "分" + parts.seconds + "秒";
		}
		// An over status replaces any countdown with a fixed message.
		if (STATUS_OVER.equals(getStatus())) {
			result = "敬请期待下期产品";
		}
		return result;
	}
	


	public String getPreSaleValueFormat() {
		String result = "";
		boolean isSameDay = DateUtil.isSameDay(starDateOfRecommend, DateUtil.now());
		// On the start day itself the live countdown is shown; otherwise the start date and hour
		// are shown.
		if (isSameDay) {
			result = getCountDownValueFormat();
		} else {
			String day = DateUtil.format(this.starDateOfRecommend, "MM月dd日");
			// Only a leading zero in the month is removed; the day keeps its own leading zero.
			if (day.startsWith("0")) {
				day = day.substring(1);
			}
			Date date = new Date(this.starDateOfRecommend);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);

			if (hour >= 12) {
				result = day + "下午";
			} else {
				result = day + "上午";
			}
			// The hour stays on the 24-hour clock after the 下午 marker, so 15:30 gives "下午15点30分";
			// a zero minute is left off.
			result += calendar.get(Calendar.HOUR_OF_DAY) + "点";
			if (minute > 0) {
				result += minute + "分";
			}
		}
		return result;
	}
	
	public ProductItemVO copy() {
		// Fields not assigned here, such as childList, eachPrice, yidDescFloat, increaseMoney and
		// the countdown values, keep their defaults in the copy.
		ProductItemVO product = new ProductItemVO();
		product.code = code;
		product.name = name;
		product.alias = alias;
		product.expectYID = expectYID;
		product.maxExpectYID = maxExpectYID;
		product.minExpectYID = minExpectYID;
		product.floorApplAmunt = floorApplAmunt;
		product.starDateOfRecommend = starDateOfRecommend;
		product.endDateOfRecommend = endDateOfRecommend;
		product.accrualStartDate = accrualStartDate;
		product.accrualEndDate = accrualEndDate;
		product.canRollover = canRollover;
		product.userRiskRank = userRiskRank;
		product.riskRank = riskRank;
		product.shareURL = shareURL;
		product.shareDetail = shareDetail;
		product.remainMoney = remainMoney;
		product.regularTerm = regularTerm;
		product.isTotalMoneyCaps = isTotalMoneyCaps;
		product.fundCompany = fundCompany;
		product.rateType = rateType;
		product.title = title;
		product.expectYIDLable = expectYIDLable;
		product.yieldAnnualized7Day = yieldAnnualized7Day;
		product.isActivity = isActivity;
		product.activityUrl = activityUrl;
		product.activityDescr = activityDescr;
		product.group = group;
		product.yidDesc = yidDesc;
		product.listType = listType;
		product.buyDescr = buyDescr;
		product.cashEndDate = cashEndDate;
		product.buyPattern = buyPattern;
		return product;
		
	}

}
