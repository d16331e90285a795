/*
 * Stops the rollover of a held fund product after the user confirms with a password. onResume
 * reads the fund code, company, share counts and open price from the intent and shows a summary
 * tip. On confirm, a non-empty password triggers the cipher key request. Once
 * onRandomNumberReceived gets the key and token, the password is encrypted and the stop request
 * goes out through AssetsDelegate.submitDefer.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.data.assets.AssetsDelegate;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.components.PasswordInput;
import com.bridelia.util.MoneyFormat;

public class RolloverStopActivity extends BaseActivity {
    
    @ViewInject(R.id.tv_rollover_num_tip) private TextView tipText;
    @ViewInject(R.id.et_rollover_part_set_password) private PasswordInput passwordInput;
    
    private String fundCode;
    private String fundCompany;
    
    /**
     * Share counts come from int extras and are used only to build the tip text.
     */
    private int enableShare;
    private int deferShare;
    public double openPrice;
    
    private ResponseCallback rolloverCallback = new RolloverCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rollover_setting);
        ViewUtils.inject(this);
        
        passwordInput.setShowPassword(true);
        passwordInput.setButtonPress(true);
        passwordInput.c();
    }

    @OnClick(R.id.btn_rollover_part_set_confirm)
    public void onConfirmClick(View v) {   
        // Only a non-empty password leads to the cipher key request. The actual submit happens in
        // onRandomNumberReceived.
        if (validatePassword()) {
            showLoading();
        }
    }
    
    @Override
    protected void onRandomNumberReceived(String cipherKey, String token) {
        submitRollover(cipherKey, token);
    }
    
    @Override
    protected void onRandomNumberFault(Object result) {
        hideLoading();
        showShortToast(getResources().getString(R.string.tip_fault));
    }
    
    /**
     * The encrypted output is read before clearInput, since it is produced from the typed text.
     * The literal false and "0" are sent with every stop request.
     */
    private void submitRollover(String cipherKey, String token) {
        passwordInput.setCipherKey(cipherKey);
        String password = passwordInput.getOutput1();
        passwordInput.clearInput();
        
        AssetsDelegate assetsRequest = new AssetsDelegate();
        assetsRequest.submitDefer(fundCompany, fundCode, false, "0", password, token,rolloverCallback);
        // Loading stays up until a callback; onRandomNumberFault hides it and shows the fault tip.
        showLoadingOnTop();
    }
    
    /**
     * Returns true for any non-empty typed text; otherwise it shows a prompt toast and returns
     * false.
     */
    private boolean validatePassword() {
        boolean result = false;
        String password = passwordInput.getText().toString();
        if (password != null && !"".equals(password)) {
            result = true;
        } else {
            showShortToast("请输入密码 ");
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        Intent intent = this.getIntent();
        
        // The fields are filled only when the intent carries a "code" extra. Otherwise they keep
        // their defaults: null codes and zero shares and price.
        if (intent.hasExtra("code")) {
            fundCode = intent.getExtras().getString("code");
            fundCompany = intent.getExtras().getString("fundCompany");
            enableShare = intent.getExtras().getInt("enableShare");
            deferShare = intent.getExtras().getInt("deferShare");
            openPrice = intent.getExtras().getDouble("openPrice");
            
            // Example: 1000 shares at an openPrice of 1.05 give a balance of 1050, shown through
            // formatMoney.
            double balance = enableShare * this.openPrice;
            
            tipText.setText("您现在持有的产品份数" + enableShare + "份，共计" + MoneyFormat.formatMoney(balance) + "元，其中" + deferShare + "份滚存到下期，停止后你所持有产品全部将停止滚存！");
        }
    }
}
