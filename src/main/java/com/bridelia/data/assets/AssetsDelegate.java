/*
 * Builds and sends the asset-related HTTP requests. Each method stores the caller's callback,
 * appends a fixed path to the base URL that AppConfig returns for "getInfoUrl", fills a
 * string-to-string parameter map, builds the request with createRequest using GET or POST, and
 * then calls execute(). The response reaches the caller only through that callback. The callback
 * and the request sit in fields inherited from HttpDelegate, and every method assigns both before
 * it calls execute(). AssetsManager creates a new delegate for every query, so two of its queries
 * never share these fields.
 */
package com.bridelia.data.assets;

import android.util.Log;

import com.bridelia.data.core.AppConfig;
import com.bridelia.data.core.HttpDelegate;
import com.bridelia.data.core.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 我的资产专用的http通信层
 * 
 * 
 */
public class AssetsDelegate extends HttpDelegate {
    public static final String CODE_6 = "6";
    public static final String CODE_8 = "8";
    public static final String CODE_9 = "9";
    public static final String CODE_10 = "10";
    public static final String CODE_11 = "11";
    public static final String CODE_12 = "12";
    public static final String CODE_13 = "13";
    public static final String CODE_14 = "14";
    public static final String CODE_223 = "223";
    public static final String CODE_222 = "222";
    public static final String CODE_224 = "224";
    public static final String CODE_221 = "221";

    /**
     * 查询资产概要信息
     * 
     * @param callback
     */
    public void queryPositionCount(ResponseCallback callback) {
        this.callback = callback;
        String url = AppConfig.getInstance().getUrl("getInfoUrl") + "/user/position/count";

        Map<String, String> params = new HashMap<String, String>();

        this.request = createRequest(url, params, HttpMethod.GET);

        this.execute();

        // Only the bare url is logged, after execute(), so the log line shows none of the
        // parameters.
        Log.i("AssetsDelegate", url);
    }

    /**
     * Sends the stock type as the only parameter under "mStockType", the same key name that
     * queryTransactionRecords uses.
     */
    public void querySpiritPosition(String stockType, ResponseCallback callback) {
        this.callback = callback;
        String url = AppConfig.getInstance().getUrl("getInfoUrl") + "/user/spirit/position/query";

        Map<String, String> params = new HashMap<String, String>();
        params.put("mStockType", stockType);

        this.request = createRequest(url, params, HttpMethod.GET);

        this.execute();

        Log.i("AssetsDelegate", url);
    }

    /**
     * 查询绑定银行支持的银行列表
     */
    public void queryBanks(ResponseCallback callback) {
        this.callback = callback;
        String url = AppConfig.getInstance().getUrl("getInfoUrl") + "/user/banks";

        // The map stays empty, so only the path identifies what is asked for.
        Map<String, String> params = new HashMap<String, String>();

        this.request = createRequest(url, params, HttpMethod.GET);

        this.execute();

        Log.i("AssetsDelegate", url);
    }

    /**
     * 充值交易流水
     * 
     * @param currentPage
     * @param pageCount
     * @param callback
     */
    public void queryRecords(int currentPage, int pageCount, ResponseCallback callback) {
        this.callback = callback;
        String url = AppConfig.getInstance().getUrl("getInfoUrl") + "/user/record";

        Map<String, String> params = new HashMap<String, String>();
        // The ints become strings by concatenation, so currentPage 3 and pageCount 20 go out as
        // "3" and "20". This endpoint names the page size "pageCount", while queryBalanceList and
        // queryRechargeOffline send it as "pageSize".
        params.put("currentPage", "" + currentPage);
        params.put("pageCount", "" + pageCount);

        this.request = createRequest(url, params, HttpMethod.GET);

        this.execute();
    }

    /**
     * 余额流水
     *
     * @param currentPage
     * @param pageCount
     */
    public void queryBalanceList(int currentPage, int pageCount, String flowType, ResponseCallback callback) {
        this.callback = callback;
        String url = AppConfig.getInstance().getUrl("getInfoUrl") + "/user/balance/list";

        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", "" + currentPage);
        // The pageCount argument is sent under the key "pageSize". For example,
        // queryBalanceList(2, 20, type, cb) sends currentPage "2", pageSize "20" and flowType
        // unchanged.
        params.put("pageSize", "" + pageCount);
        params.put("flowType", flowType);

        // The chained assignment stores the built request both in the inherited field and in a
        // local, so the log line below can print the request's own URI rather than the bare url
        // string.
        HttpUriRequest request = this.request = createRequest(url, params, HttpMethod.GET);

        this.execute();
        Log.i("balanceurl", request.getURI().toString());
    }

    /**
     * 查询线下充值流水
     *
     * @param currentPage
     * @param pageCount
     */
    public void queryRechargeOffline(int currentPage, int pageCount, ResponseCallback callback) {
        this.callback = callback;
        String url = AppConfig.getInstance().getUrl("getInfoUrl") + "/user/balance/rechargeOffline";

        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", "" + currentPage);
        // As in queryBalanceList, the page size goes out under "pageSize".
        params.put("pageSize", "" + pageCount);

        HttpUriRequest request = this.request = createRequest(url, params, HttpMethod.GET);

        this.execute();
        Log.i("url", request.getURI().toString());
    }

    /**
     * 活期宝收益流水
     *
     * @param startDate       起始时间
     * @param endDate         截至日期
     * @param incomeType      收益类型
     * @param cashFundCode    基金代码
     * @param cashFundCompany 基金公司
     * @param callback
     */
    public void queryIncomeFlow(String startDate, String endDate, String incomeType,
                                String cashFundCode, String cashFundCompany, ResponseCallback callback) {
        this.callback = callback;

        String url = AppConfig.getInstance().getUrl("getInfoUrl") + "/user/jinhuibao/incomeflow/query";

        Map<String, String> params = new HashMap<String, String>();
        // All five values are forwarded as given, with no checks or formatting here, so the caller
        // decides the date format.
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("incomeType", incomeType);
        params.put("cashFundCode", cashFundCode);
        params.put("cashFundCompany", cashFundCompany);

        this.request = createRequest(url, params, HttpMethod.GET);

        this.execute();

    }

    /**
     * 查询交易流水
     *
     * @param mStockType    产品类别
     * @param businessFlag  业务标志
     * @param currentPage   开始页数
     * @param pageCount     每页条数
     */
    public void queryTransactionRecords(String mStockType, String businessFlag,int currentPage,int pageCount, ResponseCallback callback) {
        this.callback = callback;
        String url = AppConfig.getInstance().getUrl("getInfoUrl") + "/user/transactionrecord/list";

        Map<String, String> params = new HashMap<String, String>();
        params.put("mStockType", mStockType);
        params.put("businessFlag", businessFlag);
        // Uses the same "currentPage" and "pageCount" key names as queryRecords.
        params.put("currentPage",""+currentPage);
        params.put("pageCount",""+pageCount);

        this.request = createRequest(url, params, HttpMethod.GET);

        this.execute();

        Log.i("AssetsDelegate", url);
    }

    /**
     * 查询支持的银行卡列表
     */
    public void queryBankList(ResponseCallback callback) {
        this.callback = callback;
        String url = AppConfig.getInstance().getUrl("getInfoUrl") + "/bankList";

        Map<String, String> params = new HashMap<String, String>();
        // A fixed bankVersion of "1" goes with every call, and callers cannot change it.
        params.put("bankVersion", "1");

        this.request = createRequest(url, params, HttpMethod.GET);

        this.execute();
    }

    /**
     * 查询定期宝的协议文本
     *
     * @param type
     *            类型
     * @param callback
     */
    public void querySpiritAgreement(String code, String type, ResponseCallback callback) {
        this.callback = callback;
        String url = AppConfig.getInstance().getUrl("getInfoUrl") + "/user/spirit/agreement";

        Map<String, String> params = new HashMap<String, String>();

        // The code argument, which the javadoc above does not mention, is sent as "code" beside
        // "type".
        params.put("code", code);
        params.put("type", type);

        this.request = createRequest(url, params, HttpMethod.GET);

        this.execute();
    }

    /**
     * 查询基金收益率
     *
     * @param callback
     */
    public void queryInterestRate(ResponseCallback callback) {
        this.callback = callback;
        String url = AppConfig.getInstance().getUrl("getInfoUrl") + "/funds/interestrate";

        Map<String, String> params = new HashMap<String, String>();

        this.request = createRequest(url, params, HttpMethod.GET);

        this.execute();

        Log.i("AssetsDelegate", url);
    }
    /**
     * 充值提交
     */
    public void submitRecharge(String password, String randomToken, String bankNo, String bankAccount,
                               double transAmt, ResponseCallback callback) {
        this.callback = callback;
        String url = AppConfig.getInstance().getUrl("getInfoUrl") + "/user/recharge.decryption";
        Map<String, String> params = new HashMap<String, String>();
        // The password and randomToken are put into the POST parameters exactly as passed in, with
        // no change made here.
        params.put("password", password);
        params.put("bankNo", bankNo);
        params.put("bankAccount", bankAccount);
        // Double.toString turns the amount into text. So 100 becomes "100.0", 0.5 stays "0.5", and
        // amounts of 10000000 or more take exponent form, such as "1.0E7".
        params.put("transAmt", "" + transAmt);
        params.put("randomToken", randomToken);

        // This call uses POST, like submitDefer and submitRedeem; the query methods use GET.
        this.request = createRequest(url, params, HttpMethod.POST);

        this.execute();
    }

    /**
     * 定期宝存续申请
     */
    public void submitDefer (String fundCompany,String fundCode,boolean actionIn,
                             String occurAmount,String password,String randomToken,ResponseCallback callback){
        this.callback = callback;
        String url = AppConfig.getInstance().getUrl("getInfoUrl")+"/user/spirit/defer.decryption";

        Map<String,String> params = new HashMap<String, String>();
        params.put("fundCompany",fundCompany);
        params.put("fundCode",fundCode);
        // The boolean is encoded as a digit: true sends "1" and false sends "0".
        params.put("actionIn",actionIn?"1":"0");
        params.put("password",password);
        params.put("randomToken",randomToken);
        // occurAmount is a string here, so it is forwarded without any numeric formatting.
        params.put("occurAmount",occurAmount);

        this.request = createRequest(url,params,HttpMethod.POST);

        this.execute();
    }

    /**
     * 查询未计收益
     * @param callback
     */
    public void queryUncomeIncome(ResponseCallback callback){
        this.callback = callback;
        String url = AppConfig.getInstance().getUrl("getInfoUrl") + "/user/spirit/position/uncome";

        Map<String, String> params = new HashMap<String, String>();

        this.request = createRequest(url, params, HttpMethod.GET);

        this.execute();

        Log.i("AssetsDelegate", url);
    }


    public void queryRedEnvelopes(int giveStatus,ResponseCallback callback){
        this.callback  = callback;
        String url = AppConfig.getInstance().getUrl("getInfoUrl")+"/user/redEnvelope/list";

        Map<String,String> params = new  HashMap<String,String>();

        // The int is sent as its decimal text, so a giveStatus of 0 goes out as "0".
        params.put("giveStatus",""+giveStatus);

        this.request = createRequest(url,params,HttpMethod.GET);

        this.execute();
    }

    /**
     * 定期宝赎回
     */
    public void submitRedeem(String occurShare ,String occurBalance,String relateCode,String randomToken,String password,ResponseCallback callback){
        this.callback = callback;
        String url = AppConfig.getInstance().getUrl("getInfoUrl")+"/user/redeemSubmit.decryption";

        Map<String,String> params = new HashMap<String,String>();
        // occurShare and occurBalance arrive as strings and are forwarded unchanged.
        params.put("occurShare",occurShare);
        params.put("relateCode",relateCode);
        params.put("occurBalance",occurBalance);
        params.put("randomToken",randomToken);
        params.put("password",password);

        this.request = createRequest(url,params,HttpMethod.POST);

        this.execute();
    }

    /**
     * 定期宝赎回收益
     */
    public void queryRedeemIncome(String relateCode,String occurShare,ResponseCallback callback){
        this.callback = callback;
        // This path sits under "/share" rather than "/user" like most of the others.
        String url = AppConfig.getInstance().getUrl("getInfoUrl")+"/share/redeemIncome";

        Map<String,String> params = new HashMap<String, String>();
        params.put("relateCode",relateCode);
        params.put("occurShare",occurShare);

        this.request = createRequest(url,params,HttpMethod.GET);

        this.execute();
    }

    /**
     * 定期宝撤销申请
     */
    public void cancelRedeem(String relateCode,ResponseCallback callback){
        this.callback = callback;
        String url = AppConfig.getInstance().getUrl("getInfoUrl")+"/fx/redeemCancel";

        Map<String,String> params = new HashMap<String, String>();
        // relateCode is the only value sent.
        params.put("relateCode",relateCode);

        this.request = createRequest(url,params,HttpMethod.GET);

        this.execute();
    }

    /**
     * 查询所持有的定期宝的赎回收益，手续费，回收到账日期
     * @param fundCode
     * @param relateCode
     * @param callback
     */
    public void queryEarlyRedeem(String fundCode,String relateCode,ResponseCallback callback){
        this.callback = callback;
        String url = AppConfig.getInstance().getUrl("getInfoUrl")+"/fin/earlyRedeem/";

        Map<String,String> params = new  HashMap<String, String>();

        // Both values go into the path and the map stays empty. For example, fundCode "F1" and
        // relateCode "R2" give the base URL plus "/fin/earlyRedeem/F1/R2". Neither value is
        // escaped here, so a slash inside either one adds another path segment.
        this.request = createRequest(url+fundCode+"/"+relateCode,params,HttpMethod.GET);

        this.execute();
    }

    /**
     * 查询持有的天天爱存的转让状态
     * @param enFundCode
     * @param callback
     */
    public void queryTransferRepeal(String enFundCode,ResponseCallback callback){
        this.callback = callback;
        // The path ends in a slash, but enFundCode goes in the parameter map, not into the path as
        // in queryEarlyRedeem.
        String url = AppConfig.getInstance().getUrl("getInfoUrl")+"/financial/user/transferRepealQuery/";

        Map<String ,String> params = new HashMap<String, String>();
        params.put("enFundCode",enFundCode);

        this.request = createRequest(url,params,HttpMethod.GET);

        this.execute();
    }

    /**
     * 查询持仓的转让信息（可转让份数、最高折让率、单价、手续费率）
     */
    public void queryTransferInfo(String fundCompany, String fundCode, ResponseCallback callback) {
        this.callback = callback;
        String url = AppConfig.getInstance().getUrl("getInfoUrl") + "/user/trans/info";

        Map<String, String> params = new HashMap<String, String>();
        // Sends the same fundCompany and fundCode keys that submitDefer uses.
        params.put("fundCompany", fundCompany);
        params.put("fundCode", fundCode);

        this.request = createRequest(url, params, HttpMethod.GET);

        this.execute();
    }

}
