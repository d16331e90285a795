/*
 * Lets the user choose how many shares of one item to redeem, then hands the choice to
 * AssetsPasswordActivity. The item arrives once as the "honorItem" extra in onResume.
 * bindHonorItem then sets maxShare, the product name, an input length limit, the default entry
 * (the full amount) and the threshold tips. On confirm, validateAmount checks the entry against
 * maxShare and honorItem.sill before the password screen starts, receiving the raw entry string,
 * relateCode, and showProfit, which is true unless the item is an allocation.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.util.MoneyFormatter;
import com.bridelia.data.assets.AssetsHonorItemVO;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.components.ClearEditText;

/**
 * 理财分享赎回
 *
 */
public class AssetsHonorRedemptionActivity extends BaseActivity {

    @ViewInject(R.id.tv_order_redeem_product_name)
    private TextView productNameText;
    @ViewInject(R.id.tv_order_redeem_balance)
    private TextView balanceText;
    @ViewInject(R.id.et_order_redeem_amount)
    ClearEditText amountEdit;
    @ViewInject(R.id.tv_order_redeem_tips)
    private TextView tipsText;

    /**
     * Set only in onResume from the intent; bindHonorItem and the confirm handler both depend on
     * it.
     */
    private AssetsHonorItemVO honorItem;
    /**
     * Stores the raw entered text and is forwarded as-is to the password screen. It is assigned
     * for any non-empty entry, including entries that fail validation, but is only sent when
     * validation passes.
     */
    private String occurShare;
    private double maxShare;
    /**
     * Toast shown when the entry exceeds maxShare.
     */
    private String insufficientMsg = "份额不足";

    /**
     * Stays empty until bindHonorItem builds it from the item's sill.
     */
    private String partialTip = "";

    /**
     * Attached at the end of bindHonorItem, after the default text is set, so filling in the
     * default amount does not trigger it.
     */
    private TextWatcher amountWatcher = new HonorRedemptionAmountWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_honor_redemption);
        ViewUtils.inject(this);

    }

    @OnClick(R.id.btn_order_redeem_confirm)
    public void onConfirmBtnClick(View view) {
        if (validateAmount()) {
            Intent intent = new Intent();
            intent.setClass(this, AssetsPasswordActivity.class);
            intent.putExtra("occurShare", occurShare);
            intent.putExtra("relateCode", honorItem.relateCode);
            intent.putExtra("showProfit", !honorItem.isAllocation());
            startActivity(intent);
        }
    }

    private boolean validateAmount() {
        boolean validateOk = false;

        String occurShareStr = amountEdit.getText().toString();
        if ("".equals(occurShareStr) || occurShareStr == null) {
            showShortToast("请输入份额");
        } else {
            // Text that does not parse as a number makes Double.parseDouble throw
            // NumberFormatException, which is not caught in this method.
            double occurShare = Double.parseDouble(occurShareStr);
            // The entry must be above 0 and may not exceed maxShare. A partial redemption must
            // leave at least sill. With max 50000 and sill 10000: 45000 leaves 5000 and is
            // rejected, 40000 leaves 10000 and passes, and 50000 leaves 0 and passes as a full
            // redemption.
            double left = maxShare - occurShare;
            if (occurShare > maxShare) {
                showShortToast(insufficientMsg);
            } else if (occurShare <= 0) {
                showShortToast("请输入份额");
            } else if (left > 0 && left < honorItem.sill) {
                showShortToast(partialTip);
            } else {
                validateOk = true;
            }

            this.occurShare = occurShareStr;
        }
        return validateOk;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // The extra is removed once it is read, so returning from the password screen does not
        // rebind and reset the user's entry to the maximum.
        if (intent.hasExtra("honorItem")) {
            honorItem = (AssetsHonorItemVO) intent
                    .getSerializableExtra("honorItem");
            intent.removeExtra("honorItem");
            bindHonorItem();
        }
    }

    private void bindHonorItem() {
        maxShare = honorItem.getRedeemShareMax();

        productNameText.setText(honorItem.codesimpleName);
        String shareText = MoneyFormatter.format(maxShare);
        balanceText.setText(shareText + "份");

        // 可输入份额位数
        String maxAmountStr = shareText.replace(",", "");

        // The digit limit is the length of the formatted maximum with commas removed; a decimal
        // point counts too. For example, if the formatted text were "50,000.00", the stripped text
        // "50000.00" allows 8 characters.
        int amountLength = maxAmountStr.length();
        amountEdit
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                        amountLength)});
        amountEdit.setHint("请输入份额");
        //输入默认份额
        amountEdit.setText(maxAmountStr);
        // Places the cursor after the default text.
        amountEdit.setSelection(amountEdit.getText().toString()
                .length());

        String sillStr = "";
        // Thresholds of 10000 or more use formatLargeAmount. Smaller ones use Java's default
        // double text, so a sill of 5000.0 displays as "5000.0元".
        if (honorItem.sill >= 10000.0) {
            sillStr = MoneyFormatter.formatLargeAmount(honorItem.sill);
        } else {
            sillStr = honorItem.sill + "元";
        }
        tipsText.setText("如您选择部分赎回，需至少保留" + sillStr + "持仓");

        // Shown by validateAmount when a partial redemption would leave less than the sill.
        partialTip = "部分赎回需保留" + sillStr + "持仓";

        amountEdit.addTextChangedListener(amountWatcher);
    }
}
