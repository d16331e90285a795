/*
 * Shows whether the identity photo submission succeeded, based on the boolean isSuccess extra in
 * the starting intent. The confirm button leads back to the bank card list.
 */
package com.bridelia.pay.user.bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BaseActivity;

public class UserIdentifyUploadResultActivity extends BaseActivity {
	@ViewInject(R.id.ab_identify_result)
	private BaseActionBar actionBar;
	@ViewInject(R.id.tv_identify_state)
	private TextView stateText;// 状态信息
	@ViewInject(R.id.tv_identify_tip)
	private TextView tipText;// 成功后显示
	@ViewInject(R.id.tv_identify_tip_fail)
	private TextView failTipText; // 失败后显示
	@ViewInject(R.id.im_identify_state_sucess)
	private ImageView successIcon;// 成功状态图标
	@ViewInject(R.id.im_identify_state_fail)
	private ImageView failIcon; // 失败状态图标

	/**
	 * A missing extra reads as false, so the failure state is shown.
	 */
	private boolean isSuccess=false; //上传状态

	/**
	 * Attached to the action bar's return button in onCreate.
	 */
	private android.view.View.OnClickListener returnListener = new UploadResultClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identify_upload_result);
		ViewUtils.inject(this);
		actionBar.setReturnBtnOnClickListener(returnListener);
	}

	/**
	 * 返回绑定银行卡页面
	 */
	@OnClick(R.id.btn_identify_confirm)
	public void onConfirmBtnClick(View view) {
		goToBankList();
	}

	public void goToBankList() {
		Intent intent = new Intent();
		// With CLEAR_TOP and SINGLE_TOP, an existing bank list instance in the task comes to the
		// front and the activities above it, this one included, are closed, instead of a new list
		// being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(UserIdentifyUploadResultActivity.this, BankListInUserCenterActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The extra is read again on every resume. Each branch sets the status text, shows one
		// icon-and-tip pair and hides the other.
		isSuccess=getIntent().getBooleanExtra("isSuccess", false);
		if (isSuccess) {
			stateText.setText("已成功提交");
			successIcon.setVisibility(View.VISIBLE);
			tipText.setVisibility(View.VISIBLE);
			failTipText.setVisibility(View.GONE);
			failIcon.setVisibility(View.GONE);
		} else {
			stateText.setText("上传失败，请重试");
			successIcon.setVisibility(View.GONE);
			tipText.setVisibility(View.GONE);
			failTipText.setVisibility(View.VISIBLE);
			failIcon.setVisibility(View.VISIBLE);
		}
	}
}
