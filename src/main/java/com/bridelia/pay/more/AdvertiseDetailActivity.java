/*
 * Shows an advertisement's detail page in a WebView and lets the user share it or jump to the
 * advertised product. onResume reads the AdvertisementVO from the itemVO intent extra and loads
 * its page; share, the detail openers and appendFriendId all read that field afterwards. Page
 * scripts call into JavascriptInterface to open product details or main-screen tabs, or to share.
 * Actions that need a signed-in user open the login screen with request code 7 and record
 * pendingAction, and onActivityResult replays that action when login returns RESULT_OK.
 */
package com.bridelia.pay.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.data.core.AppConfig;
import com.bridelia.data.pay.AdvertisementVO;
import com.bridelia.data.user.UserManager;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.common.WebViewHelper;
import com.bridelia.pay.common.WeixinShareHelper;
import com.bridelia.pay.components.BankImageCache;
import com.bridelia.pay.product.CurrentDetailActivity;
import com.bridelia.pay.product.FixedDetailActivity;
import com.bridelia.pay.product.ProjectDetailActivity;
import com.bridelia.pay.user.UserLoginActivity;
import com.umeng.socialize.controller.t;

public class AdvertiseDetailActivity extends BaseActivity {

	@ViewInject(R.id.ab_advertise_detail)
	private BaseActionBar actionBar = null;

	@ViewInject(R.id.detail_webview_view)
	private WebView webView;

	AdvertisementVO advertisement = null;

	View.OnClickListener shareClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			share();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertise_detail);
		ViewUtils.inject(this);
		BankImageCache.getInstance().setContext(this);
		// The JavaScript bridge is attached here, before any page is loaded in onResume.
		WebViewHelper.setupWebView(this, webView, new JavascriptInterface(), this.getString(R.string.package_name));
		actionBar.setRightBtnOnClickListener(shareClickListener);
	}

	/**
	 * Chooses among three cases using the login state, real-name verification and the ad's
	 * mustLoginWhenSharing flag. If the user is signed out and the flag is set, login opens and
	 * sharing is retried afterwards. If the user is signed in and the flag is set but the user is
	 * not verified, a confirmation is asked first. Any other combination shares at once. Each
	 * share sends the link, then the content text followed by the link.
	 */
	final void share() {
		if (!UserManager.getInstance().isLoggedIn() && advertisement.mustLoginWhenSharing) {
			openLogin();
			// Setting the action after starting login still works, because the login result is
			// delivered later on the same thread.
			pendingAction = ACTION_SHARE;
		} else if (UserManager.getInstance().isLoggedIn() && advertisement.mustLoginWhenSharing && !UserManager.getInstance().isRealNameVerified()) {
			final AlertDialog alert_dialog = new AlertDialog.Builder(this).create();
			alert_dialog.setTitle("温馨提示");
			alert_dialog.setMessage("您还没有绑卡，为确保您能够拿到现金红包，请及时到网站完成银行卡认证绑卡。");
			// Back and outside taps cannot dismiss the notice, so the user must pick a button;
			// Cancel does nothing.
			alert_dialog.setCancelable(false);
			alert_dialog.setCanceledOnTouchOutside(false);
			DialogInterface.OnClickListener spread_listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface p1, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:

						WeixinShareHelper.getInstance().share(appendFriendId(advertisement.shareUrl));
						WeixinShareHelper.getInstance().shareWithDefaultImage(advertisement.shareContent + appendFriendId(advertisement.shareUrl));
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						break;
					}
				}
			};
			alert_dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", spread_listener);
			alert_dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", spread_listener);
			alert_dialog.show();
		} else {
			WeixinShareHelper.getInstance().share(appendFriendId(advertisement.shareUrl));
			WeixinShareHelper.getInstance().shareWithDefaultImage(advertisement.shareContent + appendFriendId(advertisement.shareUrl));
		}
	}

	protected void onResume() {
		super.onResume();
		// Read on every resume, so the page reloads each time the screen returns to the front, for
		// example after login.
		advertisement = (AdvertisementVO) getIntent().getSerializableExtra("itemVO");
		WeixinShareHelper.getInstance().setActivity(this);
		if (advertisement != null) {
			webView.loadUrl(appendFriendId(advertisement.detailPageURL));
			actionBar.setTitle(advertisement.title);
		}
	}

	/**
	 * Adds the signed-in user's id as friendId only when the ad requires login for sharing; a null
	 * url is replaced by the webAppUrl config value with no id added. For user 42, /ad becomes
	 * /ad?friendId=42 and /ad?x=1 becomes /ad?x=1&friendId=42. advertisement must already be set
	 * when url is non-null.
	 */
	private String appendFriendId(String url) {
		if (url == null) {
			url = AppConfig.getInstance().getValue("webAppUrl");
		} else if (advertisement.mustLoginWhenSharing && UserManager.getInstance().isLoggedIn()) {
			if (url.indexOf("?") > 0) {
				url = url + "&friendId=" + UserManager.getInstance().currentUser.userId;
			} else {
				url = url + "?friendId=" + UserManager.getInstance().currentUser.userId;
			}
		}
		return url;
	}

	private void openCurrentDetail() {
		Intent intent = new Intent();
		intent.setClass(this, CurrentDetailActivity.class);
		startActivity(intent);
	}

	private void openFixedDetail() {
		Intent intent = new Intent();
		intent.putExtra("code", advertisement.code);
		intent.setClass(this, FixedDetailActivity.class);
		startActivity(intent);
	}

	private void openProjectDetail() {
		if (UserManager.getInstance().isLoggedIn()) {
			Intent intent = new Intent();
			intent.putExtra("code", advertisement.code);
			intent.setClass(this, ProjectDetailActivity.class);
			startActivity(intent);
		} else {
			pendingAction = ACTION_PROJECT;
			openLogin();
		}
	}

	private void openLogin() {
		Intent intent = new Intent();
		intent.setClass(this, UserLoginActivity.class);
		// Request code 7 is what onActivityResult matches before it resumes pendingAction.
		startActivityForResult(intent, 7);
		overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
	}

	private static String ACTION_CURRENT = "ACTION_CURRENT";
	private static String ACTION_FIXED = "ACTION_FIXED";
	private static String ACTION_PROJECT = "ACTION_PROJECT";
	private static String ACTION_SHARE = "ACTION_SHARE";

	private String pendingAction;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful login replays the pending action; a cancelled login leaves the screen
		// as it was.
		if (7 == requestCode && resultCode == Activity.RESULT_OK) {
			if (ACTION_CURRENT.equals(pendingAction)) {
				openCurrentDetail();
			} else if (ACTION_FIXED.equals(pendingAction)) {
				openFixedDetail();
			} else if (ACTION_SHARE.equals(pendingAction)) {
				share();
			} else if (ACTION_PROJECT.equals(pendingAction)) {
				openProjectDetail();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

		t ssoHandler = WeixinShareHelper.getInstance().getSsoHandler(requestCode);
		if (null != ssoHandler) {
			ssoHandler.a(requestCode, resultCode, data);
		}
	}

	/**
	 * Page scripts call these methods through the WebView bridge, which runs them off the UI
	 * thread.
	 */
	class JavascriptInterface {

		@android.webkit.JavascriptInterface
		public void outDetailFunction() {
			// Routes by product kind and type. Kind spirit with type unfix opens the
			// current-product screen, and spirit with any other type opens the fixed-product
			// screen. Kind project opens the project screen; any other kind, or no advertisement
			// yet, does nothing.
			if (advertisement != null) {
				if ("spirit".equals(advertisement.productKind)) {
					if ("unfix".equals(advertisement.type)) {
						openCurrentDetail();
					} else {
						openFixedDetail();
					}
				} else if ("project".equals(advertisement.productKind)) {
					openProjectDetail();
				}
			}
		}

		@android.webkit.JavascriptInterface
		public void outLicaiFunction() {
			Intent intent = new Intent();
			intent.putExtra(MainActivity.EXTRA_MAIN_TAB, MainActivity.TAB_LICAI);
			intent.setClass(AdvertiseDetailActivity.this, MainActivity.class);
			startActivity(intent);
		}

		@android.webkit.JavascriptInterface
		public void outTouziFunction() {
			Intent intent = new Intent();
			intent.putExtra(MainActivity.EXTRA_MAIN_TAB, MainActivity.TAB_TOUZI);
			intent.setClass(AdvertiseDetailActivity.this, MainActivity.class);
			startActivity(intent);
		}

		@android.webkit.JavascriptInterface
		public void outShareFunction() {
			// share may build and show a dialog, which has to happen on the UI thread, so the call
			// is posted there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					share();
				}
			});
		}
	}
}
