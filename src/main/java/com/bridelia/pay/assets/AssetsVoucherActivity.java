/*
 * Shows the user's vouchers in a pull-to-refresh list with two tabs, usable and unusable. The
 * usable flag decides which cached list from VoucherDataManager appears at once and which kind is
 * requested again. The tab, refresh, tip and result listeners are each built with this activity so
 * they can reach its fields and methods. onCreate must set the layout and inject views before
 * initView, because initView uses every injected field.
 */
package com.bridelia.pay.assets;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.data.assets.AssetsVoucherVO;
import com.bridelia.data.assets.VoucherDataManager;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.util.CollectionUtils;

import java.util.List;

public class AssetsVoucherActivity extends BaseActivity {
	@ViewInject(R.id.ptr_assets_voucher)
	PullToRefreshListView pullToRefreshList;
	@ViewInject(R.id.btn_voucher_usable)
	Button usableButton;
	@ViewInject(R.id.btn_voucher_unusable)
	Button unusableButton;
	ListView listView;
	/**
	 * Selects the tab; initView sets it to true before the first loadVouchers reads it, since
	 * unboxing a null Boolean would throw.
	 */
	Boolean usable;

	private View.OnClickListener tabClickListener = new VoucherTabClickListener(this);

	private ResponseCallback loadCallback = new VoucherResultCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assets_voucher);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		// The default tab is usable, matching the selected state given to usableButton on the next
		// line.
		usable = true;
		usableButton.setSelected(true);
		usableButton.setOnClickListener(tabClickListener);
		unusableButton.setOnClickListener(tabClickListener);
		listView = pullToRefreshList.getRefreshableView();
		listView.setDivider(null);
		listView.setSelector(android.R.color.transparent);
		listView.setCacheColorHint(android.R.color.transparent);
		listView.setFadingEdgeLength(0);
		// The first load shows the top loading indicator and happens before the refresh listener
		// is attached.
		loadVouchers(true);
		pullToRefreshList.setOnRefreshListener(new VoucherRefreshListener(this));
		pullToRefreshList.setTipClickListener(new VoucherClickListener(this));
	}

	/**
	 * Cached vouchers for the current tab are shown first when present, and a request for the same
	 * tab is always sent with loadCallback. A pull-to-refresh can pass false to skip the overlay.
	 */
	public void loadVouchers(Boolean loading) {
		if (loading) {
			showLoadingOnTop();
		}
		// show cached vouchers first, then request fresh ones
		if (usable) {
			if (VoucherDataManager.getInstance().hasUsableVouchers()) {
				showVouchers(VoucherDataManager.getInstance().getUsableVouchers());
			}
		} else {
			if (VoucherDataManager.getInstance().hasUnusableVouchers()) {
				showVouchers(VoucherDataManager.getInstance().getUnusableVouchers());
			}
		}
		VoucherDataManager.getInstance().requestVouchers(usable, loadCallback);
	}

	public void showVouchers(List<AssetsVoucherVO> vouchers) {
		// A null or empty list switches to the empty view; otherwise each call builds a new
		// adapter that replaces the previous one.
		if (CollectionUtils.isNotEmpty(vouchers)) {
			VoucherListAdapter adapter = new VoucherListAdapter(this, vouchers);
			listView.setAdapter(adapter);

			pullToRefreshList.showContent();
		} else {
			pullToRefreshList.showEmpty();
		}
	}
}
