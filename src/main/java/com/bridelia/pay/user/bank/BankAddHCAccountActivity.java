/*
 * Screen for adding an account to the bank passed in the "bankInfo" extra. Submitting checks the
 * account number and password, then showLoading asks for a random number. In
 * onRandomNumberReceived the password output is read once the cipher key is set, and bindCard is
 * sent with empty province and city codes and the random number as token. startResultPage lets the
 * binding callback open the result screen with the outcome.
 */
package com.bridelia.pay.user.bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.BindCardBankInfo;
import com.bridelia.data.pay.PayHttpDelegate;
import com.bridelia.data.user.UserRequest;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BindCardBaseActivity;
import com.bridelia.pay.components.ClearEditText;
import com.bridelia.pay.components.PasswordInput;

/**
 * @description 添加交易账户的逻辑处理<br/>
 */
public class BankAddHCAccountActivity extends BindCardBaseActivity {

    @ViewInject(R.id.et_add_hc_bank_num)
    private ClearEditText bankNumInput;

    @ViewInject(R.id.et_add_hc_bank_psw)
    private PasswordInput passwordInput;

    /**
     * Loaded in onResume from the "bankInfo" extra and left null if that extra is absent. Its
     * bankNo, tiedCardType and useType go into the bind request.
     */
    BindCardBankInfo bankInfo = null;
    private String bankNum;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_hc_bank);
        ViewUtils.inject(this);
        passwordInput.setShowPassword(true);
        passwordInput.setButtonPress(true);
        passwordInput.c();
    }

    /**
     * 提交添加账户
     */
    @OnClick(R.id.btn_add_hc_bank_finish)
    public void finishBtnClick(View v) {
        bankNum = bankNumInput.getNoSpaceText();
        if (bankNum.length() <= 0) {
            showShortToast("账号不能为空");
            bankNumInput.requestFocus();
            return;
        }
        // Used only for the empty check here. It is replaced by the input's output once the cipher
        // key arrives.
        password = passwordInput.getText().toString().trim();
        if (password.length() == 0) {
            showShortToast("演示交易密码不能为空");
            passwordInput.requestFocus();
            return;
        }
        // Starts the random number request, not just the indicator.
        showLoading();
    }

    @Override
    public void showLoading() {
        PayHttpDelegate httpDelegate = new PayHttpDelegate();
        httpDelegate.queryRandomNumber(randomNumberCallback);
        showLoadingOnTop();
    }

    @Override
    protected void onRandomNumberReceived(String cipherKey, String randomNumber) {
        // Same order as the add-card screen: set the key, read the output, then clear the input.
        passwordInput.setCipherKey(cipherKey);
        password = passwordInput.getOutput1();
        passwordInput.clearInput();

        UserRequest request = new UserRequest();
        // The random number is passed straight through as the token rather than kept in a field.
        request.bindCard(bankInfo.bankNo, bankNum, "", bankInfo.tiedCardType, bankInfo.useType, "", "", password, randomNumber, bindCallback);
        showLoadingOnTop();
    }

    @Override
    protected void onRandomNumberFault(Object result) {
        showShortToast(getResources().getString(R.string.tip_fault));
    }

    // 供绑定回调调用
    static void startResultPage(BankAddHCAccountActivity activity, boolean isSuccess) {
        activity.showResultPage(isSuccess);
    }

    /**
     * Unlike the add-card screen, this passes no "startActivity" extra. showTipMessage is set only
     * on success.
     */
    void showResultPage(boolean isSuccess) {
        Intent intent = new Intent();
        intent.setClass(this, BankOperationResultActivity.class);
        intent.putExtra("isSuccess", isSuccess);
        if (isSuccess) {
            intent.putExtra("showTipMessage", true);
        }
        startActivity(intent);
    }

    private ResponseCallback randomNumberCallback = new AddHCAccountCallback(this);
    private ResponseCallback bindCallback = new HCAccountBindCallback(this);

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // Read on every resume, but it replaces bankInfo only when the extra exists.
        if (intent.hasExtra("bankInfo")) {
            bankInfo = (BindCardBankInfo) intent.getSerializableExtra("bankInfo");
        }

    }

}
