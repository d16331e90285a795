/*
 * Shows the user's bank cards in a pull-to-refresh list, with either an extra add-card row or a
 * tip shown when there are no cards. Each load sends two AssetsDelegate queries at once, and the
 * shared responseCount tells when both have answered. refreshBankList then combines userBankInfos
 * and bindCardBanks and hands the result to the adapter. Loading starts on every resume.
 * onBankNotRefreshed reuses the lists held by AssetsManager when both exist, and queries again
 * otherwise.
 */
package com.bridelia.pay.assets;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.data.assets.AssetsDelegate;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.BankInfoVO;
import com.bridelia.data.pay.BindCardBankInfo;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BindCardBaseActivity;
import com.bridelia.pay.common.LoadingHelper;
import com.bridelia.pay.user.bank.BankListAdapter;

import java.util.List;

public class AssetsBankActivity extends BindCardBaseActivity{
	
    @ViewInject(R.id.ptr_assets_bank) private PullToRefreshListView pullRefreshList;	//银行卡列表
    @ViewInject(R.id.im_no_data_tip) private RelativeLayout addTipLayout;	//未添加银行卡提示icon

    private ListView bankListView;   
    BankListAdapter bankAdapter=null;

    List<BankInfoVO> userBankInfos;
    List<BindCardBankInfo> bindCardBanks;
    
    AdapterView.OnItemClickListener itemClickListener = new BankItemClickListener(this);
    
    /**
     * Counts answers from both queries over the activity's life. An even value means every pair of
     * requests sent so far has been answered.
     */
    private int responseCount = 0;

    private ResponseCallback bankCallback = new BankCallback(this);
    private ResponseCallback fundCallback = new FundCallback(this);
     
    //Activity Life Start
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_bank);
        ViewUtils.inject(this);
     
        // 初始化生成列表项布局
        bankAdapter = new BankListAdapter(AssetsBankActivity.this);
        pullRefreshList.setOnRefreshListener(new RefreshListener(this));
       
        bankListView = pullRefreshList.getRefreshableView();
        bankListView.setAdapter(bankAdapter);    
        bankListView.setDividerHeight(dpToPx(10.0F));
        bankListView.setPadding(dpToPx(10.0F), dpToPx(10.0F), dpToPx(10.0F), dpToPx(10.0F));
        bankListView.setOnItemClickListener(itemClickListener);
    }
   
    
    /**
     * Each query gets its own AssetsDelegate and its own callback. The parity checks in
     * finishRefresh and refreshBankList depend on both answers arriving.
     */
    void loadData(boolean showLoading) {
        // 尚无银行数据时显示加载提示
        if (showLoading && userBankInfos == null) {
            showLoadingOnTop();
        }
        AssetsDelegate assetsRequestFund = new AssetsDelegate();
        assetsRequestFund.queryBankList(fundCallback);
        
        AssetsDelegate assetsRequest = new AssetsDelegate();
        assetsRequest.queryBanks(bankCallback);
    }
   
    @Override
    public void onBankNotRefreshed() {
       // Both cached lists must be non-null to skip the network. If either is missing, the screen
       // does a full load with the loading indicator.
       if (AssetsManager.getInstance().bankList != null && AssetsManager.getInstance().bindCardBanks != null) {
           userBankInfos = AssetsManager.getInstance().getOnlinePayBanks();
           bindCardBanks = AssetsManager.getInstance().getPhoneBindCards();
           refreshBankList();
       } else {
           loadData(true);
       }
    }
    
    public void handleAddTip() {
        // Users with an opened account go straight to adding a card; others are sent to open an
        // account first.
        if (isAccountOpened()) {
            startAddBankCardActivity();
        } else {
            startOpenAccountActivity();
        }
    }
    
    // 两个请求都返回后才结束刷新
    final void finishRefresh() {
        responseCount++;
        
        // Example: after the first answer the count is 1 and nothing ends; the second makes it 2,
        // so the pull refresh stops and any loading dialog closes.
        if (responseCount % 2 == 0) {
            pullRefreshList.onRefreshComplete();
            if (LoadingHelper.isShowing()) {
                LoadingHelper.dismiss();
            }
        }
    }

    @OnClick(R.id.tv_bank_list_add_bank_tip)
    public void addTipClick(View argView) {
        this.handleAddTip();
    }
    
    final void refreshBankList() {
        
        // An odd count means one answer of the pair is still pending. The lists are left untouched
        // until the other one arrives.
        if (responseCount % 2 == 1) {
            return;
        }
        
        if (bindCardBanks == null || userBankInfos == null) {
            return;
        }

        // Removes from bindCardBanks the entries whose bankNo equals that of a card in
        // userBankInfos.
        for (BankInfoVO bankInfoVO : userBankInfos) {
            for (int m = 0; m < bindCardBanks.size(); m++) {
                BindCardBankInfo bindCardBank = bindCardBanks.get(m);
                if (bankInfoVO != null && bindCardBank != null) {
                    if (bankInfoVO.bankNo.equals(bindCardBank.bankNo)) {
                        bindCardBanks.remove(m);
                    }
                }
            }
        }

        // The empty check runs before the add row is appended. So a user with no cards sees the
        // tip instead of a list holding only the add row.
        if (userBankInfos.size() == 0) {
            pullRefreshList.setVisibility(View.GONE);
            addTipLayout.setVisibility(View.VISIBLE);
        } else {
            pullRefreshList.setVisibility(View.VISIBLE);
            addTipLayout.setVisibility(View.GONE);
        }

        // While bindCardBanks still has entries, a placeholder BankInfoVO flagged isAddBank is
        // appended as the last row for the adapter.
        if (bindCardBanks.size() > 0) {
            BankInfoVO empty = new BankInfoVO();
            empty.isAddBank = true;
            userBankInfos.add(empty);
        }

        bankAdapter.setBankList(userBankInfos);
    }

    @Override
    public void onPause() {
        // Closes the loading dialog so it does not stay over whatever screen comes next.
        if (LoadingHelper.isShowing()) {
            LoadingHelper.dismiss();
        }
        super.onPause();
    }
  
    @Override
    protected void onResume() {
        super.onResume();
        loadData(true);
    }
    
}
