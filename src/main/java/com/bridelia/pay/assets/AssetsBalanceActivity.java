/*
 * Shows the account balance and opens the recharge or withdrawal screen. The balance text is
 * rebuilt from AssetsManager on each resume. Each button records which action was requested and,
 * if the account is not open yet, starts the account-opening flow instead. onBankNotRefreshed then
 * replays the recorded action.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BindCardBaseActivity;
import com.bridelia.util.MoneyFormatter;
import com.umeng.analytics.MobclickAgent;

public class AssetsBalanceActivity extends BindCardBaseActivity {

    private static final String RECHARGE_ACTION = "recharge";
    private static final String REDEEM_ACTION = "redeem";


    @ViewInject(R.id.tv_assets_balance_title)
    private TextView balanceTitle;

    @ViewInject(R.id.ab_assets_balance)
    private BaseActionBar actionBar;

    @ViewInject(R.id.ptr_assets_balance)
    PullToRefreshScrollView refreshView;

    /**
     * Last requested action, either RECHARGE_ACTION or REDEEM_ACTION. It stays empty until a
     * button is pressed, and while it is empty onBankNotRefreshed does nothing.
     */
    private String pendingAction = "";

    ResponseCallback balanceListener = new AssetsBalanceCallback(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_balance);
        ViewUtils.inject(this);


        refreshView.setOnRefreshListener(new AssetsBalanceRefreshListener(this));
        actionBar.setRightBtnOnClickListener(new BalanceListClickListener(this));
    }


    final void refreshBalance() {
        AssetsManager mgr = AssetsManager.getInstance();
        // Reads the balance held in AssetsManager without fetching it, so the figure is only as
        // current as that object's last update.
        balanceTitle.setText(MoneyFormatter.format(mgr.accountBalance) + "元");
    }

    @Override
    public void onBankNotRefreshed() {
        if(pendingAction.equals(RECHARGE_ACTION)) {
            onRechargeClick(null);
        } else if(pendingAction.equals(REDEEM_ACTION)) {
            this.onRedeemClick(null);
        }
    }


    @OnClick(R.id.tr_assets_balance_recharge) //--充值
    public void onRechargeClick(View btnRecharge) {
        // The action is recorded before the account check, so a replay from onBankNotRefreshed
        // repeats it. REORDER_TO_FRONT brings an existing recharge screen forward instead of
        // stacking a new one.
        pendingAction = RECHARGE_ACTION;

        if (isAccountOpened()) {
            Intent i = new Intent();
            i.setClass(this, BalanceRechargeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
        } else {
            startOpenAccountActivity();
        }
        MobclickAgent.onEvent(this, "1409");
    }


    @OnClick(R.id.tr_assets_balance_redeem)//--取现
    public void onRedeemClick(View v) {
        MobclickAgent.onEvent(this, "1410");

        // A zero balance stops here with a toast and leaves pendingAction unchanged; the analytics
        // event above is sent in either case.
        if (AssetsManager.getInstance().accountBalance == 0){
            showShortToast("余额为0，不能提现");

        }else {
            pendingAction = REDEEM_ACTION;

            if (!isAccountOpened()) {
                startOpenAccountActivity();
                return;
            }

            Intent i = new Intent();
            i.setClass(this, BalanceRedeemActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from recharge or withdrawal shows the balance again.
        refreshBalance();
    }


}
