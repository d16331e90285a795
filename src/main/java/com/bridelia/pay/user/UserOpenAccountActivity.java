/*
 * Screen where a logged-in user opens an account: they choose a bank, enter the card number, real
 * name, ID number and a trade password twice, and agree to the terms. Submitting validates the
 * fields in order and stores the cleaned values in fields. The HCZF bank code is passed on to
 * UserBindCardConfirmActivity; other banks that support phone are submitted here through
 * UserRequest.openAccount. On success OpenAccountResultCallback updates the user and calls
 * startUnionPay. onActivityResult then reads a pay_result extra and routes back through
 * returnResult, either to MainActivity or to the activity named in the startActivity extra.
 */
package com.bridelia.pay.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemSelected;
import com.bridelia.util.StringUtils;
import com.bridelia.data.assets.ProvinceItemVO;
import com.bridelia.data.core.AppConfig;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.BindCardBankInfo;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserRequest;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BindCardBaseActivity;
import com.bridelia.pay.components.ClearEditText;
import com.umeng.analytics.MobclickAgent;

public class UserOpenAccountActivity extends BindCardBaseActivity {

    @ViewInject(R.id.et_user_bindcard_bank_num)
    private ClearEditText bankNumEdit;

    @ViewInject(R.id.et_user_bindcard_name)
    private ClearEditText nameEdit;

    @ViewInject(R.id.et_user_bindcard_usercode)
    private ClearEditText idCodeEdit;

    @ViewInject(R.id.et_user_bindcard_password_set)
    private ClearEditText passwordEdit;

    @ViewInject(R.id.et_user_bindcard_password_confirm)
    private ClearEditText passwordConfirmEdit;

    /**
     * Package-visible, like bankListSpinner, agreeCheckBox, selectedBank and detailDialog, so that
     * the listener classes in this package can reach them.
     */
    @ViewInject(R.id.btn_user_bindcard_password_finish)
    Button submitButton;

    @ViewInject(R.id.sp_user_bindcard_bank_list)
    BindCardBankListSpinner bankListSpinner;

    @ViewInject(R.id.sp_province_spinner)
    private ProvinceListSpinner provinceSpinner;

    @ViewInject(R.id.sp_city_spinner)
    private ProvinceListSpinner citySpinner;

    @ViewInject(R.id.cb_user_bindcard_agree)
    CheckBox agreeCheckBox;

    @ViewInject(R.id.rl_province_layout)
    private LinearLayout provinceLayout;

    @ViewInject(R.id.bank_address_textview)
    private TextView bankAddressView;

    @ViewInject(R.id.tv_user_bindcard_service)
    private TextView serviceLinkView;

    @ViewInject(R.id.tv_user_bindcard_register)
    private TextView registerLinkView;

    @ViewInject(R.id.tv_user_bindcard_notice)
    private TextView noticeLinkView;

    @ViewInject(R.id.ab_user_bindcard_pwd)
    private BaseActionBar actionBar;

    /**
     * Filled by the validate methods from getNoSpaceText. submitBindCard and openConfirmActivity
     * read these fields, so validation must run before either of them.
     */
    private String bankNum = "";
    private String userName = "";
    private String userCode = "";
    /**
     * Read from the isFromLoginRegister extra in onResume. It decides which action-bar buttons
     * appear and where returnResult navigates.
     */
    private Boolean fromLoginRegister = false;

    /**
     * Set by onBankSelected, or lazily by OpenAccountCheckedListener. onSubmitClick, returnResult
     * and onActivityResult read it without a null check, so a bank must already be selected when
     * they run.
     */
    BindCardBankInfo selectedBank = null;
    /**
     * Filled by the province and city spinner handlers; submitBindCard sends their codes.
     */
    private ProvinceItemVO selectedProvince = null;
    private ProvinceItemVO selectedCity = null;

    /**
     * Passed on to the confirm screen, and used by returnResult as the class name to return to. It
     * stays empty unless the startActivity extra is present.
     */
    private String nextActivityName = ""; // 从其他Activity启动此Activity

    private UserRequest bindCardRequest = null;

    /**
     * Last accepted bank position. onBankSelected moves the spinner back to it when a bank that
     * does not support phone is picked.
     */
    private int selectedBankPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ViewUtils.inject, so that the @ViewInject fields and the
        // annotated handlers bind to its views; initViews then uses those fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login_bindcard);//设置当前的视图
        ViewUtils.inject(this);
        initViews();
    }

    private void initViews(){
        // The agreement listener is attached in code; the three terms links are given underlined,
        // antialiased text.
        agreeCheckBox.setOnCheckedChangeListener(new OpenAccountCheckedListener(this));
        serviceLinkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceLinkView.getPaint().setAntiAlias(true);
        registerLinkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerLinkView.getPaint().setAntiAlias(true);
        noticeLinkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noticeLinkView.getPaint().setAntiAlias(true);
    }

    private boolean validateInput() {

        // The && short-circuits, so checks run in order and only the first failing one shows a
        // toast and takes focus. Fields after it are not read into bankNum, userName or userCode.
        if( validateBankNum() && validateName() && validateIdCode() && validatePassword())
            return true;
        else
            return false;
    }

    private boolean validateBankNum() {

        bankNum = bankNumEdit.getNoSpaceText();
        if (bankNum.isEmpty()) {

            showShortToast("账号不能为空");
            bankNumEdit.requestFocus();
            return false;
        }

        return true;
    }

    private boolean validateName() {

        userName = nameEdit.getNoSpaceText();
        // A name is accepted only if it is non-empty, made only of characters from U+4E00 to
        // U+9FA5, and at most five long. For example, a six-character name passes the regex but
        // then fails the length check.
        if (userName.isEmpty()) {
        	
            showShortToast("真实姓名不能为空");
            nameEdit.requestFocus();
        }else if(!userName.matches("[\\u4e00-\\u9fa5]+")){
        	
        	showShortToast("真实姓名只能为中文");
            nameEdit.requestFocus();
        	
        }else if(userName.length() > 5){
        	
        	showShortToast("请输入5位以下姓名");
        	nameEdit.requestFocus();
        	
        }else
            return true;

        return false;
    }

    private boolean validateIdCode() {

        userCode = idCodeEdit.getNoSpaceText();
        // The adult check runs only after isValidIdCard accepts the number.
        if (!StringUtils.isValidIdCard(userCode)) {
            showShortToast("请正确输入18位身份证号码");
            idCodeEdit.requestFocus();
        }else if(!StringUtils.isAdult(userCode)){
        	showShortToast("未满18周岁");
            idCodeEdit.requestFocus();
        }
        else
            return true;

        return false;
    }

    private boolean validatePassword() {

        String password = passwordEdit.getNoSpaceText();
        String passwordConfirm = passwordConfirmEdit.getNoSpaceText();

        // The length bounds are inclusive and shared with UserModifyDealPasswordActivity. The
        // confirm field is compared only after the length check passes.
        if (password.length() < UserModifyDealPasswordActivity.MIN_LENGTH
                || password.length() > UserModifyDealPasswordActivity.MAX_LENGTH) {

            showShortToast("交易密码请设置为6-8位字符");
            passwordEdit.requestFocus();
        } else if (!password.equals(passwordConfirm)) {

            showShortToast("两次密码输入不一致");
            passwordConfirmEdit.requestFocus();
        } else
            return true;

        return false;
    }

    @OnClick(R.id.btn_user_bindcard_password_finish)
    public void onSubmitClick(View view) {

    	// The analytics event is logged with the bank name before validation. It therefore fires
    	// on every tap and needs selectedBank to be set.
    	MobclickAgent.onEvent(this, "1606", selectedBank.bankName);
    	
        if (validateInput()) {
            // The HCZF code goes to the confirm screen. Any other bank must support phone to be
            // submitted here.
            if("HCZF".equals(selectedBank.bankNo)){
                openConfirmActivity();
            }else{
                if(selectedBank.supportPhone){
                    submitBindCard();
                }else{
                    showShortToast("请选择可以开户的银行账户");
                }
            }
            // The password fields are cleared after either branch. This works only because
            // openConfirmActivity and submitBindCard read the confirm field synchronously before
            // this point.
            clearPasswordFields();
        }
    }

    private void clearPasswordFields() {
        passwordConfirmEdit.setText("");
        passwordEdit.setText("");
    }

    private void submitBindCard(){
        bindCardRequest = new UserRequest();

        // When no user is logged in, nothing happens, not even a toast, because the request needs
        // the current user's mobile.
        if (UserManager.getInstance().isLoggedIn()){
            showLoadingOnTop();
            // selectedProvince and selectedCity must already hold spinner choices; the reply goes
            // to bindCardCallback.
            bindCardRequest.openAccount(userCode, userName, UserManager.getInstance().currentUser.mobile, passwordConfirmEdit.getNoSpaceText(), selectedBank.bankNo, bankNum, "", selectedBank.tiedCardType, selectedBank.useType, "", selectedProvince.code, selectedCity.code, "", bindCardCallback);// 调用接口处理绑卡
            passwordConfirmEdit.setText("");
        }
    }

    private void openConfirmActivity() {

        // The confirm screen receives every value it needs as extras. These include the password,
        // read before clearPasswordFields runs, and the return target under startActivity.
        Intent intent = new Intent();
        intent.putExtra("bankNum", bankNum);
        intent.putExtra("userName", userName);
        intent.putExtra("userCode", userCode);
        intent.putExtra("userPwd", passwordConfirmEdit.getNoSpaceText());
        intent.putExtra("tiedCardType", selectedBank.tiedCardType);
        intent.putExtra("useType", selectedBank.useType);
        intent.putExtra("bankNo", selectedBank.bankNo);
        intent.putExtra("isFromLoginRegister", fromLoginRegister);
        intent.putExtra("startActivity", nextActivityName);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.setClass(this, UserBindCardConfirmActivity.class);
        startActivity(intent);
    }

    /**
     * Created with this activity as part of instance construction, so the callback refers to this
     * instance.
     */
    private ResponseCallback bindCardCallback = new OpenAccountResultCallback(this);

    @OnClick(R.id.tv_user_bindcard_service)
    public void onServiceLinkClick(View view){
        openProtocolPage(UserBindCardProtocalActivity.TYPE_SERVICE);
    }

    @OnClick(R.id.tv_user_bindcard_register)
    public void onRegisterLinkClick(View view){
        openProtocolPage(UserBindCardProtocalActivity.TYPE_REGISTER);
    }

    @OnClick(R.id.tv_user_bindcard_notice)
    public void onNoticeLinkClick(View view){
        openProtocolPage(UserBindCardProtocalActivity.TYPE_NOTICE);
    }

    /**
     * REORDER_TO_FRONT brings an already running protocol activity to the front instead of
     * stacking a new one.
     */
    private void openProtocolPage(String type){

        Intent intent = new Intent(this, UserBindCardProtocalActivity.class);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * The dialog is built once and then reused. Tapping its layout dismisses it through
     * DetailDialogDismissListener. onBankSelected calls this method with a null view.
     */
    public void onDetailClick(View view) {
        if(detailDialog == null){
            detailDialog = new Dialog(this, R.style.Theme_register_tip_dialog);
            detailDialog.setContentView(R.layout.activity_user_login_bindcard_detail);
            LinearLayout layout = (LinearLayout)detailDialog.findViewById(R.id.layout_user_bindcard_detail);
            layout.setOnClickListener(detailDialogClickListener);
        }
        detailDialog.show();
    }

    Dialog detailDialog = null;
    private View.OnClickListener detailDialogClickListener = new DetailDialogDismissListener(this);

    @OnItemSelected(R.id.sp_user_bindcard_bank_list)
    public void onBankSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Banks that do not support phone are drawn in the weak text colour in the spinner's
        // selected view.
        selectedBank = (BindCardBankInfo)bankListSpinner.getSelectedItem();
        ((TextView) view).setTextColor(getResources().getColor(selectedBank.supportPhone ? R.color.text_normal : R.color.text_weak));
        bankNumEdit.setText("");
        // For HCZF the province row and bank address are hidden; for other banks they are shown.
        if (selectedBank.bankNo.equals("HCZF")) {
            bankNumEdit.setHint("示例资金账号");
            provinceLayout.setVisibility(View.GONE);
            bankAddressView.setVisibility(View.GONE);
        } else {
            // Example: position 0 was accepted and the user picks an unsupported bank at position
            // 3. The detail dialog appears, the spinner moves back to 0, and selectedBankPosition
            // stays 0 because of the early return.
            if(!selectedBank.supportPhone){
                onDetailClick(null);
                bankListSpinner.setSelection(selectedBankPosition);
                return;
            }

            bankNumEdit.setHint("银行账号");
            provinceLayout.setVisibility(View.VISIBLE);
            bankAddressView.setVisibility(View.VISIBLE);
        }
        selectedBankPosition = position;
        // The submit button is re-evaluated by the same rule OpenAccountCheckedListener uses.
        submitButton.setEnabled(agreeCheckBox.isChecked() && selectedBank.supportPhone);
        MobclickAgent.onEvent(this, "1605");
    }

    @OnItemSelected(R.id.sp_province_spinner)
    public void onProvinceSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Choosing a province reloads the city spinner with that province's child list. The null
        // check skips an empty spinner.
        if(provinceSpinner.getSelectedItem() != null){
            selectedProvince = (ProvinceItemVO)provinceSpinner.getSelectedItem();
            citySpinner.setListData(selectedProvince.child);
        }
    }

    @OnItemSelected(R.id.sp_city_spinner)
    public void onCitySelected(AdapterView<?> adapterView, View view, int position, long id) {
        if(citySpinner.getSelectedItem() != null){
            selectedCity = (ProvinceItemVO)citySpinner.getSelectedItem();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);

        // Extras are read again on every resume. Without isFromLoginRegister, the flag falls back
        // to false.
        Intent intent = getIntent();
        if(intent.hasExtra("isFromLoginRegister")){
            fromLoginRegister = intent.getBooleanExtra("isFromLoginRegister", false);
        }else{
            fromLoginRegister = false;
        }
        // Coming from registration, the return button is hidden and the right button goes to
        // MainActivity. Otherwise the return button performs back navigation.
        if (fromLoginRegister) {
            actionBar.setReturnBtnVisible(View.INVISIBLE);
            actionBar.setRightBtnVisible(View.VISIBLE);
            actionBar.setRightBtnOnClickListener(new OpenAccountMainListener(this));
        }else{
            actionBar.setReturnBtnVisible(View.VISIBLE);
            actionBar.setRightBtnVisible(View.INVISIBLE);
            actionBar.setReturnBtnOnClickListener(new OpenAccountBackListener(this));
        }

        // nextActivityName keeps its previous value when the extra is absent.
        if(intent.hasExtra("startActivity")){
            nextActivityName = intent.getStringExtra("startActivity");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    final void startUnionPay(){
        // The yinlianMode setting and the current user's userSerialNo are passed to com.b.a.a.
        // When that call returns -1, the single-argument form is called with this activity.
        String yinlianMode = AppConfig.getInstance().getString("yinlianMode");

        int ret = com.b.a.a(this, null, null, UserManager.getInstance().currentUser.userSerialNo, yinlianMode);

        if (ret == -1) {
            com.b.a.a(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pay_result extra is read. success routes back with a refresh, and cancel
        // queries the selected bank again through queryBankCard.
        if (data != null) {
            String payResult = data.getExtras().getString("pay_result");
            if ("success".equalsIgnoreCase(payResult)) {
                returnResult(true);//成功直接跳转
            }
            else if ("fail".equalsIgnoreCase(payResult)){
            }
            else if ("cancel".equalsIgnoreCase(payResult)) {
                queryBankCard(selectedBank.bankNo);
            }
        }
    }

    private void returnResult(Boolean refresh){
        Intent intent = new Intent();
        // CLEAR_TOP together with SINGLE_TOP returns to an existing instance of the target and
        // delivers these extras to it, rather than creating a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("refreshBank", refresh ? "refreshBank" : "noRefreshBank");
        intent.putExtra("bankNo", selectedBank.bankNo);
        // MainActivity is used when the flow came from registration. Otherwise the named activity
        // is used, and if neither applies nothing is started.
        if(fromLoginRegister){
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }else if(nextActivityName != null && nextActivityName.length() > 0){
            intent.setClassName(this, nextActivityName);
            startActivity(intent);
        }
    }
    
    /**
     * Hook from the base activity; it routes back with the noRefreshBank extra.
     */
    @Override
	public void onBankNotRefreshed(){
		
		returnResult(false);
    }
}
