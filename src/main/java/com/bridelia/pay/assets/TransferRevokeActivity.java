/*
 * Lists the user's revocable transfer orders for the code given in the intent, lets the user tick
 * some or all of them, and sends the chosen ones in one repeal request. loadRevocable resets the
 * selection and then fetches the list through queryTransferRepeal, with TransferRevokeListCallback
 * receiving it. selectedCount is the shared selection state: item toggles change it through
 * onItemSelectionChanged, and the check-all box sets it outright. The confirm click requires it to
 * be above zero.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.data.assets.AssetsDelegate;
import com.bridelia.data.assets.RevocableTransferVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.PayHttpDelegate;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;

import java.util.List;

public class TransferRevokeActivity extends BaseActivity {

	@ViewInject(R.id.ptr_revoke_transfer_list)
	PullToRefreshListView pullToRefreshList;

	@ViewInject(R.id.ll_transfer_revoke_toolbar)
	private View toolbar;

	@ViewInject(R.id.cb_transfer_revoke_check_all)
	private CheckBox checkAll;

	ListView listView;

	TransferRevokeAdapter adapter;

	private String revokeCode;

	/**
	 * Null until a list has been loaded; onConfirmClick and onItemSelectionChanged read it without
	 * a check, so both depend on a list being present.
	 */
	public List<RevocableTransferVO> revocableList = null;

	/**
	 * The number of items whose selected flag is set, kept up to date step by step rather than
	 * recounted from the list.
	 */
	private int selectedCount;

	private AdapterView.OnItemClickListener itemClickListener = new RevokeItemClickListener(
			this);

	private ResponseCallback queryCallback = new TransferRevokeListCallback(
			this);

	private ResponseCallback revokeCallback = new TransferRevokeSubmitCallback(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revoke_transfer);
		ViewUtils.inject(this);
		listView = pullToRefreshList.getRefreshableView();
		listView.setOnItemClickListener(itemClickListener);
		// Alpha runs from 0 to 255, so 153 makes the toolbar background about 60% opaque.
		toolbar.getBackground().setAlpha(153);

		pullToRefreshList
				.setOnRefreshListener(new TransferRevokeRefreshListener(this));
		pullToRefreshList
				.setTipClickListener(new TransferRevokeLoadListener(this));
	}

	public void onItemSelectionChanged(Boolean isChecked) {
		// Example: with 3 items and 2 selected, ticking the third raises the count to 3, equal to
		// the size, so check-all turns on; unticking any item turns it off again.
		if (isChecked) {
			selectedCount++;
		} else {
			selectedCount--;
		}

		Log.d("selectedNum:", String.valueOf(selectedCount));
		Log.d("size():", String.valueOf(revocableList.size()));

		if (selectedCount == revocableList.size()) {
			checkAll.setChecked(true);
		} else {
			checkAll.setChecked(false);
		}
	}

	@OnClick(R.id.cb_transfer_revoke_check_all)
	public void onCheckedBoxChanged(View view) {
		// Applies the new check-all state to every item, sets the count to the list size or 0,
		// then redraws. Until a list is shown there is nothing to select.
		if (revocableList == null || adapter == null) {
			return;
		}
		for (RevocableTransferVO item : revocableList) {
			item.selected = checkAll.isChecked();
		}

		if (checkAll.isChecked()) {
			selectedCount = revocableList.size();
		} else {
			selectedCount = 0;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();

		Intent intent = getIntent();
		// The code is re-read and the list reloaded on every resume.
		revokeCode = intent.getStringExtra("code");
		loadRevocable(true);
	}

	public void loadRevocable(boolean showLoading) {
		if (showLoading) {
			showLoadingOnTop();
		}
		// Selection is reset before the new list arrives, so the count never carries over to a
		// different list.
		checkAll.setChecked(false);
		selectedCount = 0;

		AssetsDelegate delegate = new AssetsDelegate();
		delegate.queryTransferRepeal(revokeCode, queryCallback);
	}

	@OnClick(R.id.btn_confirm_transfer_revoke)
	public void onConfirmClick(View view) {
		if (selectedCount <= 0) {
			showShortToast("请选择撤销列表");
		} else {
			// Every value in each list is followed by a comma, the last included, as in "A1,A2,";
			// the four lists stay aligned by position.
			String allotnos = "";
			String simpleNames = "";
			String prices = "";
			String statuses = "";
			for (RevocableTransferVO item : revocableList) {
				if (item.selected) {
					allotnos = allotnos + item.allotno + ",";
					simpleNames = simpleNames + item.simpleName + ",";
					prices = prices + item.entrustPrice + ",";
					statuses = statuses + item.entrustStatus + ",";
				}
			}

			// Loading is shown before the request; revokeCallback receives the result.
			showLoadingOnTop();
			PayHttpDelegate payHttpDelegate = new PayHttpDelegate();
			payHttpDelegate.repealTransfer(allotnos, simpleNames, prices,
					statuses, revokeCallback);
		}
	}

}
