/*
 * Lets the user view and copy the app's WeChat, QQ or Weibo account. Each row click records the
 * chosen type, shows a dialog with the matching account text and logs an analytics event. The
 * dialog buttons use WatchUsCopyListener and WatchUsDismissListener, both built with this
 * activity.
 */
package com.bridelia.pay.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class WatchUsActivity extends BaseActivity {
	/**
	 * Markers for the chosen account, compared only with equals in showCopyDialog.
	 */
	private static final String TYPE_WEIXIN = "TYPE_WEIXIN";
	private static final String TYPE_QQ = "TYPE_QQ";
	private static final String TYPE_WEIBO = "TYPE_WEIBO";

	/**
	 * Defaults to WeChat until a row is clicked.
	 */
	private String selectedType = TYPE_WEIXIN;

	String accountText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_us);
		ViewUtils.inject(this);
	}

	/**
	 * Created once when the activity is constructed and shared by every dialog it shows.
	 */
	private DialogInterface.OnClickListener copyListener = new WatchUsCopyListener(this);

	private DialogInterface.OnClickListener cancelListener = new WatchUsDismissListener(this);

	@OnClick(R.id.tr_watch_us_weixin)
	public void onWeixinClick(View view) {
		selectedType = TYPE_WEIXIN;
		showCopyDialog();
		MobclickAgent.onEvent(this, "1505");
	}

	@OnClick(R.id.tr_watch_us_qq)
	public void onQQClick(View view) {
		selectedType = TYPE_QQ;
		showCopyDialog();
		MobclickAgent.onEvent(this, "1506");
	}

	@OnClick(R.id.tr_watch_us_weibo)
	public void onWeiboClick(View view) {
		selectedType = TYPE_WEIBO;
		showCopyDialog();
		MobclickAgent.onEvent(this, "1507");
	}

	/*
	 * 显示复制对话框
	 */
	private void showCopyDialog() {
		// Any type other than WeChat or QQ falls through to the Weibo text.
		if (TYPE_WEIXIN.equals(selectedType)) {
			accountText = getResources().getString(R.string.title_security_weixin);
		} else if (TYPE_QQ.equals(selectedType)) {
			accountText = getResources().getString(R.string.title_security_qq);
		} else {
			accountText = getResources().getString(R.string.title_security_weibo);
		}

		// accountText is kept in a field, not handed to the listeners, so it always holds the text
		// of the last dialog shown.
		new AlertDialog.Builder(this).setTitle("").setMessage(accountText).setPositiveButton("复制", copyListener).setNegativeButton("取消", cancelListener).show();
	}
}
