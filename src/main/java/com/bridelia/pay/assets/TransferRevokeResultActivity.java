/*
 * Shows the outcome of revoking transfers: on each resume it reads the revoke results from the
 * shared AssetsDataStore into a fresh TransferRevokeAdapter and sizes the list to fit every row.
 * One button returns to MainActivity on the assets tab. The other returns to the TAB_LICAI tab and
 * clears the activities above MainActivity.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.data.assets.AssetsDataStore;
import com.bridelia.data.assets.RevokeTransferResultVO;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;

import java.util.List;

public class TransferRevokeResultActivity extends BaseActivity {

	@ViewInject(R.id.lv_transfer_revoke_result)
	private ListView		resultListView;

	public List<RevokeTransferResultVO>	revokeResults	= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_revoke_result);
		// Binds the @ViewInject fields and @OnClick handlers, so it must follow setContentView so
		// that the views exist.
		ViewUtils.inject(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Read on every resume, so results stored while this screen was in the background are
		// shown when it returns.
		revokeResults = AssetsDataStore.getInstance().revokeResults;

		TransferRevokeAdapter listAdapter = new TransferRevokeAdapter(this);
		listAdapter.items = revokeResults;
		resultListView.setAdapter(listAdapter);

		refreshListHeight();
	}

	@OnClick(R.id.btn_revoke_result_asset)
	public void onGotoAssetsClick(View target) {
		Intent intent = new Intent();
		intent.putExtra(MainActivity.EXTRA_MAIN_TAB, MainActivity.TAB_ASSETS);
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.btn_revoke_result_close)
	public void onCloseClick(View target) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(MainActivity.EXTRA_MAIN_TAB, MainActivity.TAB_LICAI);
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
	}

	/**
	 * Sets the list's height to the sum of its rows plus the dividers between them; for example,
	 * three 100px rows with 2px dividers give 300 + 2 × 2 = 304.
	 */
	public void refreshListHeight() {
		ListAdapter listAdapter = resultListView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int itemsCount = listAdapter.getCount();
			for (int i = 0; i < itemsCount; i++) {
				View view = listAdapter.getView(i, null, resultListView);
				// measure(0, 0) passes unspecified specs in both directions, so each row reports
				// its natural height.
				view.measure(0, 0);
				totalHeight += view.getMeasuredHeight();
			}

			ViewGroup.LayoutParams layoutParams = resultListView.getLayoutParams();
			layoutParams.height = totalHeight + (resultListView.getDividerHeight() * (listAdapter.getCount() - 1));
			resultListView.setLayoutParams(layoutParams);
		}
	}

}
