/*
 * Keeps one app-wide snapshot of the user's assets and bank lists, and runs the wait for a newly
 * bound bank card. Queries go out through new AssetsDelegate or PayHttpDelegate instances.
 * Callback objects held in fields pass each response to the parse methods, which write the public
 * fields that other code then reads. startRecharge records the awaited bank number, sets loading
 * and starts an 8-second timer. checkBankBinding then requests the bank list again and again
 * through BindBankCallback, until that bank appears or the timer clears loading, and the outcome
 * reaches the RechargeCallback.
 */
package com.bridelia.data.assets;

import android.os.CountDownTimer;
import android.util.Log;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.BankInfoVO;
import com.bridelia.data.pay.BindCardBankInfo;
import com.bridelia.data.pay.BuyCurrentLimitVO;
import com.bridelia.data.pay.PayHttpDelegate;
import com.bridelia.data.user.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资产管理
 * 
 * 
 */
public class AssetsManager {
    /**
     * 货币基金信息
     */
    public AssetsCurrentVO currentAssets;
    /**
     * 定期详细信息
     */
    public AssetsFixedVO fixedAssets;
    /**
     * 项目列表
     */
    public AssetsProjectVO projectAssets;
    /**
     * 场外列表
     */
    public AssetsProjectVO otcAssets;
    /**
     * p2p
     */
    public AssetsP2PVO p2pAssets;
    /**
     * 荣耀列表
     */
    public AssetsHonorVO honorAssets;

    /**
     * 信托产品列表
     */
    public AssetsTrustVO trustAssets;

    /**
     * Created by getInstance on its first call and not replaced afterwards.
     */
    private static AssetsManager instance;
    /**
     * 金慧宝总资产
     */
    public double totalBalance;
    /**
     * 金慧宝未计收益
     */
    public double unearnedBalance;

    /**
     * 总收益
     */
    public double totalIncome;
    /**
     * 免密额度
     */
    public BuyCurrentLimitVO buyLimit;

    /**
     * Filled by parsePrivate from the "totalBalance" inside the "private" section.
     */
    public double privateBalance;
    /**
     * 操作账户
     */
    public double accountBalance;
    /**
     * 交易笔数
     */
    public int transactionCount;
    /**
     * 赎回在途金额
     */
    public double redeemTransitAmount;
    /**
     * 银行列表
     */
    public List<BankInfoVO> bankList;

    /**
     * 绑卡的银行列表
     */
    public List<BindCardBankInfo> bindCardBanks;

    /**
     * True only while a recharge wait runs. startRecharge sets it, and either the TimeoutTimer or
     * a matching bank in BindBankCallback clears it. checkBankBinding polls only while it is true.
     */
    public Boolean loading = false;

    /**
     * 等待绑定完成的银行编号
     */
    public String bankNo = "";

    /**
     * Null until the first startRecharge; BindBankCallback cancels it when the awaited bank
     * appears.
     */
    public TimeoutTimer timer;

    /**
     * 数据已经加载
     */
    public boolean loaded;


    /**
     * 得到货基的可用金额
     * 
     * @return
     */
    public double getCurrentEnableBalance() {
        // Returns 0 before any summary has been parsed and after reset().
        return currentAssets != null ? currentAssets.enableBalance : 0;
    }


    /**
     * 有可用金额
     * 
     * @return
     */
    public boolean hasEnableBalance() {
        // The test is strict: an enableBalance of exactly 0.0 counts as no balance.
        return currentAssets != null && currentAssets.enableBalance > 0.0;
    }

    /**
     * 重置加载标识
     */
    public void reset() {
        // Fields not cleared here, such as trustAssets, totalIncome and bindCardBanks, keep their
        // values across a reset.
        this.projectAssets = null;
        this.fixedAssets = null;
        this.currentAssets = null;
        this.buyLimit = null;
        this.bankList = null;
        this.totalBalance = 0.0;
        this.unearnedBalance = 0.0;
        this.transactionCount = 0;
        this.accountBalance = 0.0;
        this.redeemTransitAmount = 0.0;

        this.otcAssets = null;
        this.p2pAssets = null;
        this.honorAssets = null;

        this.privateBalance = 0.0;

        loaded = false;
    }

    /**
     * 刷新资产
     */
    public void refresh() {
        // The two requests are independent. The summary fills the asset fields through
        // summaryCallback, and the bank query fills bankList through bankListCallback.
        this.queryAssetsSummary();
        this.queryBanks();
    }

    /**
     * 查询绑定银行列表
     */
    public void queryBanks() {
        AssetsDelegate delegate = new AssetsDelegate();
        delegate.queryBanks(bankListCallback);
    }

    /**
     * 查询免密额度
     */
    public void queryBuyLimit() {
        PayHttpDelegate delegate = new PayHttpDelegate();
        delegate.queryLimit(buyLimitCallback);
    }

    /**
     * 查询定投余额，限额等
     * 
     * @param callback
     */
    public void queryPayConfig(ResponseCallback callback) {
        PayHttpDelegate delegate = new PayHttpDelegate();
        // Sends the same request as queryBuyLimit, but the response goes only to the caller's
        // callback, so buyLimit is not updated.
        delegate.queryLimit(callback);
    }

    /**
     * 查询资产信息
     */
    public void queryAssetsSummary() {
        AssetsDelegate delegate = new AssetsDelegate();
        delegate.queryPositionCount(summaryCallback);
    }

    /**
     * 查询资产信息
     */
    public void queryPositionCount(ResponseCallback callback) {
        AssetsDelegate delegate = new AssetsDelegate();
        // Sends the same request as queryAssetsSummary, but the response goes only to the caller,
        // so parseAssets does not run and the fields stay as they are.
        delegate.queryPositionCount(callback);
    }

    /**
     * Each callback object is created once per manager and holds a reference back to it, so every
     * response writes into this same instance.
     */
    private ResponseCallback buyLimitCallback = new BuyLimitCallback(this);


    private ResponseCallback bankListCallback = new BankListCallback(this);

    /**
     * 检查银行绑定状态
     */
    public void checkBankBinding() {
        // Each call while loading sends one bank query. Its BindBankCallback either ends the wait
        // or calls back here, so the queries follow one another until loading turns false.
        if (loading) {
            AssetsDelegate delegate = new AssetsDelegate();
            delegate.queryBanks(bindBankCallback);
        } else {
            // Reached when the timer has cleared loading and a pending poll comes back without a
            // match, or when no wait is running. In both cases the listener hears false.
            if (rechargeListener != null)
                rechargeListener.onResult(false);
        }
    }

    private ResponseCallback bindBankCallback = new BindBankCallback(this);
    /**
     * 设置监听器
     */
    RechargeCallback rechargeListener;


    public void startRecharge(RechargeCallback rechargeListener, String bankNo) {
        // The listener and bankNo are set before loading and before the first check.
        // BindBankCallback compares against bankNo, and checkBankBinding would report failure at
        // once if loading were still false.
        this.rechargeListener = rechargeListener;
        this.bankNo = bankNo;
        loading = true;
        checkBankBinding();
        // 8 * 1000 = 8000 ms in total with 1000 ms ticks; the ticks do nothing and only onFinish
        // matters. The timer is assigned after the first query has been sent; an earlier wait's
        // timer is cancelled first, so its end does not cut this wait short.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TimeoutTimer(8 * 1000, 1 * 1000);
        timer.start();
    }

    /**
     * Package-visible so that BindBankCallback can pass it to the user info request after a match.
     */
    ResponseCallback userRefreshCallback = new UserRefreshCallback(this);

    private ResponseCallback summaryCallback = new AssetsSummaryCallback(this);

    /**
     * 解析免密额度
     */
    public void parseBuyLimit(Object json) {
        // A null response leaves buyLimit unchanged.
        if (json == null)
            return;
        try {
            JSONObject jsob = (JSONObject) json;

            // Expects the limit object under "data". If that key is missing or is not an object,
            // the JSONException is logged and the previous buyLimit stays.
            JSONObject item = jsob.getJSONObject("data");
            buyLimit = new BuyCurrentLimitVO(item);
        } catch (JSONException e) {
            Log.e(this.getClass().toString(), e.getMessage(), e);
        }
    }


    /**
     * 获取在线绑定银行列表
     */
    public void parseBankList(Object json) {
        // There is no null check here. The catch of Exception below also takes the
        // NullPointerException or ClassCastException of a null or non-object response, and
        // bankList keeps its earlier value.
        try {
            JSONObject jsob = (JSONObject) json;
            JSONArray array = jsob.getJSONArray("data");
            List<?> bankList = BaseVO.parseList(array, BankInfoVO.class);
            // A missing "operateCode" throws before bankList is replaced, so the whole response is
            // then dropped. The operate code is updated before the list is built.
            String operateCode = jsob.getString("operateCode");
            UserManager.getInstance().updateOperateCode(operateCode);

            // A new list is built on each call, so a failure inside the loop leaves only the banks
            // added up to that point.
            this.bankList = new ArrayList<BankInfoVO>();

            for (int i = 0; i < bankList.size(); i++) {
                BankInfoVO bank = (BankInfoVO) bankList.get(i);
                if (bank.haveOnlinePayHint) {
                    // The hint comes from the top-level "remark" of the whole response, so every
                    // bank with haveOnlinePayHint gets the same text.
                    bank.onlinePayHint = BaseVO.getStringValue("remark", json);
                }
                // Entries that are neither bank accounts nor balance accounts are dropped, and the
                // kept ones stay in the order received.
                if (bank.isBankAccount() || bank.isBalanceAccount())
                    this.bankList.add(bank);
            }
        } catch (JSONException e) {
            Log.e(this.getClass().toString(), e.getMessage(), e);
        } catch (Exception e) {
            Log.e(this.getClass().toString(), e.getMessage(), e);
        }
    }


    /**
     * 解析绑卡的银行列表
     */
    public void parseBindCards(Object json) {
        // A null response leaves bindCardBanks unchanged.
        if (json == null)
            return;
        try {
            JSONObject jsob = (JSONObject) json;
            JSONArray array = jsob.getJSONArray("data");
            List<?> cardList = BaseVO.parseList(array, BindCardBankInfo.class);
            bindCardBanks = new ArrayList<BindCardBankInfo>();
            // Holds the card whose bankNo is BANK_NO_HCZQ so that it can be appended after the
            // loop. If several cards share that number, only the last one is kept.
            BindCardBankInfo hczfCard = null;
            for (int i = 0; i < cardList.size(); i++) {
                BindCardBankInfo bindCard = (BindCardBankInfo) cardList.get(i);

                // Cards without supportPhone are dropped. For example, if supported cards A
                // (BANK_NO_HCZQ), B and C arrive in that order, the list ends as B, C, A.
                if (bindCard.supportPhone) {
                    // HCZF 放在列表末尾
                    if (bindCard.bankNo.equals(BindCardBankInfo.BANK_NO_HCZQ)) {
                        hczfCard = bindCard;
                    } else {

                        bindCardBanks.add(bindCard);
                    }

                }
            }

            if (hczfCard != null) {
                bindCardBanks.add(hczfCard);
            }
        } catch (JSONException e) {
            Log.e(this.getClass().toString(), e.getMessage(), e);
        }
    }

    /**
     * 支持绑定手机的卡
     * 
     * @return
     */
    public List<BindCardBankInfo> getPhoneBindCards() {
        List<BindCardBankInfo> result = new ArrayList<BindCardBankInfo>();
        // Reads the singleton's list rather than this instance's, and returns a new list that is
        // empty when there is nothing to filter.
        if (getInstance().bindCardBanks == null || getInstance().bindCardBanks.isEmpty()) {
            return result;
        }
        for (int i = 0; i < getInstance().bindCardBanks.size(); i++) {
            BindCardBankInfo bankInfo = getInstance().bindCardBanks.get(i);
            // This repeats the supportPhone test of parseBindCards, so every entry of a list built
            // there passes.
            if (bankInfo.supportPhone) {
                result.add(bankInfo);
            }
        }
        return result;
    }

    /**
     * @return bankType 为 "2" 的银行
     */
    public List<BankInfoVO> getOnlinePayBanks() {
        List<BankInfoVO> result = new ArrayList<BankInfoVO>();
        if (getInstance().bankList == null || getInstance().bankList.isEmpty()) {
            return result;
        }
        for (int i = 0; i < getInstance().bankList.size(); i++) {
            BankInfoVO bankInfo = getInstance().bankList.get(i);
            // Putting the constant first keeps a null bankType from throwing; such entries are
            // simply left out.
            if (BankInfoVO.BANK_TYPE_BANK.equals(bankInfo.bankType)) {
                result.add(bankInfo);
            }
        }
        return result;
    }

    /**
     * 解析资产信息
     */
    public void parseAssets(Object json) {
        if (json == null)
            return;
        // Only a message code of 0 updates anything, and any other code leaves the snapshot
        // untouched. loaded is set before the section parsers run.
        if (BaseVO.getMessageCode((JSONObject) json) == 0) {
            loaded = true;
            JSONObject jsob = (JSONObject) json;

            // Each section parser replaces its field only when its key is present. A section
            // missing from this response therefore keeps the value from an earlier one, unless
            // reset() ran in between.
            parseCurrent(jsob);
            parseFixed(jsob);
            parseProject(jsob);
            parseOtc(jsob);
            parseP2p(jsob);
            parseHonor(jsob);
            parsePrivate(jsob);
            parseTrust(jsob);
            // The scalar totals are read from the top level of the response. The in-transit amount
            // is read under the key spelled "redeeTransitmAmt".
            unearnedBalance = BaseVO.getDoubleValue("uncomeBalance", json);
            transactionCount = BaseVO.getIntValue("strokeCount", json);
            totalBalance = BaseVO.getDoubleValue("totalBalance", json);
            accountBalance = BaseVO.getDoubleValue("accountBalance", json);
            redeemTransitAmount = BaseVO.getDoubleValue("redeeTransitmAmt", json);
            totalIncome = BaseVO.getDoubleValue("totalIncome", json);
            UserManager.getInstance().updateOperateCode(BaseVO.getStringValue("operateCode", json));
        }
    }

    /**
     * 解析货币基金
     * 
     * @param jsob
     */
    private void parseCurrent(JSONObject jsob) {
        if (jsob.has("huoqi")) {
            try {
                // getJSONObject throws when the value under "huoqi" is not an object. The
                // exception is logged, and currentAssets keeps its earlier value; the same holds
                // for the other section parsers.
                JSONObject item = jsob.getJSONObject("huoqi");
                if (item != null) {
                    currentAssets = new AssetsCurrentVO(item);
                }
            } catch (JSONException e) {
                Log.e(this.getClass().toString(), e.getMessage(), e);
            }
        }
    }

    /**
     * 解析定期宝
     * 
     * @param jsob
     */
    private void parseFixed(JSONObject jsob) {
        if (jsob.has("dingqi")) {
            try {
                JSONObject item = jsob.getJSONObject("dingqi");
                if (item != null) {
                    fixedAssets = new AssetsFixedVO(item);
                }
            } catch (JSONException e) {
                Log.e(this.getClass().toString(), e.getMessage(), e);
            }
        }
    }

    /**
     * 解析项目
     * 
     * @param jsob
     */
    private void parseProject(JSONObject jsob) {
        try {
            if (jsob.has("project")) {
                JSONObject item = jsob.getJSONObject("project");
                if (item != null) {
                    projectAssets = new AssetsProjectVO(item);
                }
            }
        } catch (JSONException e) {
            Log.e(this.getClass().toString(), e.getMessage(), e);
        }
    }

    /**
     * 解析场外
     * 
     * @param jsob
     */
    private void parseOtc(JSONObject jsob) {
        try {
            if (jsob.has("otc")) {
                JSONObject item = jsob.getJSONObject("otc");
                if (item != null) {
                    // The OTC section is parsed into the same AssetsProjectVO type as the project
                    // section.
                    otcAssets = new AssetsProjectVO(item);
                }
            }
        } catch (JSONException e) {
            Log.e(this.getClass().toString(), e.getMessage(), e);
        }
    }

    /**
     * 解析p2p
     * 
     * @param jsob
     */
    private void parseP2p(JSONObject jsob) {
        try {
            if (jsob.has("p2p")) {
                JSONObject item = jsob.getJSONObject("p2p");
                if (item != null) {
                    p2pAssets = new AssetsP2PVO(item);
                }
            }
        } catch (JSONException e) {
            Log.e(this.getClass().toString(), e.getMessage(), e);
        }
    }

    /**
     * 解析荣耀
     * 
     * @param jsob
     */
    private void parseHonor(JSONObject jsob) {
        try {
            if (jsob.has("honor")) {
                JSONObject item = jsob.getJSONObject("honor");
                if (item != null) {
                    honorAssets = new AssetsHonorVO(item);
                }
            }
        } catch (JSONException e) {
            Log.e(this.getClass().toString(), e.getMessage(), e);
        }
    }

    /**
     * 解析 private 资产总额
     * 
     * @param jsob
     */
    private void parsePrivate(JSONObject jsob) {
        if (jsob.has("private")) {
            try {
                JSONObject item = jsob.getJSONObject("private");
                if (item != null) {
                    // Only the section's "totalBalance" is kept, as a plain number rather than a
                    // value object.
                    privateBalance = BaseVO.getDoubleValue("totalBalance", item);
                }
            } catch (JSONException e) {
                Log.e(this.getClass().toString(), e.getMessage(), e);
            }
        }
    }

    /**
     * 解析信托产品
     * 
     * @param jsob
     */
    private void parseTrust(JSONObject jsob) {
        try {
            if (jsob.has("trustpro")) {
                JSONObject item = jsob.getJSONObject("trustpro");
                if (item != null) {
                    trustAssets = new AssetsTrustVO(item);
                }
            }
        } catch (JSONException e) {
            Log.e(this.getClass().toString(), e.getMessage(), e);
        }
    }

    public static AssetsManager getInstance() {
        if (instance == null)
            instance = new AssetsManager();
        return instance;
    }

    /**
     * This is an inner class, so onFinish writes the enclosing manager's loading field.
     */
    class TimeoutTimer extends CountDownTimer {

        public TimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long remind) {
        }

        @Override
        public void onFinish() {
            // Only loading is cleared here; the listener hears false later, when the pending
            // poll's response reaches checkBankBinding. A match in that pending response still
            // counts as success, because BindBankCallback does not look at loading.
            loading = false;
            Log.i("com.bridelia.pay", "计时结束");
        }
    }
}
