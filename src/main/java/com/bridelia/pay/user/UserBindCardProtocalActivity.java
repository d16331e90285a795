/*
 * Shows an agreement page in a WebView, titled according to the Intent's type extra. On each
 * resume it sets the title and loads a URL built from the getInfoUrl config value, the current
 * user's id and token, and the same type. A signed-in user must therefore exist before this screen
 * resumes.
 */
package com.bridelia.pay.user;

import android.os.Bundle;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.data.core.AppConfig;
import com.bridelia.data.user.UserManager;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BaseActivity;

/**
 * 绑定银行卡所看的使用协议界面
 * 
 */
public class UserBindCardProtocalActivity extends BaseActivity {
	/**
	 * These three values are the type extras that showTitle recognises, and they are also passed
	 * through as the URL's type parameter.
	 */
	public static final String TYPE_SERVICE = "service";
	public static final String TYPE_REGISTER = "register";
	public static final String TYPE_NOTICE = "notice";

	@ViewInject(R.id.tv_buy_protocal_webview)
	private WebView webView;

	@ViewInject(R.id.ab_buy_protocal)
	private BaseActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindcard_protocal);
		ViewUtils.inject(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String type = getIntent().getStringExtra("type");
		showTitle(type);
		// 在WebView中加载协议页面
		webView.loadUrl(AppConfig.getInstance().getValue("getInfoUrl")
				+ "/user/spirit/agreement?&uid="
				+ UserManager.getInstance().currentUser.userId + "&token="
				+ UserManager.getInstance().currentUser.token + "&type="
				+ type);
	}

	private void showTitle(String type) {
		// A null or unrecognised type keeps this default, which is also the service title.
		String title = "示例理财使用协议";
		if (TYPE_SERVICE.equals(type)) {
			title = "示例理财使用协议";
		} else if (TYPE_REGISTER.equals(type)) {
			title = "电子交易服务协议";
		} else if (TYPE_NOTICE.equals(type)) {
			title = "投资人权益须知";
		}
		actionBar.setTitle(title);
	}

}
