/*
 * Shows an identity-verification guide and, on submit, moves on to the photo-taking page. The
 * three text blocks are HTML strings converted with Html.fromHtml after view injection. The submit
 * button checks the API level and then camera support before starting
 * UserIdentifyTakePicturesActivity, and shows a toast instead when either check fails.
 */
package com.bridelia.pay.user.bank;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;

public class UserIdentifyGuideActivity extends BaseActivity{
	
	@ViewInject(R.id.tv_identify_tip_title) private TextView titleView;
	@ViewInject(R.id.tv_identify_tip_content) private TextView contentView;
	@ViewInject(R.id.tv_identify_tip_detail) private TextView detailView;
	
	/**
	 * Rendered through Html.fromHtml, so "<br/>" breaks lines and "&lt;"/"&gt;" show as literal
	 * angle brackets.
	 */
	private String contentHtml = "◆为什么要进行身份验证？<br/>"
			+"◆身份证验证是为保障用户账户安全而推出的身份审核、验证服务！用户需要按要求拍摄身份证的照片信息（包括 "
			+"身份证正反面，以及本人手持身份证照片）<br/>"
			+"◆我们会在一个工作日内审核，请留意消息通知！";
	/**
	 * Has no markup but still goes through Html.fromHtml like the other two blocks.
	 */
	private String titleHtml = "温馨提示： 您目前还不是认证用户";
	
	/**
	 * Each line starts with two spaces; every line but the last ends in a break.
	 */
	private String detailHtml = 
	"  &lt;确保身份证上的信息没有被遮挡&gt;<br/>"+
	"  &lt;避免证件与头部重叠&gt;<br/>"+
	"  &lt;确保身份证内容完整清晰&gt;";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identify_guide);
		ViewUtils.inject(this);
		
		// Must follow ViewUtils.inject, which fills the three TextView fields.
		titleView.setText(Html.fromHtml(titleHtml));
		contentView.setText(Html.fromHtml(contentHtml));
		detailView.setText(Html.fromHtml(detailHtml));

	}

	@OnClick(R.id.btn_identify_guide_submit)
	public void submitBtnClick(View v){
		
		// API level 8 and below stop here with a toast, before the camera check.
		if (Build.VERSION.SDK_INT <= 8){
			showShortToast("您的系统版本过低，请上官网上传照片");
			return;
		}

		// Without a camera feature the user gets a toast and stays on this page.
		if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			Intent intent = new Intent(this,UserIdentifyTakePicturesActivity.class);
			startActivity(intent);
		}
		else{
			showShortToast("您的手机没有摄像头");
		}
	}
}
