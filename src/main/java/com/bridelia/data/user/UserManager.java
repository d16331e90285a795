/*
 * Keeps the signed-in user in a lazily created singleton, tells registered listeners when that
 * user changes or logs out, and copies user fields into WebView cookies. setCurrentUser and the
 * update methods save the user through PendingUserHolder after giving it MyApplication as context.
 * logout first clears that holder, the asset cache and the hand password, then nulls the user.
 * Other classes such as UserRequestParams read currentUser directly, so a null value means logged
 * out everywhere.
 */
package com.bridelia.data.user;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.bridelia.util.StringUtils;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.AppConfig;
import com.bridelia.data.core.HttpDelegate;
import com.bridelia.data.pay.BankInfoVO;
import com.bridelia.pay.common.HandPasswordManager;
import com.bridelia.pay.common.MyApplication;
import com.bridelia.pay.user.PendingUserHolder;

import java.util.ArrayList;
import java.util.List;

/*
 * 用户管理类，取当前用户：UserManager.getInstance().currentUser
 * 当用户有更新时，可以通过 addListener、removeListener方法注册/注销监听器
 * */
public class UserManager {

	/**
	 * Null means logged out; isLoggedIn, syncCookies and UserRequestParams all branch on it.
	 */
	public UserVO currentUser;

	/**
	 * Holds no duplicates, because addListener checks first, and is notified in registration
	 * order.
	 */
	private List<UserListener> listeners;

	private static UserManager instance;

	/** Only one object of UserManager exists */
	private UserManager() {
		listeners = new ArrayList<UserListener>();
	}

	public void addListener(UserListener listener) {
		// indexOf compares with equals, so a listener already present is not added a second time.
		if (!(listeners.indexOf(listener) >= 0)) {
			listeners.add(listener);
		}
	}

	public void removeListener(UserListener listener) {
		listeners.remove(listener);
	}

	public static UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	public void logout() {
		PendingUserHolder.getInstance().clear();
		AssetsManager.getInstance().reset();
		HandPasswordManager.getInstance().resetHandPassword();
		// 清空缓存后置空当前用户，并通知所有监听器的 onLogout()
		currentUser = null;
		// Listeners run after currentUser is null, so a listener that calls isLoggedIn sees false.
		for (int i = 0; i < this.listeners.size(); i++) {
			this.listeners.get(i).onLogout();
		}
		// With no user set, this leaves only the appVersion and agent cookies after wiping the
		// rest.
		syncCookies(true);
	}

	/* 更新用户信息的同时更新缓存 */
	public void updateUserInfo(UserVO userInfo) {
		// Copies twelve fields onto the existing currentUser object instead of replacing it, so
		// token and operateCode keep their values and every holder of that object sees the change;
		// currentUser must already be set.
		if (userInfo != null) {
			currentUser.userId = userInfo.userId;
			currentUser.mobile = userInfo.mobile;
			currentUser.idNo = userInfo.idNo;
			currentUser.clientName = userInfo.clientName;
			currentUser.clientId = userInfo.clientId;
			currentUser.userSerialNo = userInfo.userSerialNo;
			currentUser.fundAccount = userInfo.fundAccount;
			currentUser.branchNo = userInfo.branchNo;
			currentUser.userName = userInfo.userName;
			currentUser.accountStatus = userInfo.accountStatus;
			currentUser.lastLoginAt = userInfo.lastLoginAt;
			currentUser.createAt = userInfo.createAt;

			// The context is set before every saveUser call in this class.
			PendingUserHolder.getInstance().setContext(MyApplication.getInstance());
			PendingUserHolder.getInstance().saveUser(currentUser);
		}
	}

	/* 更新认证信息的同时更新缓存 */
	public void updateOperateCode(String operateCode) {
		if (currentUser == null || operateCode == null || "".equals(operateCode)) {
			return;
		}
		currentUser.operateCode = operateCode;
		PendingUserHolder.getInstance().setContext(MyApplication.getInstance());
		PendingUserHolder.getInstance().saveUser(currentUser);
	}

	public void updateAccountStatus(int accountStatus) {
		if (currentUser != null) {
			currentUser.accountStatus = accountStatus;
			PendingUserHolder.getInstance().setContext(MyApplication.getInstance());
			PendingUserHolder.getInstance().saveUser(currentUser);
		}
	}

	public boolean isLoggedIn() {
		return currentUser != null;
	}

	/**
	 * Listeners are notified before the asset refresh. With saveFlag false the user is neither
	 * saved nor copied into cookies. A null newUser is passed on to listeners as it is.
	 */
	public void setCurrentUser(UserVO newUser, boolean saveFlag) {
		currentUser = newUser;
		// 通知监听currentUser变化的监听器
		for (int i = 0; i < this.listeners.size(); i++) {
			UserListener listener = this.listeners.get(i);
			listener.onUserChanged(currentUser);
		}
		AssetsManager.getInstance().refresh();
		if (saveFlag) {
			PendingUserHolder.getInstance().setContext(MyApplication.getInstance());
			PendingUserHolder.getInstance().saveUser(currentUser);
			syncCookies(true);
		}
	}

	/**
	 * Rebuilds the WebView cookies for the webAppUrl address from scratch: all cookies are
	 * removed, then one name=value cookie is set per user field, then the app version and agent.
	 * For example, userId u1 becomes the cookie userId=u1.
	 */
	public void syncCookies(Boolean flag) {

		CookieSyncManager.createInstance(MyApplication.getInstance().getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();

		String currentUrl = AppConfig.getInstance().getValue("webAppUrl");
		UserVO currentUser = getInstance().currentUser;

		// 允许 WebView 使用 Cookie，并清除旧的 Cookie
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();

		if (currentUser != null) {
			String cookieString = "userId=" + currentUser.userId;
			cookieManager.setCookie(currentUrl, cookieString);
			cookieString = "token=" + currentUser.token;
			cookieManager.setCookie(currentUrl, cookieString);
			cookieString = "userName=" + currentUser.userName;
			cookieManager.setCookie(currentUrl, cookieString);
			cookieString = "mobile=" + currentUser.mobile;
			cookieManager.setCookie(currentUrl, cookieString);
			cookieString = "accountStatus=" + currentUser.accountStatus;
			cookieManager.setCookie(currentUrl, cookieString);
			cookieString = "branchNo=" + currentUser.branchNo;
			cookieManager.setCookie(currentUrl, cookieString);
			cookieString = "fundAccount=" + currentUser.fundAccount;
			cookieManager.setCookie(currentUrl, cookieString);
			cookieString = "idNo=" + currentUser.idNo;
			cookieManager.setCookie(currentUrl, cookieString);
			cookieString = "clientName=" + currentUser.clientName;
			cookieManager.setCookie(currentUrl, cookieString);
			cookieString = "clientId=" + currentUser.clientId;
			cookieManager.setCookie(currentUrl, cookieString);
		}

		cookieManager.setCookie(currentUrl, "appVersion=" + HttpDelegate.getVersion());
		cookieManager.setCookie(currentUrl, "agent=AndroidApp");
		// sync writes the cookies set above from memory to storage.
		CookieSyncManager.getInstance().sync();
	}

	/* 是否已开户并绑卡 */
	public boolean isRealNameVerified() {
		if (getInstance().currentUser == null) {
			return false;
		} else {
			// True only for status 1; status 0 (account opened but no card bound) and any other
			// value give false.
			return getInstance().currentUser.accountStatus == UserVO.USER_STATUS_OPEN_ACCOUNT_AND_BINGING;
		}
	}

	/* @描述 获取认证状态 */
	public int getIdentificationStateCode() {
		// Needs a logged-in user. Maps operateCode 2 to 0, 1 or 0 to 1, and anything else to -1,
		// including the failure codes -1 and -2 and an empty code.
		String operateCode = getInstance().currentUser.operateCode;
		if (StringUtils.isNotEmpty(operateCode)) {
			if (UserVO.INDENTIFICATION_STATE_SUCCESS.equals(operateCode)) {
				return 0;
			} else if (UserVO.INDENTIFICATION_STATE_SUCCESS_ONE.equals(operateCode)
					|| UserVO.INDENTIFICATION_STATE_UNDER_WAY.equals(operateCode)) {
				return 1;
			} else {
				return -1;
			}
		}
		return -1;
	}

	/* @描述 获取认证状态 */
	public String getIdentificationStateText() {
		// Uses the same mapping as getIdentificationStateCode but returns text, and returns null
		// wherever that method returns -1.
		String operateCode = getInstance().currentUser.operateCode;
		String stateName = null;
		if (StringUtils.isNotEmpty(operateCode)) {
			if (UserVO.INDENTIFICATION_STATE_SUCCESS.equals(operateCode)) {
				stateName = "已认证";
			} else if (UserVO.INDENTIFICATION_STATE_SUCCESS_ONE.equals(operateCode)
					|| UserVO.INDENTIFICATION_STATE_UNDER_WAY.equals(operateCode)) {
				stateName = "认证中";
			}
		}
		return stateName;
	}

	/* @描述 是否有 HCZF 卡 */
	public boolean hasHczfBankCard() {
		boolean hasHczf = false;
		// A missing or empty bank list counts as no card; otherwise the first entry whose bankNo
		// is HCZF ends the scan.
		if (AssetsManager.getInstance().bankList == null) return false;
		for (BankInfoVO vo : AssetsManager.getInstance().bankList) {
			if ("HCZF".equals(vo.bankNo)) {
				hasHczf = true;
				break;
			}
		}
		return hasHczf;
	}
}
