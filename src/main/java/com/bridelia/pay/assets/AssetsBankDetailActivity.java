/*
 * Displays one bank card's name, masked number and single and daily limits, taken from a
 * BankInfoVO passed in the launching intent under "bankVO". The data is read in onResume, and the
 * fields stay empty when the extra is missing.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.data.pay.BankInfoVO;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.util.MoneyFormat;

public class AssetsBankDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_detail_bank_dbxe) private TextView singleLimitText;
    @ViewInject(R.id.tv_detail_bank_mrxe) private TextView dailyLimitText;
    @ViewInject(R.id.tv_bank_detail_name) private TextView bankNameText;      //开户银行
    @ViewInject(R.id.tv_bank_detail_num) private TextView bankNumText;        //银行卡号

    private BankInfoVO bankInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_bank_detail);
        ViewUtils.inject(this);
    }
   
    @Override
    protected void onResume() {
        super.onResume();
        
        Intent intent = this.getIntent();
        this.bankInfo = (BankInfoVO)intent.getSerializableExtra("bankVO");
        // The extra stays on the intent, so a screen recreated with it (after a turn) shows the
        // card again.
       
        if (this.bankInfo != null) {
            showBankDetail();
        }
    }
  
   private void showBankDetail() {
        bankNameText.setText(this.bankInfo.bankName);
        bankNumText.setText("卡号：" + this.bankInfo.asteriskedBankAccount);
        
        String singleLimit = MoneyFormat.formatLimit(this.bankInfo.singleLimit);
        String dailyLimit = MoneyFormat.formatLimit(this.bankInfo.dailyCumulativeLimit);

        // The limit texts are completed here because the HTML built below opens a coloured font
        // tag that these suffixes close. The bank with BANK_NO_HCZQ shows no limit; every other
        // bank shows the formatted amount followed by the yuan unit.
        if (this.bankInfo.bankNo.equals(BankInfoVO.BANK_NO_HCZQ)) {
            singleLimit = "无限额</font>";
            dailyLimit = "无限额</font>";
        } else {
            singleLimit += "</font>元";
            dailyLimit += "</font>元";
        }

        // Html.fromHtml turns the font tag into a coloured span and each &nbsp; into a space, so
        // only the value after the label appears in colour.
        singleLimitText.setText(Html.fromHtml("单笔限额  :&nbsp;&nbsp;<font color=\"#f5508a\">" + singleLimit));
        dailyLimitText.setText(Html.fromHtml("每日限额  :&nbsp;&nbsp;<font color=\"#f5508a\">" + dailyLimit));
    }
   
   
   
}
