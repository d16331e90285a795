/*
 * Shows one balance record passed in the intent extra "recordVO": its business type, amount, bank
 * with a signed amount, status and time, plus a recharge code for offline records. Views are
 * injected in onCreate and filled in onResume from the intent. When the extra is absent, the views
 * keep their layout contents.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.data.assets.AssetsBalanceVO;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.util.DateUtil;
import com.bridelia.util.MoneyFormatter;

public class AssetsBalanceDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_balance_detail_type)
    private TextView typeText;

    @ViewInject(R.id.tv_balance_detail_amount)
    private TextView amountText;

    @ViewInject(R.id.tv_balance_detail_way)
    private TextView wayText;

    @ViewInject(R.id.tv_balance_detail_status)
    private TextView statusText;

    @ViewInject(R.id.tv_balance_detail_time)
    private TextView timeText;

    @ViewInject(R.id.ll_balance_add_layout)
    private LinearLayout addCodeLayout;

    @ViewInject(R.id.tv_balance_add_code)
    private TextView addCodeText;

    private AssetsBalanceVO balanceRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_balance_detail);
        ViewUtils.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // The extra stays on the intent, so a screen recreated with it (after a turn) shows the
        // record again.
        balanceRecord = (AssetsBalanceVO) intent.getSerializableExtra("recordVO");
        if (balanceRecord != null) {
            showRecord();
        }

    }

    /**
     * Turns the record's direction code into a sign: "1" gives "+", "2" gives "-", and anything
     * else, null included, gives nothing. A zero amount never gets a sign, so "2" with 50.0 gives
     * "-" but "2" with 0.0 gives "". The amount must not be null because it is unboxed.
     */
    private String amountSign(String plusOrMinus, Double amount) {
        String sign = "";

        if ("1".equals(plusOrMinus)) {
            sign = "+";
        } else if ("2".equals(plusOrMinus)) {
            sign = "-";
        }

        if (amount.doubleValue() == 0) {
            sign = "";
        }
        return sign;
    }

    private void showRecord() {
        typeText.setText(balanceRecord.busiTypeDesc);
        amountText.setText(MoneyFormatter.format(balanceRecord.amount));
        String wayStr = balanceRecord.bankName + "  " + amountSign(balanceRecord.plusOrMinusOfDetail, balanceRecord.amount) +MoneyFormatter.format(balanceRecord.amount);
        wayText.setText(wayStr);
        statusText.setText(balanceRecord.status);

        // Offline records show only the date; all others show the date and the time to the second.
        String timePattern = balanceRecord.isOffline ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
        timeText.setText(DateUtil.format(balanceRecord.orderDate, timePattern));

        // Only offline records show the recharge-code row; every other record hides it.
        if (balanceRecord != null && balanceRecord.isOffline) {
            addCodeLayout.setVisibility(View.VISIBLE);
            addCodeText.setText(balanceRecord.rechargeCode);
        }else {
            addCodeLayout.setVisibility(View.GONE);
        }
    }
}
