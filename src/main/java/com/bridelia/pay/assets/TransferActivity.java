/*
 * Lets the user offer a fixed-term holding for transfer: choose a share count and a discount rate,
 * see the price, total and fee, accept the rules and submit with a password. onResume takes the
 * item from the item extra once and asks queryTransferInfo for its transfer terms;
 * TransferInfoCallback receives the reply, and showFixItemInfo shows the name, limits and tips.
 * Two text watchers follow the count and discount inputs. recalculate turns unitPrice, annualRate,
 * remainDays, discountRate, count and chargeRate into the price texts sent with the order.
 * Submission runs from the onRandomNumberReceived hook after the confirm click passes validation,
 * and results are shown in BuyResultActivity.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.data.assets.AssetsDelegate;
import com.bridelia.data.assets.AssetsFixItemVO;
import com.bridelia.data.core.AppConfig;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.PayHttpDelegate;
import com.bridelia.pay.R;
import com.bridelia.pay.buy.BuyResultActivity;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.common.RelativeLayoutHasResizeHandler;
import com.bridelia.pay.components.PasswordInput;
import com.bridelia.pay.product.ProtocalWebViewActivity;
import com.bridelia.util.MoneyFormatter;
import com.bridelia.util.StringUtils;

public class TransferActivity extends BaseActivity {
	
	//转让产品详情
	private AssetsFixItemVO fixItem;
	
	//最多转让份额
	int availableCount;
	
	//单位价格
	double unitPrice;
	
	//手续费率
	float chargeRate;
	
	//申请折让率
	float discountRate = 0;
	
	//输入折让率的最大值
	float maxDiscountRate;

	//年化利率
	float annualRate;
	
	//剩余天数
	float remainDays;
	
	//转让份额
	int count;
	
	/**
	 * The formatted unit price from recalculate; it is sent with the order as it is and parsed
	 * back to compute totalText.
	 */
	private String priceText;
	
	/**
	 * The formatted total for count shares, from which chargeText is derived.
	 */
	private String totalText;
	
	/**
	 * The formatted fee. All three texts stay null until recalculate runs with a positive count.
	 */
	private String chargeText;
	
	@ViewInject(R.id.et_transfer_password)
	private PasswordInput passwordInput;
	
	@ViewInject(R.id.tv_transfer_name)
	private TextView nameText;
	
	@ViewInject(R.id.et_transfer_count)
	EditText countInput;
	
	@ViewInject(R.id.et_transfer_discount)
	EditText discountInput;
	
	@ViewInject(R.id.tv_transfer_discount_tip)
	private TextView discountTip;
	
	@ViewInject(R.id.tv_transfer_price)
	private TextView priceTextView;
	
	@ViewInject(R.id.tv_transfer_totalcount)
	private TextView totalCountText;
	
	@ViewInject(R.id.tv_transfer_charge)
	private TextView chargeTextView;
	
	@ViewInject(R.id.btn_transfer_confirm)
	private Button confirmButton;
	
	@ViewInject(R.id.tv_transfer_charge_tip)
	TextView chargeTip;
	
	@ViewInject(R.id.scroll_view_transfer)
	ScrollView scrollView;
	
	@ViewInject(R.id.ll_transfer_content_area)
	private RelativeLayoutHasResizeHandler contentArea;
	
	//转让份额输入框变化监听器
    private TextWatcher countWatcher = new PurchaseCountWatcher(this);
	
	//申请折让率输入框变化监听器
    private TextWatcher discountWatcher = new TransferPriceWatcher(this);
	
    /**
     * Receives the submitTransBuy result.
     */
    private ResponseCallback submitCallback = new TransferSubmitCallback(this);

	/**
	 * Receives the queryTransferInfo result.
	 */
	private ResponseCallback fixItemCallback = new TransferInfoCallback(this);
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        ViewUtils.inject(this);
        bindInputs();
    }
    
    private void bindInputs() {
    	// Watchers are added once, from onCreate; adding them again would run each one twice per
    	// edit.
    	countInput.addTextChangedListener(countWatcher);
    	discountInput.addTextChangedListener(discountWatcher);
        
    	passwordInput.setShowPassword(true);
        passwordInput.setButtonPress(true);
        passwordInput.c();
        passwordInput.setOnTouchListener(new TransferTouchListener(this));
		contentArea.setOnkeyboarddStateListener(new KeyboardVisibilityListener(this));
    }
    
    /**
     * 是否同意协议
     * */
    @OnCheckedChange(R.id.cb_transfer_agree)
    public void onAgreementChecked(CompoundButton compoundButton,
    		boolean isChecked) {
		// The confirm button follows the agreement box, so submitting requires the rules to be
		// accepted.
		confirmButton.setEnabled(isChecked);
    }
    
    /**
     * 显示《交易规则》
     * */
    
	@OnClick(R.id.tv_transfer_protocal_bridelia)
    public void protocalBrideliaClickHandler(View view) {
        Intent intent = new Intent(this, ProtocalWebViewActivity.class);
        // Both rule pages share the webAppUrl base from AppConfig and differ only in the type
        // query value.
        String url = AppConfig.getInstance().getValue("webAppUrl") + "/transfer/protocal?type=jinhui";
        intent.putExtra("title", "交易规则");
        intent.putExtra("url", url);
        startActivity(intent);
    }
    
    /**
     * 显示《转让细则》
     * */

	@OnClick(R.id.tv_transfer_protocal_baijiu)
    public void protocalBaijiuClickHandler(View view) {
        Intent intent = new Intent(this, ProtocalWebViewActivity.class);
        String url = AppConfig.getInstance().getValue("webAppUrl") + "/transfer/protocal?type=baijiu";
        intent.putExtra("title", "转让细则");
        intent.putExtra("url", url);
        startActivity(intent);
    }
	
	/**
     * 重新计算价格
     * */
    final void recalculate() {
		// With a count of 0 or less nothing is recomputed, and the views keep their previous text.
		if (count > 0) {
	    	// Dividing by 36500 treats annualRate as a percent over a 365-day year. Example:
	    	// unitPrice 100, annualRate 5, remainDays 73 gives 101. A discountRate of 2 then
	    	// gives 101 × 0.98 = 98.98.
	    	double netValue = unitPrice + (unitPrice * remainDays * annualRate / 36500);
			netValue = netValue * (1 - discountRate / 100);
			priceText = MoneyFormatter.formatDecimal(netValue);
	    	priceTextView.setText(priceText + "元");
	    	
	    	// The total is computed from the price as displayed, parsed back after removing
	    	// commas, so it matches the shown unit price times count: 98.98 × 10 = 989.8.
	    	totalText = MoneyFormatter.formatDecimal(Double.valueOf(priceText.replace(",", "")) * count);
	    	// The fee is likewise computed from the displayed total and is a fraction of it: 989.8
	    	// × 0.005 = 4.949 before formatting.
	    	chargeText = MoneyFormatter.formatDecimal(Double.valueOf(totalText.replace(",", "")) * chargeRate);
	    	totalCountText.setText(totalText + "元");
	    	chargeTextView.setText(chargeText + "元");
		}
    }
    
    /**
     * 提交按钮
     * */
    @OnClick(R.id.btn_transfer_confirm)
    public void confirmClickHandler(View view) {
        if (validateInputs()) {
        	showLoading();
        }
    }
    
    /**
     * 验证输入
     * */
    private boolean validateInputs() {
    	boolean result = false;
    	
		// Checks run in order and only the first failure shows a toast. An empty count or exactly
		// "0" fails before the limit checks.
		if (countInput.getText() == null || StringUtils.isEmpty(countInput.getText().toString()) || "0".equals(countInput.getText().toString())) {
			showShortToast("请输入转让份额 ");
		} else if (count > availableCount) {
			showShortToast("转让份额超限 ");
		} else if (discountRate > maxDiscountRate) {
			showShortToast("折让率超限 ");
		} else if (passwordInput.getText() == null || StringUtils.isEmpty(passwordInput.getText().toString())) {
			showShortToast("请输入密码 ");
		} else {
			result = true;
		}
    	
    	return result;
    }
    
    @Override
    protected void onRandomNumberReceived(String key, String random) {
    		submitTransfer(key, random);
    }
    
    @Override
    protected void onRandomNumberFault(Object response) {
    		// A failed key request sends the user to the result page with the generic fault
    		// message and type "6".
    		Intent intent = new Intent();
	    intent.putExtra("isSuccess", false);
	    intent.putExtra("message", getResources().getString(R.string.tip_fault));
	    intent.putExtra("type", "6");
	    intent.setClass(this, BuyResultActivity.class);
	    startActivity(intent);
    }
    
    /**
     * 提交转让请求
     * */
    private void submitTransfer(String key,String random) {
        // Set the key first, then read the output, then clear the field so the password does not
        // remain in the input.
        passwordInput.setCipherKey(key);
        String password = passwordInput.getOutput1();
        passwordInput.clearInput();
    	
		PayHttpDelegate delegate = new PayHttpDelegate();
		// The share count and discount rate are sent as strings, and the price, total and fee as
		// the formatted texts from recalculate.
		delegate.submitTransBuy(fixItem.fundCode,
				fixItem.fundCompany,
                String.valueOf(count),
                priceText,
                totalText,
                chargeText,
                String.valueOf(discountRate),
			    password,random,
			    submitCallback);
		
		showLoadingOnTop();
    }
    
    /**
     * 显示提交结果
     * */
    void showTransferResult(Object response) {
        Intent intent = new Intent();
        // A message code of 0 counts as success; any other code shows the response's own message.
        if (BaseVO.getMessageCode(response) == 0) {
    	    intent.putExtra("isSuccess", true);
    	    intent.putExtra("resultText", "你的转让申请已成功提交！");
    	} else {
    	    intent.putExtra("isSuccess", false);
    	    intent.putExtra("message", BaseVO.getMessage(response));
    	}
        
        intent.putExtra("type", "13");
        intent.setClass(this, BuyResultActivity.class);
        //若结果页已在栈中则将其移到前台
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }
    
    /**
     * 提交失败
     * */
    final void showFailure() {
    	// Builds the same failure result as showTransferResult, but with the generic fault text
    	// and without the reorder flag.
    	Intent intent = new Intent();
	    intent.putExtra("isSuccess", false);
	    intent.putExtra("message", getResources().getString(R.string.tip_fault));
	    intent.putExtra("type", "13");
	    intent.setClass(this, BuyResultActivity.class);
	    startActivity(intent);	
    }
    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // fixItem is taken only once, so later resumes neither re-read the extra nor repeat the
        // query.
        if (fixItem == null) {
    		fixItem = (AssetsFixItemVO) intent.getExtras().getSerializable("item");
        	if (fixItem != null) {
        		loadFixItemDetail();
        	}
        }
    }
    
    /**
     * 显示定期详情
     * */
    final void showFixItemInfo() {
    	if (fixItem != null) {
    		
    		nameText.setText(fixItem.codesimpleName);
    		countInput.setHint("可转让" + availableCount + "份");
    		
    		// Count input is capped at the number of digits in availableCount. With 250 that
    		// allows three characters, so 999 can still be typed and is then caught by
    		// validateInputs.
    		int maxLengthCount = String.valueOf(availableCount).length();
            InputFilter[] countfilters = new InputFilter[]{new InputFilter.LengthFilter(maxLengthCount)};
            countInput.setFilters(countfilters);
            
            // Three characters fit values such as "2.5" or "10".
            InputFilter[] discountFilter = new InputFilter[]{new InputFilter.LengthFilter(3)};
            discountInput.setFilters(discountFilter);
            
    		discountTip.setText("折让率应设置在0%-" + maxDiscountRate + "%之间,可精确到小数点后1位,折让率越大让利越大,可促进更快成交,折让为0不打折");
    		// chargeRate is a fraction, so 0.005 is shown here as 0.5%.
    		chargeTip.setText("温馨提示:转让交易将按成交金额的" + (chargeRate * 100) + "%收取手续费");
		}
    }
    
    /**
     * 加载定期详情
     * */
    private void loadFixItemDetail() {
	    AssetsDelegate delegate = new AssetsDelegate();
		delegate.queryTransferInfo(fixItem.fundCompany,fixItem.fundCode, fixItemCallback);
	
		// Loading is shown after the request is sent; fixItemCallback receives the reply.
		showLoadingOnTop();
	}
   
}
