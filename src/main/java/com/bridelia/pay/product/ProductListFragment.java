/*
 * Shows a pull-to-refresh list of products whose content and behaviour come from a DataSource. The
 * DataSource supplies the adapter, pull mode, list type, explanation visibility, the detail screen
 * for each item, and the items themselves. The data source and the view can arrive in either
 * order, so setDataSource and initListView apply the same setup, each only when the other is
 * present. loadData queries recommended products for the list type, and a countdown timer runs
 * only between onResume and onPause.
 */
package com.bridelia.pay.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.ProductItemVO;
import com.bridelia.data.pay.QueryHttpDelegate;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseFragment;

import java.util.List;
import java.util.Map;

public class ProductListFragment extends BaseFragment {
	@ViewInject(R.id.ptr_product_list)
	PullToRefreshListView listView;

	@ViewInject(R.id.tv_fragment_bao_explain)
	TextView explainView;

	/**
	 * Everything the fragment needs from a product list. getItems is read both for click handling
	 * and to decide whether to show the loading view.
	 */
	public interface DataSource {
		public List<ProductItemVO> getItems();

		public boolean isLastPage();

		public String getListType();

		public boolean showExplain();

		public PullToRefreshBase.Mode getPullMode();

		public ProductListAdapter createAdapter(final Context context);

		public Class<?> getDetailClass(ProductItemVO item);

		public void loadNextPage(ResponseCallback callback);

		public void handleResult(Object result, Map<String, String> headers);
	}

	private ProductListAdapter adapter = null;

	DataSource dataSource;

	/**
	 * Set once onCreateView has run; loadData does nothing before that, so an earlier call is
	 * ignored.
	 */
	private boolean viewCreated = false;

	/**
	 * Created lazily on first use and then kept, so the data source present at that moment decides
	 * the adapter; a later setDataSource keeps the existing one.
	 */
	protected ProductListAdapter getAdapter() {
		if (adapter == null) {
			adapter = dataSource.createAdapter(getActivity());
		}
		return adapter;
	}

	public void setDataSource(DataSource ds) {
		dataSource = ds;
		if (innerListView != null) {
			innerListView.setAdapter(getAdapter());
			listView.setMode(dataSource.getPullMode());
			if (!dataSource.showExplain()) {
				explainView.setVisibility(View.GONE);
			}
			if (ProductItemVO.TYPE_LIST_TRANSFER.equals(dataSource.getListType())) {
				listView.setNoDataTipText("暂无转让中的产品");
			}
		}
	}

	private ListView innerListView;

	private AdapterView.OnItemClickListener itemClickListener = new ProductListItemClickListener(
			this);

	public ResponseCallback requestCallback = new ProductListDataCallback(this);

	/**
	 * position indexes dataSource.getItems() directly, and divider rows open nothing. The detail
	 * screen class is chosen per item, and the detail activities read "itemVO" in onResume.
	 */
	protected void openItemDetail(int position) {
		ProductItemVO item = dataSource.getItems().get(position);
		if (!item.isDivider) {
			Intent intent = new Intent();
			intent.putExtra("itemVO", item);
			intent.putExtra("type", "current");
			intent.setClass(getActivity(), dataSource.getDetailClass(item));
			startActivity(intent);
		}
	}

	/**
	 * Runs for 10 * 30 * 1000000 = 300,000,000 ms, with a tick every 1000 ms.
	 */
	CountDownTimer refreshTimer = new ProductCountDownTimer(this,
			10 * 30 * 1000000L, 1 * 1000);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getOrInflateView(inflater, R.layout.fragment_product_list);
		initListView();
		viewCreated = true;
		// Loads with the loading view, which loadData shows only when no items are present yet.
		loadData(true);
		return view;
	}

	private void initListView() {
		listView.setOnRefreshListener(new ProductListRefreshListener(this));
		listView.setTipClickListener(new ProductListRetryListener(this));
		// setDataSource also needs the inner ListView; until it is set here, setDataSource only
		// stores the source.
		innerListView = listView.getRefreshableView();
		innerListView.setOnItemClickListener(itemClickListener);
		innerListView.setFadingEdgeLength(0);
		innerListView.setDivider(null);
		innerListView.setSelector(android.R.color.transparent);
		innerListView.setCacheColorHint(android.R.color.transparent);
		if (dataSource != null) {
			innerListView.setAdapter(getAdapter());
			listView.setMode(dataSource.getPullMode());
			if (!dataSource.showExplain()) {
				explainView.setVisibility(View.GONE);
			}
			if (ProductItemVO.TYPE_LIST_TRANSFER.equals(dataSource.getListType())) {
				listView.setNoDataTipText("暂无转让中的产品");
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		startTimer();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void loadData(boolean showLoading) {
		if (dataSource != null && viewCreated) {
			QueryHttpDelegate http = new QueryHttpDelegate();
			// Results go to requestCallback, which this fragment's reloads all share.
			http.queryRecommended(dataSource.getListType(), "current", null,
					requestCallback);
			if (showLoading) {
				List<ProductItemVO> items = dataSource.getItems();
				// A reload over existing rows keeps them visible instead of covering them with the
				// loading view.
				if (items == null || items.size() == 0) {
					showLoading();
				}
			}
		}
	}

	private void startTimer() {
		refreshTimer.start();
	}

	private void stopTimer() {
		refreshTimer.cancel();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopTimer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
