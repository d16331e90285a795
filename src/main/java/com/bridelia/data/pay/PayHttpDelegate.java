/*
 * Builds and sends the payment, transfer, redemption and related query requests. Every method
 * follows the same steps: store the caller's callback in the inherited responseCallback field,
 * join a configured base URL from AppConfig with an endpoint path, fill a parameter map, assign
 * the result of buildRequest to the inherited httpRequest field, and call execute. Because both
 * fields belong to the instance, each call overwrites what the previous call set. Submissions that
 * read a DealParamsVO map its fields to the server's parameter names, and these differ between
 * endpoints for the same value, such as bankNo, bankCode or bankNoDk.
 */
package com.bridelia.data.pay;

import com.bridelia.data.core.AppConfig;
import com.bridelia.data.core.HttpDelegate;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.util.FormatUtils;

import java.util.HashMap;
import java.util.Map;

public class PayHttpDelegate extends HttpDelegate {
    /**
     * 产品认购/申购接口
     * @param dealParams
     * @param callback
     */
    public void submitSpiritBuy(DealParamsVO dealParams, ResponseCallback callback) {
        // In every method execute comes last, after both inherited fields hold this call's values.
        responseCallback = callback;
        // The first trade submissions use the HTTPS_URL base. The queries, and also
        // submitSpiritTransfer, submitTransBuy and repealTransfer, use GET_INFO_URL. Submissions
        // go by POST and queries by GET.
        String url = AppConfig.getInstance().getValue(UrlKeys.HTTPS_URL) + "/user/spirit/buy.decryption";//申购url
        Map params = new HashMap();
        params.put("payType", ""+dealParams.payType);//支付方式
        params.put("password", dealParams.password);//密码信息
        // A null or empty second password leaves gtFundPassword out of the request entirely.
        if (dealParams.password2 != null && !"".equals(dealParams.password2)) {//基金交易密码
            params.put("gtFundPassword", dealParams.password2);
        }
        params.put("bankNo", dealParams.bankNo);//银行编号
        params.put("bankAccount", dealParams.bankAccount);//银行卡号
        params.put("fundCode", dealParams.fundCode);//基金代码
        params.put("fundCompany", dealParams.fundCompany);//基金公司代码
        params.put("amount", dealParams.amount + "");//购买金额
        // The same amount goes out under both amount and balance.
        params.put("balance", dealParams.amount + "");//购买金额
        params.put("userEnableShare", dealParams.enableShare+"");//用户可用份额
        params.put("userEnableBalance", dealParams.enableBalance+"");//用户可用余额
        params.put("mobiletelephone", dealParams.mobile);//手机号码
        params.put("randomToken", dealParams.randomToken);//随机数
        // isRollover true sends 2; false sends 1.
        params.put("deferStatus", dealParams.isRollover?"2":"1");//到期是否展期
        // Cash-fund fields are sent for every pay type except PAY_TYPE_BANK.
        if (!DealParamsVO.PAY_TYPE_BANK.equals(dealParams.payType)) {
            params.put("cashFundCompany", dealParams.cashFundCompany);
            params.put("cashFundCode", dealParams.cashFundCode);
        }
        // Voucher fields need both useVoucher() and a non-null voucher; otherwise neither key is
        // sent.
        if (dealParams.useVoucher() && dealParams.voucher != null) {//代金券使用信息
            params.put("occurBalanceHb", dealParams.voucher.currentBalance + "");
            params.put("positionStrHb", dealParams.voucher.positionStr);//持仓串
        }
        httpRequest = this.buildRequest(url, params, HttpMethod.POST);
        execute();
    }

    /**
     * 金惠宝转入
     * @param dealParams
     * @param callback
     */
    public void submitJinhuibaoTransferIn(DealParamsVO dealParams, ResponseCallback callback) {
        responseCallback = callback;
        // Uses the same pay type, password, bank and cash-fund fields as a purchase, but sends no
        // second password and no voucher.
        String url = AppConfig.getInstance().getValue(UrlKeys.HTTPS_URL) + "/user/jinhuibao/zhuanru.decryption";
        Map params = new HashMap();
        params.put("payType", dealParams.payType + "");//支付方式
        params.put("password", dealParams.password);//密码信息
        params.put("balance", dealParams.amount + "");//转入金额
        params.put("bankNo", dealParams.bankNo);//银行编号
        params.put("bankAccount", dealParams.bankAccount);//银行卡号
        params.put("cashFundCompany", dealParams.cashFundCompany);//基金公司代码
        params.put("cashFundCode", dealParams.cashFundCode);//基金代码
        params.put("randomToken", dealParams.randomToken);//随机数
        httpRequest = this.buildRequest(url, params, HttpMethod.POST);
        execute();
    }

    /**
     * 转让产品买入接口
     * @param dealParams
     * @param callback
     */
    public void submitTransferBuy(DealParamsVO dealParams, ResponseCallback callback) {
        responseCallback = callback;
        String url = AppConfig.getInstance().getValue(UrlKeys.HTTPS_URL) + "/user/transferBuy/buy.decryption";//买入url
        Map params = new HashMap();
        params.put("payType", dealParams.payType + "");//支付方式
        params.put("password", dealParams.password);//密码信息
        if (dealParams.password2 != null && !"".equals(dealParams.password2)) {//基金交易密码
            params.put("gtFundPassword", dealParams.password2);
        }
        params.put("fundCode", dealParams.fundCode);//基金代码
        params.put("fundCompany", dealParams.fundCompany);//基金公司代码
        params.put("allotnoS", dealParams.allotnoS);//交易单号
        params.put("entrustAmount", dealParams.entrustAmount);//委托数量
        params.put("userEnableShare", dealParams.enableShare+"");//用户可用份额
        params.put("userEnableBalance", dealParams.enableBalance+"");//用户可用余额
        // On this endpoint the card fields travel under Dk-suffixed names.
        params.put("bankNoDk", dealParams.bankNo);//银行编号
        params.put("bankAccountDk", dealParams.bankAccount);//银行卡号
        params.put("entrustPrice", dealParams.entrustPrice);//委托价格
        params.put("tiedCardType", dealParams.tiedCardType);//卡号类型
        params.put("randomToken", dealParams.randomToken);//随机数
        if (!DealParamsVO.PAY_TYPE_BANK.equals(dealParams.payType)) {
            // Here the cash fund is named fundCompanyBack and fundCodeBack, not cashFundCompany
            // and cashFundCode.
            params.put("fundCompanyBack", dealParams.cashFundCompany);
            params.put("fundCodeBack", dealParams.cashFundCode);
        }
        if (dealParams.useVoucher() && dealParams.voucher != null) {
            params.put("occurBalanceHb", dealParams.voucher.currentBalance + "");//代金券使用金额
            params.put("positionStrHb", dealParams.voucher.positionStr);//持仓串
            // The subtraction runs before the string concatenation. So an amount of 1000 with a
            // voucher of 50 sends 950, while occurBalanceHb carries the 50. Without a voucher the
            // full amount is sent.
            params.put("occurBalance", dealParams.amount - dealParams.voucher.currentBalance +"");
        }else {
            params.put("occurBalance", dealParams.amount +"");
        }
        // chargeType is always 0. chargeTypeBack, also 0, is added only for the four JINHUI pay
        // types.
        params.put("chargeType", "0");//收费方式
        if (DealParamsVO.PAY_TYPE_JINHUI.equals(dealParams.payType) || DealParamsVO.PAY_TYPE_JINHUI_BANK.equals(dealParams.payType)
                || DealParamsVO.PAY_TYPE_JINHUI_BANK_VOUCHER.equals(dealParams.payType) || DealParamsVO.PAY_TYPE_JINHUI_VOUCHER.equals(dealParams.payType)) {
            params.put("chargeTypeBack", "0");
        }
        httpRequest = this.buildRequest(url, params, HttpMethod.POST);
        execute();
    }

    /**
     * 金惠宝转出
     * @param dealParams
     * @param callback
     */
    public void submitJinhuibaoTransferOut(DealParamsVO dealParams, ResponseCallback callback) {
        responseCallback = callback;
        String url = AppConfig.getInstance().getValue(UrlKeys.HTTPS_URL) + "/user/jinhuibao/zhuanchu.decryption";
        Map params = new HashMap();
        // Transfer-out sends no payType, and adds exceedflag, the SMS verifyCode and mobile.
        params.put("password", dealParams.password);//密码信息
        params.put("balance", dealParams.amount + "");//转出金额
        params.put("bankNo", dealParams.bankNo);//银行编号
        params.put("bankAccount", dealParams.bankAccount);//银行卡号
        params.put("cashFundCompany", dealParams.cashFundCompany + "");//基金公司代码
        params.put("cashFundCode", dealParams.cashFundCode + "");//基金代码
        params.put("randomToken", dealParams.randomToken);//随机数
        params.put("exceedflag", dealParams.exceedflag);//超额标志
        params.put("verifyCode", dealParams.verifyCode);//验证码信息
        params.put("mobile", dealParams.mobile);//手机号码
        httpRequest = this.buildRequest(url, params, HttpMethod.POST);
        execute();
    }

    /**
     * 活宝提现，同金惠宝转出
     */
    public void withdrawCurrent(DealParamsVO dealParams, ResponseCallback callback) {
        // Delegates entirely, so it hits the transfer-out endpoint with the same parameters and
        // overwrites the same fields.
        submitJinhuibaoTransferOut(dealParams, callback);
    }

    /**
     * 赎回接口
     * @param dealParams
     * @param callback
     */
    public void submitWithdraw(DealParamsVO dealParams, ResponseCallback callback) {
        responseCallback = callback;
        String url = AppConfig.getInstance().getValue(UrlKeys.HTTPS_URL) + "/user/withdraw.decryption";
        Map params = new HashMap();
        params.put("password", dealParams.password);//密码信息
        params.put("transAmt", dealParams.amount + "");//赎回金额
        // On this endpoint the card fields are named bankCode and cardNo.
        params.put("bankCode", dealParams.bankNo);//银行编号
        params.put("cardNo", dealParams.bankAccount);//银行卡号
        params.put("randomToken", dealParams.randomToken);//随机数
        // isQuickRedeem picks between the two DealParamsVO flag constants.
        params.put("withdrawType", dealParams.isQuickRedeem?DealParamsVO.REDEEM_FLAG_QUICK:DealParamsVO.REDEEM_FLAG_NORMAL);//到账模式 0为快速赎回; 1为普通赎回
        params.put("verifyCode", dealParams.verifyCode);//验证码信息
        params.put("mobile", dealParams.mobile);//手机号码
        httpRequest = this.buildRequest(url, params, HttpMethod.POST);
        execute();
    }

    /**
     * 查询快速赎回额度
     * @param callback
     */
    public void queryLimit(ResponseCallback callback) {
        responseCallback = callback;
        String url = AppConfig.getInstance().getValue(UrlKeys.GET_INFO_URL) + "/user/jinhuibao/limit/query";
        Map params = new HashMap();
        // Nothing is put in the map, so the query carries no parameters of its own.
        httpRequest = this.buildRequest(url, params, HttpMethod.GET);
        execute();
    }

    /**
     * 获取随机数
     * @param callback
     */
    public void queryRandomNumber(ResponseCallback callback) {
        responseCallback = callback;
        String url = AppConfig.getInstance().getValue(UrlKeys.GET_INFO_URL) + "/randomnumber";
        Map params = new HashMap();
        httpRequest = this.buildRequest(url, params, HttpMethod.GET);
        execute();
    }

    /**
     * 查询赎回预计到账时间
     * @param callback
     */
    public void queryWithdrawArrivalTime(ResponseCallback callback) {
        responseCallback = callback;
        String url = AppConfig.getInstance().getValue(UrlKeys.GET_INFO_URL) + "/user/withdraw/arrivaltime";
        Map params = new HashMap();
        httpRequest = this.buildRequest(url, params, HttpMethod.GET);
        execute();
    }

    /**
     * 查询限额
     * @param callback
     */
    public void queryBalanceLimit(ResponseCallback callback) {
        responseCallback = callback;
        String url = AppConfig.getInstance().getValue(UrlKeys.GET_INFO_URL) + "/user/balance/limit/query";
        Map params = new HashMap();
        httpRequest = this.buildRequest(url, params, HttpMethod.GET);
        execute();
    }

    /**
     * 金惠保转换提交
     * @param fundCode
     * @param fundCompany
     * @param shareCount
     * @param amount
     * @param passWord
     * @param randomToken
     * @param callback
     */
    public void submitSpiritTransfer(String fundCode, String fundCompany, int shareCount
            , double amount, String passWord, String randomToken, ResponseCallback callback) {
        responseCallback = callback;
        String url = AppConfig.getInstance().getValue(UrlKeys.GET_INFO_URL) + "/user/spirit/transfer.decryption";
        Map params = new HashMap();
        params.put("password", passWord);
        params.put("fundCompany", fundCompany);
        params.put("fundCode", fundCode);
        // The share count goes as plain int text. The amount is formatted by FormatUtils and any
        // commas it inserts are removed, so a formatted 12,345.60 would go out as 12345.60.
        params.put("occurShare", shareCount + "");
        params.put("occurBalance", FormatUtils.formatAmount(amount).replace(",", ""));
        params.put("randomToken", randomToken);
        httpRequest = this.buildRequest(url, params, HttpMethod.POST);
        execute();
    }

    /**
     * 转让产品交易接口
     * @param fundCode      	产品代码
     * @param fundCompany   	基金公司代码
     * @param entrustAmount 	委托数量
     * @param entrustPrice  	委托价格
     * @param occurBalance  	发生金额
     * @param fareSx        	手续费
     * @param ratioSx       	手续费率
     * @param password      	交易密码
     * @param randomToken   	随机数
     * @param callback
     */
    public void submitTransBuy(String fundCode, String fundCompany, String entrustAmount
            , String entrustPrice, String occurBalance, String fareSx
            , String ratioSx, String password, String randomToken, ResponseCallback callback) {
        responseCallback = callback;
        String url = AppConfig.getInstance().getValue(UrlKeys.GET_INFO_URL) + "/user/trans/buy.decryption";
        Map<String, String> params = new HashMap<String, String>();
        params.put("fundCode", fundCode);
        params.put("fundCompany", fundCompany);
        params.put("chargeType", "0");
        // Commas are removed from the amount fields, so each of these arguments must be non-null.
        // ratioSx is passed unchanged, and String.valueOf turns a null into the text null.
        params.put("entrustAmount", entrustAmount.replace(",", ""));
        params.put("entrustPrice", entrustPrice.replace(",", ""));
        params.put("occurBalance", occurBalance.replace(",", ""));
        params.put("fareSx", fareSx.replace(",", ""));
        params.put("ratioSx", String.valueOf(ratioSx));
        params.put("password", password);
        params.put("randomToken", randomToken);
        httpRequest = this.buildRequest(url, params, HttpMethod.POST);
        execute();
    }

    /**
     * 撤销交易接口，每个参数的最后一个字符会被去掉
     * @param allotnoS
     * @param names
     * @param entrustPrices
     * @param entrustStatus
     * @param callback
     */
    public void repealTransfer(String allotnoS, String names,
                               String entrustPrices, String entrustStatus, ResponseCallback callback) {
        responseCallback = callback;
        String url = AppConfig.getInstance().getValue(UrlKeys.GET_INFO_URL) + "/financial/user/transferRepeal";
        Map<String, String> params = new HashMap<String, String>();
        // Each argument must be non-empty, or substring throws StringIndexOutOfBoundsException.
        // Example: a1,a2, becomes a1,a2.
        params.put("allotnoS", allotnoS.substring(0, allotnoS.length() - 1));
        params.put("names", names.substring(0, names.length() - 1));
        params.put("entrustPrices", entrustPrices.substring(0, entrustPrices.length() - 1));
        params.put("entrustStatus", entrustStatus.substring(0, entrustStatus.length() - 1));
        httpRequest = this.buildRequest(url, params, HttpMethod.POST);
        execute();
    }
    /**
     * 金惠保产品详情
     * @param fundCode
     * @param fundCompany
     * @param callback
     */
    public void queryFundDetail(String fundCode, String fundCompany, ResponseCallback callback) {
        responseCallback = callback;
        // Company and code are path segments, so the params map stays empty.
        String url = AppConfig.getInstance().getValue(UrlKeys.GET_INFO_URL) + "/funds/detail/" + fundCompany + "/" + fundCode;
        Map params = new HashMap();
        httpRequest = buildRequest(url, params, HttpMethod.GET);
        execute();
    }

    /**
     * 金惠保到账时间
     * @param callback
     */
    public void queryJinhuibaoArrivalTime(ResponseCallback callback) {
        responseCallback = callback;
        String url = AppConfig.getInstance().getValue(UrlKeys.GET_INFO_URL) + "/user/jinhuibao/arrivalTime";
        Map params = new HashMap();
        httpRequest = buildRequest(url, params, HttpMethod.GET);
        execute();
    }

    /**
     * Queries by GET with only enFundCode; the repeal itself is sent by repealTransfer.
     */
    public void queryTransferRepeal(String enFundCode, ResponseCallback callback){
        responseCallback = callback;
        String url = AppConfig.getInstance().getValue(UrlKeys.GET_INFO_URL) + "/financial/user/transferRepealQuery";
        Map<String, String> params = new HashMap<String, String>();
        params.put("enFundCode", enFundCode);
        httpRequest = buildRequest(url, params, HttpMethod.GET);
        execute();
    }
}
