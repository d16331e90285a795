/*
 * Screen for binding a new bank card. The user picks a bank, province and city and enters an
 * account number and trade password. Confirming validates these, then showLoading asks for a
 * random number. The reply reaches onRandomNumberReceived, which reads the password output once
 * the cipher key is set. A useType of "1" then binds directly through UserRequest, and "2" opens
 * the SMS verification screen. The fields bankInfo, province, city, bankNum, password and
 * randomToken carry state across these steps. onResume reads intent extras that can preselect
 * bank, province and city for a same-bank card change.
 */
package com.bridelia.pay.user.bank;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.data.assets.ProvinceItemVO;
import com.bridelia.data.core.AppConfig;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.BindCardBankInfo;
import com.bridelia.data.pay.PayHttpDelegate;
import com.bridelia.data.user.UserRequest;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BindCardBaseActivity;
import com.bridelia.pay.components.ClearEditText;
import com.bridelia.pay.components.PasswordInput;
import com.bridelia.pay.user.BindCardBankListSpinner;
import com.bridelia.pay.user.ProvinceListSpinner;
import com.bridelia.pay.user.UserModifyDealPasswordActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * @description 添加银行卡页面
 */
public class BankAddBankCardActivity extends BindCardBaseActivity {

    /**
     * Its selected item is read as a BindCardBankInfo each time a bank is picked.
     */
    @ViewInject(R.id.sp_user_bindcard_bank_list)
    private BindCardBankListSpinner bankListSpinner;

    @ViewInject(R.id.et_user_bindcard_bank_num)
    private ClearEditText bankNumInput;

    @ViewInject(R.id.et_user_bindcard_password_set)
    private PasswordInput passwordInput;

    @ViewInject(R.id.btn_user_bindcard_password_finish)
    private Button finishButton;

    @ViewInject(R.id.sp_province_spinner)
    ProvinceListSpinner provinceSpinner;
    @ViewInject(R.id.sp_city_spinner)
    ProvinceListSpinner citySpinner;
    @ViewInject(R.id.ab_activity_add_bank)
    private BaseActionBar actionBar;

    /**
     * Created on the first onDetailClick and reused after that, so the layout is inflated only
     * once.
     */
    Dialog detailDialog;
    /**
     * Stays null until a bank is selected. onConfirmClick, onRandomNumberReceived and
     * onActivityResult all read it.
     */
    private BindCardBankInfo bankInfo = null;
    /**
     * These are package-visible and only their code is read. Both must be set before a random
     * number reply arrives, because bindCardDirect and goToSmsVerify dereference them.
     */
    ProvinceItemVO province = null;
    ProvinceItemVO city = null;
    /**
     * Set in onResume from the "startActivity" extra. When non-empty, a successful pay result
     * returns to that class instead of opening the result page.
     */
    private String startActivityName;
    private String bankNum;
    /**
     * Holds the raw trimmed text only for the empty check. onRandomNumberReceived replaces it with
     * the input's output once the cipher key is set.
     */
    private String password;
    private String randomToken;
    /**
     * Position of the last selected bank that supports binding, starting at 0. An unsupported pick
     * is reverted to it.
     */
    private int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bind_bank_card);
        // Must run before setupViews, because the injected view fields are null until then.
        ViewUtils.inject(this);
        setupViews();
        bankListSpinner.setShowHCAccount(false);
    }


    /**
     * The view argument is unused, which is why onBankItemSelected can pass null.
     */
    public void onDetailClick(View view) {
        if (detailDialog == null) {
            detailDialog = new Dialog(this, R.style.Theme_register_tip_dialog);
            detailDialog.setContentView(R.layout.activity_user_login_bindcard_detail);
            LinearLayout detailView = (LinearLayout) detailDialog.findViewById(R.id.layout_user_bindcard_detail);
            detailView.setOnClickListener(detailClickListener);
        }
        detailDialog.show();
    }

    private void setupViews() {
        bankListSpinner.setOnItemSelectedListener(bankSelectListener);
        provinceSpinner.setOnItemSelectedListener(provinceSelectListener);
        citySpinner.setOnItemSelectedListener(citySelectListener);
        passwordInput.setShowPassword(true);
        passwordInput.setButtonPress(true);
        // Uses the same upper bound as the trade password change screen.
        passwordInput.setMaxLength(UserModifyDealPasswordActivity.MAX_LENGTH);
        passwordInput.c();
        passwordInput.setWatchOutside(true);
    }

    private View.OnClickListener detailClickListener = new BankCardDialogClickListener(this);

    @OnClick(R.id.btn_user_bindcard_password_finish)
    public void onConfirmClick(View v) {
        // Checks stop at the first failure, and focus moves to the failing field.
        bankNum = bankNumInput.getNoSpaceText();
        if (bankNum.length() <= 0) {
            showShortToast("账号不能为空");
            bankNumInput.requestFocus();
            return;
        }
        password = passwordInput.getText().toString().trim();
        if (password.length() == 0) {
            showShortToast("示例交易密码不能为空");
            passwordInput.requestFocus();
            return;
        }
        // The request starts only for banks that support binding. Otherwise the user is asked to
        // choose another bank.
        if (bankInfo.supportPhone) {
            showLoading();
        } else {
            showShortToast("请选择可以开户的银行账户");
        }
    }

    private void bindCardDirect() {
        UserRequest request = new UserRequest();
        // The third argument is an empty string. randomToken comes from the random number reply,
        // and bindCallback handles the result.
        request.bindCard(bankInfo.bankNo, bankNum, "", bankInfo.tiedCardType, bankInfo.useType, province.code, city.code, password, randomToken, bindCallback);
        showLoadingOnTop();
    }

    private void goToSmsVerify() {
        // Passes the password output, the token and the selected codes on. The flags mark this as
        // adding an account outside login registration and ask for an SMS code to be sent.
        Intent intent = new Intent(this, BankSMSCodeForFinanceActivity.class);
        intent.putExtra("bankInfo", bankInfo);
        intent.putExtra("bankNum", bankNum);
        intent.putExtra("password", password);
        intent.putExtra("provinceNo", province.code);
        intent.putExtra("cityNo", city.code);
        intent.putExtra("startActivity", startActivityName);
        intent.putExtra("isFromLoginRegister", false);
        //是否要从绑卡页面进入短信验证页面
        intent.putExtra("isAddAccount", true);
        intent.putExtra("randomToken", randomToken);
        //是否要 发送短信验证码
        intent.putExtra("sendSMS", true);

        startActivity(intent);
    }

    /**
     * Both callbacks hold this activity and are built at field initialisation.
     */
    private ResponseCallback randomNumberCallback = new AddBankCardCallback(this);
    private ResponseCallback bindCallback = new BindCardCallback(this);


    private AdapterView.OnItemSelectedListener bankSelectListener = new BankItemSelectedListener(this);
    private AdapterView.OnItemSelectedListener provinceSelectListener = new ProvinceSelectedListener(this);
    private AdapterView.OnItemSelectedListener citySelectListener = new CitySelectedListener(this);

    /**
     * This does more than show a spinner. It asks for a random number, and randomNumberCallback
     * handles the reply that leads to onRandomNumberReceived.
     */
    @Override
    public void showLoading() {
        PayHttpDelegate httpDelegate = new PayHttpDelegate();
        httpDelegate.queryRandomNumber(randomNumberCallback);
        showLoadingOnTop();
    }

    @Override
    protected void onRandomNumberReceived(String cipherKey, String randomNumber) {
        // The key is set before getOutput1 is read, so the output depends on it. Clearing the
        // input afterwards leaves the password only in the field.
        passwordInput.setCipherKey(cipherKey);
        password = passwordInput.getOutput1();
        passwordInput.clearInput();
        this.randomToken = randomNumber;
        //可以绑卡，且不跳转验证码界面
        if ("1".equals(bankInfo.useType)) {
            bindCardDirect();
        }
        //进行绑卡，跳转短信验证界面，并且需要发送验证码
        else if ("2".equals(bankInfo.useType)) {
            goToSmsVerify();
        }
    }

    @Override
    protected void onRandomNumberFault(Object result) {
        showShortToast(getResources().getString(R.string.tip_fault));
    }

    /**
     * Passes tn and the "yinlianMode" value from AppConfig. A return code of -1 leads to the
     * one-argument call with this activity.
     */
    final void startUnionPay(String tn) {
        int rc = com.b.a.a(BankAddBankCardActivity.this, null, null, tn, AppConfig.getInstance().getString("yinlianMode"));
        if (rc == -1) {
            com.b.a.a(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-null data intent is handled, and pay_result is compared case-insensitively.
        // The "fail" and "cancel" branches do nothing.
        if (data != null) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("pay_result");
            if ("success".equalsIgnoreCase(result)) {
                Intent intent = new Intent();
                intent.putExtra("refreshBank", "refreshBank");
                intent.putExtra("bankNo", bankInfo.bankNo);
                // With CLEAR_TOP and SINGLE_TOP, an instance of the target already in the task has
                // the activities above it finished and receives this intent rather than being
                // recreated.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (startActivityName != null && startActivityName.length() > 0) {
                    intent.setClassName(this, startActivityName);
                    startActivity(intent);
                } else {
                    showResultPage(true);
                }
            } else if ("fail".equalsIgnoreCase(result)) {

            } else if ("cancel".equalsIgnoreCase(result)) {

            }
        }

    }

    /**
     * The showTipMessage extra is added only on success, and startActivityName is passed through
     * as "startActivity".
     */
    private void showResultPage(boolean isSuccess) {
        Intent intent = new Intent();
        intent.setClass(this, BankOperationResultActivity.class);
        intent.putExtra("isSuccess", isSuccess);
        intent.putExtra("startActivity", startActivityName);
        if (isSuccess)
            intent.putExtra("showTipMessage", true);
        startActivity(intent);
    }

    // 供银行列表选取监听调用
    static void selectBankItem(BankAddBankCardActivity activity, View selectedView, int position) {
        activity.onBankItemSelected(selectedView, position);
    }

    /**
     * 银行账户选取事件处理
     *
     * @param selectedView 银行列表选中的View
     * @param position     选中的位置
     */
    void onBankItemSelected(View selectedView, int position) {
        // bankInfo is replaced even for an unsupported bank before the selection is reverted.
        // Example: a supported bank at position 2, then an unsupported one at 5, sets the spinner
        // back to 2, and selectedPosition stays 2.
        bankInfo = (BindCardBankInfo) bankListSpinner.getSelectedItem();
        int textColorId = !bankInfo.supportPhone ? R.color.text_weak : R.color.text_normal;
        ((TextView) selectedView).setTextColor(getResources().getColor(textColorId));
        // Account number and password are cleared on every selection, supported or not.
        bankNumInput.setText("");
        passwordInput.setText("");

        if (!bankInfo.supportPhone) {
            onDetailClick(null);
            //打开添加卡页面，选取到不能绑卡账户，回到上一个选中的银行卡
            bankListSpinner.setSelection(selectedPosition);
        } else {
            bankNumInput.setHint("输入银行账号");
            selectedPosition = position;
            finishButton.setEnabled(bankInfo.supportPhone);
        }

    }

    /**
     * Filled only from intent extras in onResume.
     */
    private String provinceNo;
    private String cityNo;
    private String bankNo;

    @Override
    protected void onResume() {
        super.onResume();

        // Reports the page resume to Umeng analytics.
        MobclickAgent.onResume(this);
        Intent intent = getIntent();
        // Runs on every resume, but only overwrites startActivityName when the extra is present.
        if (intent.hasExtra("startActivity")) {
            startActivityName = intent.getStringExtra("startActivity");
        }
        //同行卡变更，默认选中本来的银行卡
        bankNo = intent.getStringExtra("bankNo");
        // A non-empty bankNo marks a same-bank card change. It preselects that bank and changes
        // the title, and province and city are then preselected from their own extras.
        if (bankNo != null && !"".equals(bankNo)) {
            bankListSpinner.setSelectedBankNo(bankNo);
            actionBar.setTitle("变更同行卡");
        }
        //同行卡变更，默认选中本来的省
        if (intent.hasExtra("provinceNo")) {
            provinceNo = intent.getStringExtra("provinceNo");
            if (provinceNo != null && !"".equals(provinceNo)) {
                provinceSpinner.setSelectedNo(provinceNo);
            }
        }
        //同行卡变更，默认选中本来的市
        if (intent.hasExtra("cityNo")) {
            cityNo = intent.getStringExtra("cityNo");
            if (cityNo != null && !"".equals(cityNo)) {
                citySpinner.setSelectedNo(cityNo);
            }
        }

    }

}
