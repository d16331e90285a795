/*
 * Builds and sends read-side requests for bank lists, SMS messages, reservations, recommended and
 * transfer lists, product details, advertisements and partner banks. Each method joins the
 * GET_INFO_URL base from AppConfig with an endpoint and builds the request into the inherited
 * httpRequest field. It then stores the callback in responseCallback and calls execute, so a new
 * call on the same instance replaces the previous request and callback. Detail and list queries
 * without parameters use buildUrlRequest; the others pass a parameter map to buildRequest.
 */
package com.bridelia.data.pay;

import android.annotation.SuppressLint;

import com.bridelia.data.core.AppConfig;
import com.bridelia.data.core.HttpDelegate;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @description:交易相关的查询请求
 */
@SuppressLint("DefaultLocale")
public class QueryHttpDelegate extends HttpDelegate {

    /**
     * 请求绑定银行列表
     * @param fundAccount 理财账号
     * @param callback
     */
    public void queryUserBanks(String fundAccount, ResponseCallback callback) {
        responseCallback = callback;
        String url = AppConfig.getInstance().getValue(UrlKeys.GET_INFO_URL) + "/user/banks";
        Map<String, String> params = new HashMap<>();
        params.put("fundAccount", fundAccount);
        httpRequest = buildRequest(url, params, HttpMethod.GET);
        execute();
    }

    /**
     * 请求手机短信接口
     * @param fundCode		基金代码
     * @param clientMobile	手机号码
     * @param callback
     */
    public void queryMobileMessage(String fundCode, String clientMobile, ResponseCallback callback) {
        responseCallback = callback;
        String url = AppConfig.getInstance().getValue(UrlKeys.GET_INFO_URL) + "/mobileMessage";
        Map<String, String> params = new HashMap<>();
        params.put("fundCode", fundCode);
        params.put("clientMobile", clientMobile);
        httpRequest = buildRequest(url, params, HttpMethod.GET);
        execute();
    }

    /**
     * 提交预约申请接口
     * @param clientMobile	申请手机号
     * @param fundCode		基金代码
     * @param fundName		基金名称
     * @param clientName	客户姓名
     * @param callback
     */
    public void reserveFund(String clientMobile, String fundCode, String fundName,
                            String clientName, ResponseCallback callback) {
        String url = AppConfig.getInstance().getValue(UrlKeys.GET_INFO_URL) + "/reserve/";
        Map<String, String> params = new HashMap<>();
        // uid is added only for a logged-in user; a guest reservation carries only the form
        // fields.
        if (UserManager.getInstance().isLoggedIn()) {
            params.put("uid", UserManager.getInstance().currentUser.userId);
        }
        params.put("clientMobile", clientMobile);
        params.put("fundCode", fundCode);
        params.put("fundName", fundName);
        params.put("os", "android");//系统
        params.put("source", "1");
        params.put("clientName", clientName);
        httpRequest = buildRequest(url, params, HttpMethod.POST);
        responseCallback = callback;
        execute();
    }

    /**
     * 推荐列表请求接口，不分页
     * group 参数不参与请求，始终查询所有分组的产品
     */
    public void queryRecommended(String kind, String flag, String group,
                                 ResponseCallback callback) {
        // Passing -1 for both paging values and null for group leaves all three out of the
        // request.
        queryRecommendedPage(kind, flag, null, -1, -1, callback);
    }

    /**
     * 推荐列表分页请求接口
     * kind 为 transfer 时请求转让列表，否则请求推荐列表并传入 kind 和 flag
     * group 不为空时，则只查询所选分组的产品
     * currentPage：当前页码，小于0为忽略该参数
     * pageCount：每页记录数，小于0为忽略该参数
     */
    public void queryRecommendedPage(String kind, String flag, String group, int currentPage, int pageCount,
                                     ResponseCallback callback) {
        String baseUrl = AppConfig.getInstance().getValue(UrlKeys.GET_INFO_URL);
        String url;
        Map<String, String> params = new HashMap<>();
        // kind is dereferenced, so it must not be null. The transfer list sends neither kind nor
        // flag.
        if (kind.equals(ProductItemVO.TYPE_LIST_TRANSFER)) {
            url = baseUrl + "/online/pages/transdeal";
        } else {
            url = baseUrl + "/newRecommended";
            params.put("kind", kind);
            params.put("flag", flag);
        }
        if (group != null) {
            params.put("group", group);
        }
        // The checks are >= 0, so page 0 and a count of 0 are still sent. Example: ("fix", "1",
        // null, 0, 20) on the recommended path sends kind, flag, currentPage=0 and pageCount=20.
        if (currentPage >= 0) {
            params.put("currentPage", String.valueOf(currentPage));
        }
        if (pageCount >= 0) {
            params.put("pageCount", String.valueOf(pageCount));
        }
        httpRequest = buildRequest(url, params, HttpMethod.GET);
        responseCallback = callback;
        execute();
    }

    /**
     * 查询定期理财产品详情
     * @param fundCode	基金代码
     * @param callback
     */
    public void queryFixedProduct(String fundCode, ResponseCallback callback) {
        // The code goes into the path, not into a query parameter.
        String url = AppConfig.getInstance().getValue(UrlKeys.GET_INFO_URL) + "/fix/" + fundCode;
        httpRequest = buildUrlRequest(url);
        responseCallback = callback;
        execute();
    }

    /**
     * 查询活期产品详情
     * @param fundCode 基金代码
     * @param fundCompany 公司代码
     * @param callback
     */
    public void queryCurrentProduct(String fundCode, String fundCompany, ResponseCallback callback) {
        // Company comes before code in the path, the same order as queryFundDetail in
        // PayHttpDelegate.
        String url = AppConfig.getInstance().getValue(UrlKeys.GET_INFO_URL) + "/current/"
                + fundCompany + "/" + fundCode;
        httpRequest = buildUrlRequest(url);
        responseCallback = callback;
        execute();
    }

    /**
     * 请求广告列表
     * @param callback
     */
    public void queryAdvertisements(ResponseCallback callback) {
        String url = AppConfig.getInstance().getValue(UrlKeys.GET_INFO_URL) + "/advertisement/list";
        httpRequest = buildUrlRequest(url);
        responseCallback = callback;
        execute();
    }

    /**
     * 请求合作银行列表
     * @param callback
     */
    public void queryCooperativeBanks(ResponseCallback callback) {
        String url = AppConfig.getInstance().getValue(UrlKeys.GET_INFO_URL) + "/cooperativebank";
        httpRequest = buildUrlRequest(url);
        responseCallback = callback;
        execute();
    }
}
