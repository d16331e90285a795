/*
 * Registration screen. The user enters an 11-digit mobile number, requests a verification code,
 * types the code and a password twice, and submits. A countdown timer starts on each code request,
 * and the result callbacks reset it on failure. An SMS content observer, registered in onCreate
 * and removed in onDestroy, is given the code field. On success RegisterResultCallback makes the
 * user current and calls showBindCardPrompt, whose buttons RegisterDialogListener handles.
 */
package com.bridelia.pay.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserRequest;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.components.SmsCountDownTimer;
import com.umeng.analytics.MobclickAgent;

public class UserRegisterActivity extends BaseActivity {

    @ViewInject(R.id.et_user_register_password_mobile)
    private EditText mobileEdit;

    @ViewInject(R.id.et_user_register_check_code)
    private EditText checkCodeEdit;

    @ViewInject(R.id.btn_user_register_check_code)
    private Button checkCodeButton;

    @ViewInject(R.id.et_user_register_password_set)
    private EditText passwordEdit;

    @ViewInject(R.id.et_user_register_password_confirm)
    private EditText passwordConfirmEdit;

    @ViewInject(R.id.et_user_register_referId)
    private EditText referIdEdit;

    @ViewInject(R.id.tv_user_register_referId)
    private TextView referIdLabel;

    /**
     * Either the SALE_CHANNEL meta-data value or the typed referral id is sent, and the other is
     * left empty; initReferId sets both fields.
     */
    private String saleChannel;
    private String referIdValue;

    private SmsCountDownTimer checkCodeTimer;
    private SmsCodeObserver smsObserver;

    /**
     * Called by the result callbacks when a request fails. onFinish is called directly after
     * cancel, so the timer's finishing step runs at once.
     */
    final void resetCheckCodeTimer() {
        checkCodeTimer.cancel();
        checkCodeTimer.onFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login_register);
        // Injection must come before setupSmsObserver, which binds checkCodeButton and
        // checkCodeEdit.
        ViewUtils.inject(this);
        setupSmsObserver();
        initReferId();
    }

    private void initReferId() {

        // This local variable shadows the field; each branch below sets the field itself.
        String saleChannel = getMetaData("SALE_CHANNEL");
        if(saleChannel == null || "".equals(saleChannel)){
            // This reads only what the box holds at this moment, which is why onSubmitClick calls
            // this method again.
            referIdValue = referIdEdit.getText().toString();
            this.saleChannel = "";
            referIdEdit.setVisibility(View.VISIBLE);
            referIdLabel.setVisibility(View.VISIBLE);
        }else {
            referIdEdit.setVisibility(View.GONE);
            referIdLabel.setVisibility(View.GONE);
            this.saleChannel = saleChannel;
            referIdValue = "";
        }
    }

    private void setupSmsObserver() {

        checkCodeTimer = new SmsCountDownTimer();
        checkCodeTimer .bind(this, checkCodeButton);

        smsObserver = new SmsCodeObserver(this, new Handler(), checkCodeEdit);
        // 注册短信变化监听
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }

    private ResponseCallback checkCodeCallback = new CheckCodeResultCallback(this);

    @OnClick(R.id.btn_user_register_check_code)
    public void onCheckCode(View view) {

        String mobile = mobileEdit.getText().toString().trim();
        // Only exactly 11 characters pass. For example, a 10-digit number shows the error and puts
        // focus on the field.
        if (mobile.length() > 0 && mobile.length() == 11) {

            // The countdown starts before the request goes out; CheckCodeResultCallback resets it
            // if the request fails.
            checkCodeTimer.start();

            UserRequest registerRequest = new UserRequest();
            registerRequest.sendVcode(mobile, "register", checkCodeCallback);
        } else {
            showShortToast("请输入正确的11位手机号！");
            mobileEdit.requestFocus();
        }
    }

    @OnClick(R.id.tv_user_register_referId)
    public void onReferIdClick(View view){
        // Only the input box toggles; the label stays as it is.
        referIdEdit.setVisibility(referIdEdit.getVisibility() == View.VISIBLE?View.GONE:View.VISIBLE);
    }

    private ResponseCallback registerCallback = new RegisterResultCallback(this);

    @OnClick(R.id.btn_user_register_password_finish)
    public void onSubmitClick(View view) {

        MobclickAgent.onEvent(this, "1602");
        if (validateRegisterForm()) {

            // The values are read before the password boxes are cleared below.
            String password = passwordEdit.getText().toString().trim();
            String checkCode = checkCodeEdit.getText().toString().trim();
            String mobile = mobileEdit.getText().toString().trim();

            // Reads the referral box again, so an id typed after onCreate is the one sent.
            initReferId();
            UserRequest registerRequest = new UserRequest();
            registerRequest.registerUser(mobile, password, checkCode, saleChannel, referIdValue, registerCallback);

            // RegisterResultCallback hides the loading indicator on both of its paths.
            showLoadingOnTop();
            passwordConfirmEdit.setText("");
            passwordEdit.setText("");
        }
    }

    private boolean validateRegisterForm() {

        String password = passwordEdit.getText().toString().trim();
        String confirmPassword = passwordConfirmEdit.getText().toString().trim();

        // Checks run in order and stop at the first failure: a code must be present, the password
        // length must be within UserLoginActivity's inclusive bounds, and the confirmation must be
        // equal.
        if (checkCodeEdit.getText().toString().trim().length() == 0) {

            showShortToast("请输入验证码！");
            checkCodeEdit.requestFocus();
        } else if (password.length() < UserLoginActivity.MIN_PASSWORD_LENGTH
                || password.length() > UserLoginActivity.MAX_PASSWORD_LENGTH) {

            showShortToast("密码长度应在6-16位，请重新输入");
            passwordEdit.requestFocus();
        } else if (!confirmPassword.equals(password)) {

            showShortToast("设置密码与确认密码不一样！");
            passwordConfirmEdit.requestFocus();
        } else
            return true;

        return false;
    }

    final void showBindCardPrompt() {

        AlertDialog promptDialog = new AlertDialog.Builder(this).create();
        promptDialog.setTitle("提示");
        promptDialog.setMessage("由于您还没有绑卡,会影响部分产品不能查看详情以及产品购买,为不影响使用请确定是否进行绑卡？");
        // Back and outside touches cannot dismiss the dialog, so the user must pick one of the two
        // buttons. registerDialogListener handles both and tells them apart by the button value.
        promptDialog.setCancelable(false);
        promptDialog.setCanceledOnTouchOutside(false);
        promptDialog.setButton(AlertDialog.BUTTON_POSITIVE, "先逛逛", registerDialogListener);
        promptDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "绑定", registerDialogListener);
        promptDialog.show();
    }

    private DialogInterface.OnClickListener registerDialogListener = new RegisterDialogListener(this);

    @Override
    protected void onDestroy() {
        // The observer registered in setupSmsObserver is removed before super.onDestroy, so it
        // stops receiving changes.
        getContentResolver().unregisterContentObserver(smsObserver);
        super.onDestroy();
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
