/*
 * Lets the user pick a bank and, for banks other than HCZF, the province and city of its branch,
 * then opens BankOpenAccountDetailActivity with those choices. Three spinners feed the selection
 * fields through their item-selected handlers. The bank spinner decides whether the location rows
 * show, and a province choice reloads the city spinner. A bank that can't be used from the phone
 * is refused: a dialog shows and the spinner moves back. onResume reads the extras that decide the
 * action bar buttons, whether HCZF is offered, and which activity name is carried forward.
 */
package com.bridelia.pay.user.bank;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemSelected;
import com.bridelia.data.assets.ProvinceItemVO;
import com.bridelia.data.pay.BindCardBankInfo;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.user.BindCardBankListSpinner;
import com.bridelia.pay.user.ProvinceListSpinner;

/**
 * @Description: 选择开户行和银行省市
 */
public class BankOpenAccountActivity extends BaseActivity {
    @ViewInject(R.id.ab_user_open_account_bank)
    private BaseActionBar actionBar;
    @ViewInject(R.id.sp_user_bindcard_bank_list)
    private BindCardBankListSpinner bankSpinner;// 银行Spinner
    @ViewInject(R.id.sp_province_spinner)
    private ProvinceListSpinner provinceSpinner; // 省份Spinner
    @ViewInject(R.id.sp_city_spinner)
    private ProvinceListSpinner citySpinner;
    @ViewInject(R.id.rl_province_layout)
    private LinearLayout provinceLayout;
    @ViewInject(R.id.bank_address_textview)
    private TextView bankAddressText;

    private BindCardBankInfo selectedBank = null;
    private ProvinceItemVO selectedProvince = null;
    private ProvinceItemVO selectedCity = null;

    /**
     * Last accepted bank position, used to move the bank spinner back when an unsupported bank is
     * picked.
     */
    private int selectedBankPosition = 0;
    private String startActivityName = "";
    private Boolean fromLoginRegister = false;
    /**
     * Defaults to true, so HCZF is listed unless the caller passes isShowHcAccount false, as the
     * card list's add-card flow does.
     */
    private Boolean showHcAccount = false;

    Dialog detailDialog = null;
    /**
     * Handles clicks on the layout of the unsupported-bank dialog.
     */
    private View.OnClickListener detailClickListener = new BankOpenAccountDismissListener(
            this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_account_pick_bank);
        ViewUtils.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        fromLoginRegister = intent.getBooleanExtra("isFromLoginRegister", false);
        // 是否显示HCZF账户
        showHcAccount = intent.getBooleanExtra("isShowHcAccount", true);
        bankSpinner.setShowHCAccount(showHcAccount);
        if (intent.hasExtra("startActivity")) {
            startActivityName = intent.getStringExtra("startActivity");
        }
        // 如果是登录注册流程进来的，显示HOME键，隐藏返回键
        if (fromLoginRegister) {
            actionBar.setReturnBtnVisible(View.INVISIBLE);
            actionBar.setRightBtnVisible(View.VISIBLE);
            actionBar.setRightBtnOnClickListener(new BankOpenAccountHomeListener(this));
        } else {
            actionBar.setReturnBtnVisible(View.VISIBLE);
            actionBar.setRightBtnVisible(View.INVISIBLE);
            actionBar.setReturnBtnOnClickListener(new BankOpenAccountBackListener(this));
        }
    }

    /**
     * 确认事件
     *
     * @param view
     */
    @OnClick(R.id.btn_finish_open_acount_bank)
    public void onConfirmBtnClick(View view) {
        if (checkSelection()) {
            Intent intent = new Intent(this, BankOpenAccountDetailActivity.class);
            intent.putExtra("bankInfo", selectedBank);
            // HCZF has no branch location, so province and city codes are sent only for other
            // banks. The origin flag and activity name are forwarded unchanged.
            if (!"HCZF".equals(selectedBank.bankNo)) {
                intent.putExtra("provinceNo", selectedProvince.code);
                intent.putExtra("cityNo", selectedCity.code);
            }
            intent.putExtra("isFromLoginRegister", fromLoginRegister);
            intent.putExtra("startActivity", startActivityName);
            startActivity(intent);
        }
    }

    /**
     * 验证银行卡选择结果
     *
     * @return true 已选择 false 未选择
     */
    private boolean checkSelection() {
        // HCZF passes with just a bank selected. Any other bank also needs both a province and a
        // city, and each kind of failure shows its own toast.
        boolean ret = false;
        if (selectedBank == null) {
            showShortToast("请选择账号");
        } else if (!"HCZF".equals(selectedBank.bankNo)) {
            if (selectedProvince == null || selectedCity == null) {
                showShortToast("请选择开户行所在地");
            } else {
                ret = true;
            }
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * 选择银行卡
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @OnItemSelected(R.id.sp_user_bindcard_bank_list)
    public void onBankSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Unsupported banks are drawn in the weak text colour and supported ones in the normal
        // colour, before any other check runs.
        selectedBank = (BindCardBankInfo) bankSpinner.getSelectedItem();
        ((TextView) view).setTextColor(getResources().getColor(
                selectedBank.supportPhone
                        ? R.color.text_normal
                        : R.color.text_weak));
        // HCZF账户不需要选择开户行所在地
        if (selectedBank.bankNo.equals("HCZF")) {
            // HCZF hides the location rows. A province and city chosen earlier stay in their
            // fields, but checkSelection and the confirm step ignore them for HCZF.
            provinceLayout.setVisibility(View.GONE);
            bankAddressText.setVisibility(View.GONE);
        } else if (!selectedBank.supportPhone) {
            // 不支持手机端操作的银行
            showDetailDialog(null);
            // 恢复选中到原位置
            bankSpinner.setSelection(selectedBankPosition);
            return;
        } else {
            provinceLayout.setVisibility(View.VISIBLE);
            bankAddressText.setVisibility(View.VISIBLE);
        }
        selectedBankPosition = position;
    }

    /**
     * 选择省份
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @OnItemSelected(R.id.sp_province_spinner)
    public void onProvinceSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
        // A null selection is ignored; otherwise the city spinner is refilled with the chosen
        // province's child list.
        if (provinceSpinner.getSelectedItem() != null) {
            selectedProvince = (ProvinceItemVO) provinceSpinner.getSelectedItem();
            citySpinner.setListData(selectedProvince.child);
        }
    }

    /**
     * 选择城市
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @OnItemSelected(R.id.sp_city_spinner)
    public void onCitySelected(AdapterView<?> parent, View view, int position,
                               long id) {
        if (citySpinner.getSelectedItem() != null) {
            selectedCity = (ProvinceItemVO) citySpinner.getSelectedItem();
        }
    }

    /**
     * 显示银行卡支持详情Dialog
     *
     * @param view
     */
    private void showDetailDialog(View view) {
        // The dialog is built once and reused on later refusals.
        if (detailDialog == null) {
            detailDialog = new Dialog(this, R.style.Theme_register_tip_dialog);
            detailDialog.setContentView(R.layout.activity_user_login_bindcard_detail);
            LinearLayout mainLayout = (LinearLayout) detailDialog.findViewById(R.id.layout_user_bindcard_detail);
            mainLayout.setOnClickListener(detailClickListener);
        }
        detailDialog.show();
    }
}
