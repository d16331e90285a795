/*
 * Shows either the fixed about text or a pushed message, chosen once in onCreate from the
 * launching intent, and reports the page's resume and pause to MobclickAgent. ViewUtils.inject
 * must run after setContentView, so that the annotated fields find their views.
 */
package com.bridelia.pay.more;

import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * The about page. Opened from a push notification (extra "type" = "pushMessage") it shows the
 * pushed "message" instead of the description.
 */
public class AboutActivity extends BaseActivity {

	@ViewInject(R.id.actionbar_about)
	private BaseActionBar actionBar;

	@ViewInject(R.id.tv_about_desc)
	private TextView descView;

	/**
	 * The "type" extra; AboutClickListener reads it to choose where the return button goes.
	 */
	String source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ViewUtils.inject(this);

		source = getIntent().getStringExtra("type");
		if ("pushMessage".equals(source)) {
			descView.setText(getIntent().getStringExtra("message"));
		} else {
			descView.setText(getString(R.string.text_about_desc) + "\n\n" + getString(R.string.text_about_copyright));
		}
		// This replaces the bar's default back action, and the listener reads source, which is set
		// just above.
		actionBar.setReturnBtnOnClickListener(new AboutClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
