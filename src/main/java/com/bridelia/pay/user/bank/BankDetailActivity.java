/*
 * Shows one bound bank card's details and offers raise-limit, change and delete actions. onResume
 * reads the BankInfoVO passed as the "bankVO" extra and fills in the name, masked number,
 * HTML-coloured limits and logo. Which buttons appear depends on how many entries AssetsManager's
 * bank list holds and on the card's own flags. Deleting runs in stages: the delete button opens a
 * password dialog, and once BaseActivity delivers a cipher key and random number through
 * onRandomNumberReceived, submitWithPassword reads the password and sends the cancel request to
 * the shared requestCallback.
 */
package com.bridelia.pay.user.bank;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.util.MobileMasker;
import com.bridelia.util.MoneyFormatter;
import com.bridelia.data.core.AppConfig;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.pay.BankInfoVO;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserRequest;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.components.BankImageCache;
import com.bridelia.pay.components.CustomAlertDialog;
import com.bridelia.pay.components.ImageLoadTask;

import java.util.List;

/**
 * 我的账户->银行卡列表->银行卡详情页面
 */
public class BankDetailActivity extends BaseActivity {
	// 实体类
	private BankInfoVO bankInfo;
	// 控件

	@ViewInject(R.id.tv_bank_detail_name)
	private TextView bankNameText;
	@ViewInject(R.id.tv_bank_detail_num)
	private TextView bankNumText;
	@ViewInject(R.id.tv_detail_bank_dbxe)
	private TextView singleLimitText;
	@ViewInject(R.id.tv_detail_bank_mrxe)
	private TextView dailyLimitText;
	@ViewInject(R.id.im_bank_detail_logo)
	private ImageView logoImage;

	@ViewInject(R.id.btn_bank_detail_change)
	private Button changeButton;
	@ViewInject(R.id.btn_bank_detail_delete)
	private Button deleteButton;
	@ViewInject(R.id.btn_bank_detail_rise)
	private Button riseButton;
	// dialog
	CustomAlertDialog passwordDialog = null;
	private String improveTipMessage = "您好！由于提升卡额度需要配合U盾使用,如果需要提升卡的支付额度,请使用PC登录www.paysite.example,登录后进入我的账户,在银行卡管理中进行相关操作。";
	private String mobileOnlyTipMessage = "该卡暂不支持手机端操作，请您访问www.paysite.example登陆网站账户进行该操作。";
	/**
	 * Set each time showPasswordDialog builds a dialog and dereferenced later by
	 * submitWithPassword, so a submit depends on a dialog having been built first.
	 */
	private cn.passguard.a passwordView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assets_bank_detail);
		ViewUtils.inject(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// The extra is read again on every resume; without it bankInfo keeps its earlier value,
		// and while that is null nothing is drawn.
		if (intent.hasExtra("bankVO")) {
			bankInfo = (BankInfoVO) intent.getSerializableExtra("bankVO");
		}
		if (bankInfo != null) {
			showBankInfo();
		}
	}

	/**
	 * 提升额度提示
	 * 
	 * @param view
	 */
	@OnClick(R.id.btn_bank_detail_rise)
	public void showImproveTip(View view) {
		new AlertDialog.Builder(this).setMessage(improveTipMessage)
				.setPositiveButton("确定", null).create().show();
	}

	/**
	 * 删除该绑卡
	 * 
	 * @param view
	 */
	@OnClick(R.id.btn_bank_detail_delete)
	public void deletedBankCard(View view) {
		showPasswordDialog();
	}

	/**
	 * Receives the result of the cancelBankCard request that submitWithPassword sends.
	 */
	private ResponseCallback requestCallback = new DeleteBankCallback(this);

	/**
	 * 更换绑卡
	 * 
	 * @param view
	 */
	@OnClick(R.id.btn_bank_detail_change)
	public void changeBankCark(View view) {
		Intent intent = null;
		// A supportMobile of "0" means the card can't be changed from the phone, so only the tip
		// dialog appears and no activity starts.
		if ("0".equals(bankInfo.supportMobile)) {
			new AlertDialog.Builder(this).setMessage(mobileOnlyTipMessage)
					.setPositiveButton("确定", null).create().show();
			return;
		} else {
			// Identification state 0 opens the add-card page prefilled with this card's bank,
			// province and city, and names the card list as the page that started it. State 1
			// means review is pending, so only a toast shows. Any other value sends the user to
			// identity verification first.
			int state = UserManager.getInstance().getIdentificationStateCode();
			if (state == 0) {
				intent = new Intent(this, BankAddBankCardActivity.class);
				intent.putExtra("startActivity",
						BankListInUserCenterActivity.class.getName());
				intent.putExtra("bankNo", bankInfo.bankNo);
				intent.putExtra("cityNo", bankInfo.cityBranch);
				intent.putExtra("provinceNo", bankInfo.provinceBranch);
			} else if (state == 1) {// 身份认证审核中
				showShortToast("正在审核您提交的身份认证,请耐心等候,有结果会及时告知。");
				return;
			} else {
				intent = new Intent(this, UserIdentifyGuideActivity.class);
			}
		}
		startActivity(intent);
	}

	/**
	 * 根据后台的字段对显示做一些处理
	 */
	private void showBankInfo() {
		// 基本字段
		bankNameText.setText(bankInfo.bankName);
		bankNumText.setText("尾号：" + bankInfo.asteriskedBankAccount);
		String singleLimit = MoneyFormatter.format(bankInfo.singleLimit);
		String dailyLimit = MoneyFormatter.format(bankInfo.dailyCumulativeLimit);
		String dailyMoneyValue;
		String singleMoneyValue;
		// HCZF账户显示无限额
		if (bankInfo.bankNo.equals("HCZF")) {
			singleMoneyValue = "无限额" + "</font>";
			dailyMoneyValue = "无限额" + "</font>";
		} else {
			singleMoneyValue = singleLimit + "</font>" + "元";
			dailyMoneyValue = dailyLimit + "</font>" + "元";
		}

		singleLimitText
				.setText(Html
						.fromHtml("单笔限额  :&nbsp;&nbsp;<font color=\"#f5508a\">"
								+ singleMoneyValue));
		dailyLimitText
				.setText(Html
						.fromHtml("每日限额  :&nbsp;&nbsp;<font color=\"#f5508a\">"
								+ dailyMoneyValue));

		// 是否显示各按钮
		List<BankInfoVO> bankItemVOList = AssetsManager.getInstance().bankList;
		// Delete appears only when the bank list holds more than two entries. Change appears only
		// at exactly two entries and only for non-HCZF accounts, which also show raise when
		// supportIncrease is "1". This method only ever makes buttons visible and never hides
		// them.
		if (bankItemVOList != null && bankItemVOList.size() > 2) {
			deleteButton.setVisibility(View.VISIBLE);
		}
		if (!bankInfo.isHuachuangAccount()) {
			if (bankItemVOList != null) {
				if (bankItemVOList != null && bankItemVOList.size() == 2) {
					changeButton.setVisibility(View.VISIBLE);
				}
				if ("1".equals(bankInfo.supportIncrease)) {
					riseButton.setVisibility(View.VISIBLE);
				}
			}
		}

		// 加载银行logo
		loadLogo(bankInfo.bankLogo, logoImage);
	}

	private void loadLogo(String url, ImageView img) {
		// 设置Context
		BankImageCache.getInstance().setContext(this);
		// 拼接图片地址后从内存缓存中获取
		String serverAddr = AppConfig.getInstance().getValue("getInfoUrl");
		// A trailing "/" is dropped from the configured base address before the logo path is
		// appended, so a base ending in "/" and a path starting with "/" join with a single slash.
		if ("/".equals(serverAddr.substring(serverAddr.length() - 1))) {
			serverAddr = serverAddr.substring(0, serverAddr.length() - 1);
		}
		url = serverAddr + url;
		// A cached bitmap is shown at once; on a miss, an ImageLoadTask is handed the full URL and
		// the ImageView.
		Bitmap bitmap = BankImageCache.getInstance().getBitmap(url);
		if (bitmap == null) {
			ImageLoadTask task = new ImageLoadTask();
			task.execute(url, img);
		} else {
			img.setImageBitmap(bitmap);
		}
	}

	/**
	 * 密码框Dialog
	 */
	private void showPasswordDialog() {
		// A fresh dialog is built on every call unless one is already showing, which keeps
		// repeated taps on delete from stacking dialogs.
		if (passwordDialog == null || !passwordDialog.isShowing()) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View dialogView = layoutInflater.inflate(
					R.layout.login_for_hand_password, null);
			passwordDialog = new CustomAlertDialog(this,
					R.style.AlertDialogCustom);
			TextView accountView = (TextView) dialogView
					.findViewById(R.id.tv_login_pwd_title);
			accountView.setText("账号："
					+ MobileMasker.mask(UserManager.getInstance().currentUser.mobile, 3, 7));
			passwordView = (cn.passguard.a) dialogView
					.findViewById(R.id.et_dialog);
			passwordView.setShowPassword(true);
			passwordView.setButtonPress(true);
			passwordView.setHint("星河交易密码");
			passwordView.c();
			passwordDialog.setView(dialogView, 0, 0, 0, 0);
			// Touching outside doesn't dismiss the dialog; closing is left to the cancel button's
			// listener.
			passwordDialog.setCanceledOnTouchOutside(false);

			// 提交按钮
			Button submitButton = (Button) dialogView
					.findViewById(R.id.btn_dialog_submit);
			submitButton.setOnClickListener(new BankDetailSubmitListener(this));

			// 取消按钮
			Button closeButton = (Button) dialogView
					.findViewById(R.id.btn_dialog_cancel);
			closeButton.setOnClickListener(new BankDetailDismissListener(this));
			passwordDialog.show();
			// Gravity is applied to the window after show(), pinning the dialog to the top of the
			// screen.
			passwordDialog.getWindow().setGravity(Gravity.TOP);
		}
	}

	/**
	 * 密码控件获取随机数成功
	 */
	@Override
	protected void onRandomNumberReceived(String cipherKey, String rdm) {
		// This is the step that actually submits the deletion; showing the password dialog alone
		// sends nothing.
		submitWithPassword(cipherKey, rdm);
	}

	/**
	 * 密码控件获取随机数失败
	 */
	@Override
	protected void onRandomNumberFault(Object obj) {
		// On failure no request is sent, and the password dialog is left as it is.
		showShortToast(getResources().getString(R.string.tip_fault));

	}

	/**
	 * 删除银行卡
	 * 
	 * @param cipherKey
	 *            cipherKey
	 * @param rdm
	 *            服务端随机数
	 */
	private void submitWithPassword(String cipherKey, String rdm) {
		// The key delivered by onRandomNumberReceived is set on the input before its output is
		// read as the password.
		passwordView.setCipherKey(cipherKey);
		String pwd = passwordView.getOutput1();
		passwordView.f();
		// A loading overlay shows while the request runs. The card is identified by bankNo and the
		// full bankAccount, not by the asterisked number shown on screen.
		showLoadingOnTop();
		UserRequest request = new UserRequest();
	    request.cancelBankCard(pwd, bankInfo.bankNo, bankInfo.bankAccount, rdm, requestCallback);
	}
}
