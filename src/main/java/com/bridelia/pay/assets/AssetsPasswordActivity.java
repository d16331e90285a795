/*
 * Confirms an honor redemption with the trading password. onResume takes the share count,
 * relateCode and showProfit extras once. If profit is wanted, it queries the expected income
 * through queryCallback and shows a loading overlay. The confirm click only checks that a password
 * was entered and shows loading. The submission itself happens in onRandomNumberReceived, an
 * inherited hook that receives a cipher key and random number, encodes the password and calls
 * submitRedeem with submitCallback.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.data.assets.AssetsDelegate;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BindCardBaseActivity;

/**
 * 理财分享赎回确认
 *
 */
public class AssetsPasswordActivity extends BindCardBaseActivity {
    @ViewInject(R.id.et_assets_password_jiaoyi)
    private cn.passguard.a passwordEdit;
    @ViewInject(R.id.tv_assets_pws_amount)
    private TextView amountText;
    @ViewInject(R.id.tv_assets_pws_profit)
    TextView profitText;
    @ViewInject(R.id.con_assets_profit)
    View profitContainer;
    @ViewInject(R.id.btn_assets_password_confirm)
    Button confirmButton;

    /**
     * The entered share text from the redemption screen. It is shown with "份" and sent unchanged
     * to both the income query and the submission.
     */
    private String shareCount;
    /**
     * Package-visible and not assigned in this class; whatever it holds is passed to submitRedeem.
     */
    String occurBalance;
    private String relateCode;
    /**
     * Package-visible and not read or written in this class.
     */
    String incomeBalance;
    private ResponseCallback queryCallback = new PasswordResultCallback(this);
    private ResponseCallback submitCallback = new PasswordSubmitCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_password);
        ViewUtils.inject(this);
        passwordEdit.setShowPassword(true);
        passwordEdit.setButtonPress(true);
        passwordEdit.c();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // relateCode and showProfit are read only when occurShare is present. All three extras are
        // removed so that a later resume neither repeats the income query nor resets the text.
        if (intent.hasExtra("occurShare")) {
            shareCount = intent.getStringExtra("occurShare");
            intent.removeExtra("occurShare");
            amountText.setText(shareCount + "份");

            relateCode = intent.getStringExtra("relateCode");
            intent.removeExtra("relateCode");

            boolean showProfit = intent.getBooleanExtra(
                    "showProfit", false);
            intent.removeExtra("showProfit");
            if (showProfit) {
                // The request is issued before the overlay is shown.
                loadRedeemIncome();
                showLoadingOnTop();
            }
        }

    }

    private void loadRedeemIncome() {
        AssetsDelegate assetsDelegate = new AssetsDelegate();
        assetsDelegate.queryRedeemIncome(relateCode, shareCount, queryCallback);
    }

    @OnClick(R.id.btn_assets_password_confirm)
    public void onConfirmClick(View view) {
        Editable passwordText = passwordEdit.getText();
        // Only an empty or null password is rejected, using the field's hint as the toast text; no
        // other format check is made here.
        if (passwordText != null && !passwordText.toString().isEmpty()) {
            showLoading();
        } else {
            showShortToast(passwordEdit.getHint().toString());
        }

    }

    @Override
    protected void onRandomNumberReceived(String cipherKey, String randomNumber) {
        passwordEdit.setCipherKey(cipherKey);
        String encodedPassword = passwordEdit.getOutput1();
        passwordEdit.f();
        AssetsDelegate assetsDelegate = new AssetsDelegate();
        // shareCount, relateCode and the password all come from earlier steps, so this hook relies
        // on onResume having read the extras.
        assetsDelegate.submitRedeem(shareCount, occurBalance, relateCode,
                randomNumber, encodedPassword, submitCallback);
        showLoadingOnTop();
    }

    @Override
    protected void onRandomNumberFault(Object vo) {
        // Shows only a generic fault toast; no submission is made.
        showShortToast(getResources().getString(R.string.tip_fault));
    }

}
