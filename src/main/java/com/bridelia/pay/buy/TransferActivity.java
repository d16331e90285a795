/*
 * Lets a user sell shares of a held fixed product. onResume takes the AssetsFixItemVO from the
 * intent, requests fund details and shows the name and available shares, capping the share field's
 * length. The typed share count drives the fee, accrued interest and total, which use chargeRatio,
 * lastCalcTime and the item's openPrice and incomeRatio. Confirm validates the input and calls
 * showLoading. The cipher key and token then reach onRandomNumberReceived, which encrypts the
 * password and submits the transfer with the computed total. Outcomes are shown on
 * BuyResultActivity.
 */
package com.bridelia.pay.buy;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.data.assets.AssetsFixItemVO;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.PayHttpDelegate;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.components.PasswordInput;
import com.bridelia.util.TimeProvider;

import java.util.Date;

public class TransferActivity extends BaseActivity {
	
	/**
	 * Fraction of the principal charged as the transfer fee. While it is zero, calcFee returns
	 * zero.
	 */
	double chargeRatio;
	@ViewInject(R.id.tv_transfer_name) private TextView nameText;
	@ViewInject(R.id.tv_transfer_discount_tip) private TextView countText;
	@ViewInject(R.id.et_transfer_count) private EditText countInput;
	@ViewInject(R.id.tv_transfer_charge) TextView chargeText;
	@ViewInject(R.id.tv_transfer_totalcount) TextView amountText;
	@ViewInject(R.id.btn_transfer_confirm)	private TextView confirmButton;
	@ViewInject(R.id.tv_transfer_price) TextView profitText;
	@ViewInject(R.id.et_transfer_password) private PasswordInput passwordInput;
	
	private AssetsFixItemVO fixItem;
	/**
	 * Epoch milliseconds from which interest accrues. calcAccruedInterest rounds it down to local
	 * midnight in place; repeating that gives the same value, so repeated calls do not shift it.
	 */
	long lastCalcTime;
	
	private TextWatcher countWatcher = new CountWatcher(this);
	private ResponseCallback submitCallback = new SubmitCallback(this);
	private ResponseCallback fundInfoCallback = new FundInfoCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer);
		ViewUtils.inject(this);
		
		setupInputs();
	}

    private void setupInputs() {
        countInput.addTextChangedListener(countWatcher);

        passwordInput.setShowPassword(true);
        passwordInput.setButtonPress(true);
        passwordInput.c();
    }
	
	@OnCheckedChange(R.id.cb_transfer_agree)
	public void onAgreementChecked(CompoundButton v, boolean isChecked) {
		// The confirm button is enabled only while the agreement box is checked.
		confirmButton.setEnabled(isChecked);
	}
	
	@OnClick(R.id.tv_transfer_protocal_baijiu)
	public void protocalClickHandler(View v) {
		Intent intent = new Intent(this, BuyProtocalActivity.class);
		intent.putExtra("code", fixItem.fundCode);
		intent.putExtra("type", BuyProtocalActivity.TYPE_TRANSFER);
		startActivity(intent);
	}
	
	@OnClick(R.id.btn_transfer_confirm)
	public void confirmClickHandler(View v) {
		if (this.validateInput()) {
			this.showLoading();
		}
	}

    /**
     * The checks run in order and stop at the first failure: an empty or "0" share count, then an
     * empty password, then a count above the item's enableShare.
     */
    private boolean validateInput() {
        boolean result = false;
   
        if ((countInput.getText() == null) || (countInput.getText().toString().isEmpty())
            || ("0".equals(countInput.getText().toString()))) {
            showShortToast("请输入转让份额 ");
        } else if (passwordInput.getText() == null || passwordInput.getText().toString().isEmpty()) {
            showShortToast("请输入密码 ");
        } else if (this.parseCount() > fixItem.enableShare) {
            showShortToast("转让份额超限 ");
        } else {
            result = true;
        }
        return result;
    }
	
	/**
	 * Returns 0 when the text is not a valid int, such as an empty field or a number too large for
	 * int, and logs the exception.
	 */
	private int parseCount() {
		int result = 0;
		
		try {
			result = Integer.parseInt(countInput.getText().toString());
		} catch (NumberFormatException e) {
			Log.e(this.getClass().toString(), e.getMessage(), e);
		}
		return result;
	}
	
	final double calcAccruedInterest() {//计算份额转让累计收益
		lastCalcTime = truncateToDay(lastCalcTime);
		
		// Days are counted between two local midnights, so part days are ignored. Example: a
		// lastCalcTime at 15:00 on day 1 and a current time of 09:00 on day 4 give 3 days.
		long days = (truncateToDay(TimeProvider.getCurrentTime()) - lastCalcTime) / (1000 * 60 * 60 * 24);
		
		// Simple interest on a 365-day year. Example: 100 shares at openPrice 1.0 and incomeRatio
		// 0.05 over 73 days give 73 × 100 × 1.0 × 0.05 / 365 = 1.0.
		return days * (this.parseCount() * fixItem.openPrice * fixItem.incomeRatio) / 365;
	}
	
	final double calcFee() {//计算份额转让费
		// Example: 100 shares at openPrice 1.0 with a chargeRatio of 0.002 give a fee of 0.2.
		return this.parseCount() * fixItem.openPrice * chargeRatio;
	}
	
	final double calcTotalAmount() {//计算总金额
		// Principal plus interest minus fee. With the figures above: 100 + 1.0 − 0.2 = 100.8. Each
		// part parses the share field again, so all three use its current text.
		return this.parseCount() * fixItem.openPrice + this.calcAccruedInterest() - this.calcFee();
	}
	
	@SuppressWarnings("deprecation")
	private long truncateToDay(long time) {
		Date date = new Date(time);
		// The deprecated setters work in the device's local time zone. They leave the
		// milliseconds, which are dropped here.
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);
		return date.getTime() / 1000 * 1000;
	}

    /**
     * The total is recomputed at submit time from the current share text and the current time, not
     * from any figure shown earlier.
     */
    private void submitTransfer(String cipherKey, String randomToken) {
        // 加密
        passwordInput.setCipherKey(cipherKey);
        String passwordOutput = passwordInput.getOutput1();
        passwordInput.clearInput();

        PayHttpDelegate request = new PayHttpDelegate();
        //基金交易--基金转让
        request.submitSpiritTransfer(fixItem.fundCode,                       //基金代码
                  fixItem.fundCompany,                    //基金公司
                  this.parseCount(),                        //转让份额
                  this.calcTotalAmount(),                   //总金额
                  passwordOutput,                           //密码
                  randomToken,                            //随机token
                  submitCallback);                          //回调方法
        showLoadingOnTop();
    }

    void showSubmitResult(Object response) {
        Intent intent = new Intent();
        // A message code of 0 counts as success; any other code passes the server's message on.
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing BuyResultActivity forward instead of
        // stacking a new one.
        if (BaseVO.getMessageCode(response) == 0) {
            intent.putExtra("isSuccess", true);
            intent.putExtra("resultText", "你的转让申请已成功提交！");
        } else {
            intent.putExtra("isSuccess", false);
            intent.putExtra("message", BaseVO.getMessage(response));
        }

        intent.putExtra("type", "13");
        intent.setClass(this, BuyResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Shows the generic fault text on the result screen under type "13", the same type used for a
     * submit result.
     */
    final void showFailure() {
        Intent intent = new Intent();
        intent.putExtra("isSuccess", false);
        intent.putExtra("message", getResources().getString(R.string.tip_fault));
        intent.putExtra("type", "13");
        intent.setClass(this, BuyResultActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onRandomNumberReceived(String cipherKey, String randomToken) {
        submitTransfer(cipherKey, randomToken);
    }

    @Override
    protected void onRandomNumberFault(Object result) {
        Intent intent = new Intent();
        intent.putExtra("isSuccess", false);
        intent.putExtra("message", getResources().getString(R.string.tip_fault));
        // This path uses result type "6", while the submit paths use "13".
        intent.putExtra("type", "6");
        intent.setClass(this, BuyResultActivity.class);
        startActivity(intent);
    }

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = this.getIntent();
		// While the intent carries an item, fund details are requested again on every resume.
		if (intent.hasExtra("item")) {
			fixItem = (AssetsFixItemVO)intent.getExtras().getSerializable("item");
			if (null != fixItem) {
				this.loadFundInfo();
				
				this.showFixItemInfo();
			}
		}
	}
	
	private void showFixItemInfo() {
		if (null != fixItem) {
			this.nameText.setText(fixItem.codesimpleName);
			countText.setText(fixItem.enableShare + "份");
			
			// maxLen is log10 of the available shares rounded up, and one more character is
			// allowed. Example: 250 shares give ceil(2.40) = 3, so the field accepts 4 characters.
			int maxLen = (int)Math.ceil(Math.log10(fixItem.enableShare));
			countInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLen + 1) });
		}
	}
	
	/**
     * 加载基金信息
     */
    private void loadFundInfo() {

        // Shows loading over the screen while the detail query runs; the answer goes to
        // fundInfoCallback.
        PayHttpDelegate request = new PayHttpDelegate();
        //基金交易--基金信息
        request.queryFundDetail(fixItem.fundCode, fixItem.fundCompany, fundInfoCallback);
        showLoadingOnTop();
    }
}
