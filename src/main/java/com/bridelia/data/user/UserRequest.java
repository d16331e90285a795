/*
 * Builds and sends the user account HTTP calls: login, password changes, verification codes,
 * registration, account opening, card binding and queries. Each method stores the caller's
 * callback in the inherited callback field, joins a path to the httpsUrl or getInfoUrl setting and
 * fills a parameter map. It passes that map to createRequest with POST or GET, saves the result in
 * the inherited request field and calls execute. Because callback and request are overwritten on
 * every call, they describe the latest request made on the instance.
 */
package com.bridelia.data.user;

import android.util.Log;

import com.bridelia.data.core.AppConfig;
import com.bridelia.data.core.HttpDelegate;
import com.bridelia.data.core.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;

public class UserRequest extends HttpDelegate {

	/* 登录 */
	public void login(String userName, String password, String randomToken, ResponseCallback callback) {
		this.callback = callback;
		// Every httpsUrl path in this class that ends in .decryption sends randomToken together
		// with a password.
		String url = AppConfig.getInstance().getValue("httpsUrl") + "/login.decryption";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uinfo", userName);
		params.put("password", password);
		params.put("randomToken", randomToken);
		request = createRequest(url, params, HttpMethod.POST);
		execute();
	}

	/* 忘记密码 */
	public void recoverPassword(String mobile, String vcode, String password, String randomToken,
			ResponseCallback callback) {
		this.callback = callback;
		// Sent to the httpsUrl host, while the vcode request that delivers the code goes to
		// getInfoUrl.
		String url = AppConfig.getInstance().getValue("httpsUrl") + "/vcode/password/recovery.decryption";
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("vcode", vcode);
		params.put("randomToken", randomToken);
		request = createRequest(url, params, HttpMethod.POST);
		execute();
	}

	/* 修改登陆密码 */
	public void modifyLoginPassword(String oldPassword, String newPassword, String randomToken,
			ResponseCallback callback) {
		this.callback = callback;
		String url = AppConfig.getInstance().getValue("httpsUrl") + "/user/password/modify.decryption";
		Map<String, String> params = new HashMap<String, String>();
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		params.put("randomToken", randomToken);
		request = createRequest(url, params, HttpMethod.POST);
		execute();
	}

	/* 修改交易密码 */
	public void modifyTradePassword(String oldPassword, String newPassword, String randomToken,
			ResponseCallback callback) {
		this.callback = callback;
		String url = AppConfig.getInstance().getValue("httpsUrl") + "/user/tranpwd/modify.decryption";
		Map<String, String> params = new HashMap<String, String>();
		// Unlike modifyLoginPassword, this sends the current password under the key password, not
		// oldPassword.
		params.put("password", oldPassword);
		params.put("newPassword", newPassword);
		params.put("randomToken", randomToken);
		request = createRequest(url, params, HttpMethod.POST);
		execute();
	}

	/* 发送修改密码验证码 */
	public void sendPasswordVcode(String mobile, ResponseCallback callback) {
		this.callback = callback;
		String url = AppConfig.getInstance().getValue("getInfoUrl") + "/vcode/mobile";
		Map<String, String> params = new HashMap<String, String>();
		// Uses the same endpoint as sendVcode, with the type fixed to password.
		params.put("type", "password");
		params.put("uinfo", mobile);
		request = createRequest(url, params, HttpMethod.POST);
		execute();
	}

	/* 发送验证码 */
	public void sendVcode(String mobile, String type, ResponseCallback callback) {
		this.callback = callback;
		String url = AppConfig.getInstance().getValue("getInfoUrl") + "/vcode/mobile";
		Map<String, String> params = new HashMap<String, String>();
		// type is passed through as given, so callers choose the code kind that sendPasswordVcode
		// fixes to password.
		params.put("type", type);
		params.put("uinfo", mobile);
		request = createRequest(url, params, HttpMethod.POST);
		execute();
	}

	/* 发送银行卡验证码 */
	public void sendBankCardVcode(String registerMobile, String reserveMobile, String idCard, String bankNo,
			String cardNo, String password, String randomToken, ResponseCallback callback) {
		this.callback = callback;
		// Card fields are renamed on the way out: idCard becomes certId and cardNo becomes
		// bankAccount; userType is always 0.
		String url = AppConfig.getInstance().getValue("getInfoUrl") + "/vcode/cards/";
		Map<String, String> params = new HashMap<String, String>();
		params.put("registerMobile", registerMobile);
		params.put("reserveMobile", reserveMobile);
		params.put("userType", "0");
		params.put("certId", idCard);
		params.put("password", password);
		params.put("bankNo", bankNo);
		params.put("bankAccount", cardNo);
		params.put("randomToken", randomToken);
		request = createRequest(url, params, HttpMethod.POST);
		execute();
	}

	/* 用户信息 */
	public void getUserInfo(String userId, String token, ResponseCallback callback) {
		this.callback = callback;
		// userId is used twice, in the path and as uid.
		// UserRequestParams adds uid and token only when they are absent, so these values are
		// kept.
		String url = AppConfig.getInstance().getValue("getInfoUrl") + "/user/" + userId;
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("uid", userId);
		request = createRequest(url, params, HttpMethod.GET);
		execute();
	}

	/* 持仓信息 */
	public void getPositionAsset(String userName, String idNo, String accountId, int currentPage,
			ResponseCallback callback) {
		this.callback = callback;
		String url = AppConfig.getInstance().getValue("getInfoUrl") + "/user/position/asset";
		// createUrlRequest takes only the URL, so no parameter map is built here.
		request = createUrlRequest(url);
		execute();
	}

	/* 交易记录 */
	public void getTransactionRecords(String stockType, int currentPage, int pageCount, ResponseCallback callback) {
		this.callback = callback;
		// The query string is built by hand. For example, stockType "A", page 1 and count 20 give
		// "mStockType=A&currentPage=1&pageCount=20".
		StringBuilder params = new StringBuilder();
		params.append("mStockType=" + stockType);
		params.append("&currentPage=" + currentPage);
		params.append("&pageCount=" + pageCount);
		String url = AppConfig.getInstance().getValue("getInfoUrl") + "/user/transactionrecord/list?" + params;
		request = createUrlRequest(url);
		execute();
	}

	/* 注册 */
	public void registerUser(String mobile, String password, String verifyCode, String friendID, String referrerId,
			ResponseCallback callback) {
		this.callback = callback;
		String url = AppConfig.getInstance().getValue("httpsUrl") + "/user/";
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("verifyCode", verifyCode);
		// Appending an empty string turns SOURCE_ANDROID into the text 2.
		params.put("source", UserVO.SOURCE_ANDROID + "");
		// friendID and referrerId are sent as given, under the keys friendId and referrerId.
		params.put("friendId", friendID);
		params.put("referrerId", referrerId);
		request = createRequest(url, params, HttpMethod.POST);
		execute();
	}

	/* 银联信息更新 */
	public void updateUnionpay(ResponseCallback callback) {
		this.callback = callback;
		String url = AppConfig.getInstance().getValue("httpsUrl") + "/user/unionpayUpdate/";
		Map<String, String> params = new HashMap<String, String>();
		// The chained assignment keeps a local handle on the request so its URI can be logged
		// after execute; the parameter map stays empty.
		HttpUriRequest uriRequest = request = createRequest(url, params, HttpMethod.POST);
		execute();
		Log.i("URL", uriRequest.getURI().toString());
	}

	/* 开户绑卡 */
	public void openAccount(String idNo, String clientName, String mobiletelephone, String password, String bankNo,
			String bankAccount, String gtTradePassword, String tiedCardType, String useType, String phoneNo,
			String provinceNo, String cityNo, String identifyingCode, ResponseCallback callback) {
		this.callback = callback;
		// Sends the identity, contact, card, region and verification data in one call, with idKind
		// fixed to 0.
		String url = AppConfig.getInstance().getValue("httpsUrl") + "/user/openAccount/";
		Map<String, String> params = new HashMap<String, String>();
		params.put("idNo", idNo);
		params.put("idKind", "0");
		params.put("clientName", clientName);
		params.put("mobiletelephone", mobiletelephone);
		params.put("password", password);
		params.put("bankNo", bankNo);
		params.put("bankAccount", bankAccount);
		params.put("gtTradePassword", gtTradePassword);
		params.put("tiedCardType", tiedCardType);
		params.put("useType", useType);
		params.put("phoneNo", phoneNo);
		params.put("provinceNo", provinceNo);
		params.put("cityNo", cityNo);
		params.put("identifyingCode", identifyingCode);
		HttpUriRequest uriRequest = request = createRequest(url, params, HttpMethod.POST);
		execute();
		Log.i("URL", uriRequest.getURI().toString());
	}

	/* 绑卡 */
	public void bindCard(String bankNo, String bankAccount, String identifyCode, String tiedCardType, String useType,
			String provinceNo, String cityNo, String password, String randomToken, ResponseCallback callback) {
		this.callback = callback;
		// Takes no identity fields, unlike openAccount, and sends randomToken alongside the
		// password.
		String url = AppConfig.getInstance().getValue("httpsUrl") + "/user/bindCard.decryption";
		Map<String, String> params = new HashMap<String, String>();
		params.put("password", password);
		params.put("bankNo", bankNo);
		params.put("bankAccount", bankAccount);
		params.put("identifyCode", identifyCode);
		params.put("tiedCardType", tiedCardType);
		params.put("useType", useType);
		params.put("provinceNo", provinceNo);
		params.put("cityNo", cityNo);
		params.put("randomToken", randomToken);
		HttpUriRequest uriRequest = request = createRequest(url, params, HttpMethod.POST);
		execute();
		Log.i("URL", uriRequest.getURI().toString());
	}

	/* 解绑 */
	public void cancelBankCard(String password, String bankNo, String bankAccount, String randomToken,
			ResponseCallback callback) {
		this.callback = callback;
		// Asks to unbind the card named by bankNo and bankAccount, sending password and
		// randomToken with it.
		String url = AppConfig.getInstance().getValue("httpsUrl") + "/user/cancel.decryption";
		Map<String, String> params = new HashMap<String, String>();
		params.put("password", password);
		params.put("bankNo", bankNo);
		params.put("bankAccount", bankAccount);
		params.put("randomToken", randomToken);
		HttpUriRequest uriRequest = request = createRequest(url, params, HttpMethod.POST);
		execute();
		Log.i("URL", uriRequest.getURI().toString());
	}

	/* 认证信息 */
	public void uploadIdentification(String positiveUrl, String reverseUrl, String handHoldingUrl,
			ResponseCallback callback) {
		this.callback = callback;
		// Posts three picture paths as picFrontPath, picReversePath and picHandPath; no image data
		// goes with this request.
		String url = AppConfig.getInstance().getValue("httpsUrl") + "/user/identifyall/";
		Map<String, String> params = new HashMap<String, String>();
		params.put("picFrontPath", positiveUrl);
		params.put("picReversePath", reverseUrl);
		params.put("picHandPath", handHoldingUrl);
		HttpUriRequest uriRequest = request = createRequest(url, params, HttpMethod.POST);
		execute();
		Log.i("URL", uriRequest.getURI().toString());
	}

	/* 获取强制更新版本信息 */
	public void getForceUpdateVersion(ResponseCallback callback) {
		this.callback = callback;
		String url = AppConfig.getInstance().getValue("getInfoUrl") + "/version/getForceUpdateVersion/";
		Map<String, String> params = new HashMap<String, String>();
		// A GET with an empty parameter map; the URI logged after execute is the one createRequest
		// built.
		HttpUriRequest uriRequest = request = createRequest(url, params, HttpMethod.GET);
		execute();
		Log.i("URL", uriRequest.getURI().toString());
	}
}
