/*
 * Builds the 'more' tab: a version row, plus rows that open the feedback, follow-us, help and
 * about screens, check for updates or dial the service number. Clicks reach the @OnClick handlers
 * by view id, and every handler except the call handler also records an analytics event.
 * onCreateView sets the version title and creates and syncs a FeedbackAgent, which onFeedbackClick
 * uses later, so a feedback click needs the view created first. onResume and onPause report the
 * analytics session.
 */
package com.bridelia.pay.more;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.pay.R;
import com.bridelia.pay.common.AppUpdateManager;
import com.bridelia.pay.common.BaseFragment;
import com.bridelia.pay.components.IconTableRow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

public class MoreFragment extends BaseFragment {

	@ViewInject(R.id.tr_interactive_update)
	private IconTableRow versionRow;

	FeedbackAgent feedbackAgent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = getOrInflateView(inflater, R.layout.activity_interactive);
		initVersion();
		return mainView;
	}

	private void initVersion() {
		// The title shows the label followed by versionName, or only the label when the lookup
		// fails.
		versionRow.setTitle("当前版本：" + getVersionName());
		feedbackAgent = new FeedbackAgent(this.getBaseActivity());
		feedbackAgent.sync();
	}

	@OnClick(R.id.tr_interactive_feedback)
	public void onFeedbackClick(View view) {
		feedbackAgent.startFeedbackActivity();
		MobclickAgent.onEvent(getBaseActivity(), "1502");
	}

	@OnClick(R.id.tr_interactive_watch)
	public void onWatchUsClick(View view) {
		Intent intent = new Intent();
		intent.setClass(this.getBaseActivity(), WatchUsActivity.class);
		startActivity(intent);
		MobclickAgent.onEvent(getBaseActivity(), "1504");
	}

	@OnClick(R.id.tr_interactive_help)
	public void onHelpClick(View view) {
		Intent intent = new Intent();
		intent.setClass(this.getBaseActivity(), HelpActivity.class);
		startActivity(intent);
		MobclickAgent.onEvent(getBaseActivity(), "1501");
	}

	@OnClick(R.id.tr_interactive_about)
	public void onAboutClick(View view) {
		Intent intent = new Intent();
		intent.setClass(this.getBaseActivity(), AboutActivity.class);
		startActivity(intent);
		// The transition is applied right after startActivity, so it covers the opening of the
		// about screen.
		this.getActivity().overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
		MobclickAgent.onEvent(getBaseActivity(), "1503");
	}

	@OnClick(R.id.tr_interactive_update)
	public void onUpdateClick(View view) {
		AppUpdateManager.getInstance().initUpdate(this.getBaseActivity());
		MobclickAgent.onEvent(getBaseActivity(), "1508");
	}

	@OnClick(R.id.interactive_call_phone)
	public void onCallClick(View view) {
		String serviceNumber = getResources().getString(R.string.title_security_tel_value);
		// ACTION_CALL dials at once rather than opening the dialer, and it needs the CALL_PHONE
		// permission.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + serviceNumber)));
	}

	/* 获取APP版本 */
	private String getVersionName() {
		// Stays empty unless the lookup succeeds, so a missing package gives an empty name instead
		// of an exception.
		String versionName = "";
		try {
			versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(this.getClass().toString(), e.getMessage(), e);
		}
		return versionName;
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
}
