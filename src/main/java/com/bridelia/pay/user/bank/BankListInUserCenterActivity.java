/*
 * Lists the user's bound cards in a pull-to-refresh list, followed by optional rows for adding a
 * bank card and adding the HCZF fund account. Each resume calls loadData, which starts two
 * AssetsDelegate queries together. refreshCount, advanced by onRefreshDone, lets refreshList and
 * the refresh indicator wait for the second of each pair. Tapping a row leads to the card detail,
 * the add-card flow or the HCZF account flow, depending on the row's flags.
 */
package com.bridelia.pay.user.bank;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.util.CollectionUtils;
import com.bridelia.data.assets.AssetsDelegate;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.BankInfoVO;
import com.bridelia.data.pay.BindCardBankInfo;
import com.bridelia.data.user.UserManager;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BindCardBaseActivity;
import com.bridelia.pay.common.LoadingHelper;

import java.util.List;

public class BankListInUserCenterActivity extends BindCardBaseActivity {

	@ViewInject(R.id.ptr_assets_bank)
	PullToRefreshListView pullRefreshList;

	private ListView listView;
	private BankListAdapter listAdapter;

	List<BankInfoVO> bankList;
	List<BindCardBankInfo> bindCardList;

	AdapterView.OnItemClickListener itemClickListener = new BankListItemClickListener(this);

    /**
     * Counts completed loads; an even value means no load pair is half done.
     */
    private int refreshCount = 0;

	private ResponseCallback bankInfoCallback = new BankInfoCallback(this);

	private ResponseCallback bindCardCallback = new BankListCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assets_bank);
		ViewUtils.inject(this);

		listAdapter = new BankListAdapter(this);

		pullRefreshList.setOnRefreshListener(new BankListRefreshListener(this));

		pullRefreshList.setTipClickListener(new BankListRetryListener(this));

		listView = pullRefreshList.getRefreshableView();
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setDivider(null);
		listView.setSelector(android.R.color.transparent);
        listView.setCacheColorHint(android.R.color.transparent);
        listView.setFadingEdgeLength(0);
	}

	void loadData(boolean showLoading) {
		// 显示loading
		if (showLoading && bankList == null) {
			showLoadingOnTop();
		}

		AssetsDelegate delegate = new AssetsDelegate();
		delegate.queryBankList(bankInfoCallback);
		AssetsDelegate bankDelegate = new AssetsDelegate();
		bankDelegate.queryBanks(bindCardCallback);
	}

	//region Override
	@Override
	public void onBankNotRefreshed() {
		// Cached data is used only when both the bound list and the bindable-bank list are
		// present. Otherwise both are fetched again with loading shown.
		if (AssetsManager.getInstance().bankList != null
				&& AssetsManager.getInstance().bindCardBanks != null) {
			bankList = AssetsManager.getInstance().getOnlinePayBanks();
            bindCardList = AssetsManager.getInstance().getPhoneBindCards();
			refreshList();
		} else {
			loadData(true);
		}
	}
	// endregion

	// region 列表点击事件
	/**
	 * 点击添加资金账户按钮
	 */
	public void startHcAccountFlow() {
		Intent intent = null;
		// 查找HCZF的可绑卡信息
		BindCardBankInfo hcBankVo = findHczfBank();
		// 选择开户流程
		if (isAccountOpened()) {
			intent = new Intent(this, BankAddHCAccountActivity.class);
		} else {
			intent = new Intent(this, BankOpenAccountDetailActivity.class);
		}
		intent.putExtra("bankInfo", hcBankVo);
		startActivity(intent);
	}

	/**
	 * 点击添加银行卡按钮
	 */
	public void addBankCard() {
		Intent intent = null;
		intent = new Intent();
		// 选择绑卡流程
		if (isAccountOpened()) {
			int state = UserManager.getInstance().getIdentificationStateCode();
			if (state == 0) {
				intent = new Intent(this, BankAddBankCardActivity.class);
			} else if (state == 1) {// 身份认证审核中
				showShortToast("正在审核您提交的身份认证,请耐心等候,有结果会及时告知。");
				return;
			} else {
				intent = new Intent(this, UserIdentifyGuideActivity.class);
			}
		} else {
			intent = new Intent(this, BankOpenAccountActivity.class);
			intent.putExtra("isShowHcAccount", false);
		}
		startActivity(intent);
	}

	/**
	 * 查找HCZF的可绑卡信息
	 * 
	 * @return 未找到时为null
	 */
	private BindCardBankInfo findHczfBank() {
		// Reads AssetsManager's bindCardBanks directly, so it expects that list to be loaded; the
		// first match wins.
		for (BindCardBankInfo bankInfo : AssetsManager.getInstance().bindCardBanks) {
			if ("HCZF".equals(bankInfo.bankNo)) {
				return bankInfo;
			}
		}
		return null;
	}

	/**
	 * 点击银行卡条目
	 * 
	 * @param bankInfo
	 */
	final void openBankDetail(BankInfoVO bankInfo) {
		Intent intent = new Intent();
		intent.setClass(this, BankDetailActivity.class);
		intent.putExtra("bankVO", bankInfo);
		startActivity(intent);
	}

	// endregion

	final void onRefreshDone() {
		refreshCount ++;

		// Only every second completion ends the pull-to-refresh and dismisses loading, matching
		// the two queries loadData starts. For example, after one load the count goes to 1, which
		// does nothing, and then to 2, which finishes.
		if (refreshCount % 2 == 0) {
			// 刷新完成
			pullRefreshList.onRefreshComplete();
			if (LoadingHelper.isShowing()) {
				LoadingHelper.dismiss();
			}
		}
	}

	final void refreshList() {
		// Skips rebuilding while exactly one half of a load pair has completed (an odd
		// refreshCount such as 1), and also while either list is still missing.
		if (refreshCount % 2 == 1) return;

		if (bindCardList == null || bankList == null) {
			return;
		}

		// 如果可绑卡列表存在于已绑定卡列表中，则删除
		for (BankInfoVO bindCardVo : bankList) {
			for (int i = 0; i < bindCardList.size(); i++) {
				BindCardBankInfo bankInfo = bindCardList.get(i);
				if (bindCardVo != null && bankInfo != null
						&& bindCardVo.bankNo.equals(bankInfo.bankNo)) {
					bindCardList.remove(i);
					break;
				}
			}
		}

		if (CollectionUtils.isNotEmpty(bindCardList)) {
			BankInfoVO bankInfo = new BankInfoVO();
			bankInfo.isAddBank = true;
			bankList.add(bankInfo);
		}
		// An add-HCZF-account row is appended whenever the user has no HCZF card, after the
		// add-card row if there is one.
		if (!UserManager.getInstance().hasHczfBankCard()) {
			BankInfoVO bankInfo = new BankInfoVO();
			bankInfo.isAddHCAccount = true;
			bankList.add(bankInfo);
		}
		listAdapter.setBankList(bankList);
		pullRefreshList.showContent();
	}

	// region 生命周期
	@Override
	public void onPause() {
		// Loading is dismissed before pausing so no overlay is left behind when another page
		// opens.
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
	// endregion
}
