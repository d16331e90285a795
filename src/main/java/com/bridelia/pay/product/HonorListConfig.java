/*
 * Configures the product list fragment for the honor list type. Items live in the shared
 * HonorDataManager singleton: handleResult parses each response into it, and getItems reads its
 * list back. The list is a single page, so only pull-from-start refresh is offered and
 * loadNextPage does nothing. Rows use the standard adapter and open the honor detail screen, and
 * no explain header is shown.
 */
package com.bridelia.pay.product;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.HonorDataManager;
import com.bridelia.data.pay.ProductItemVO;

import java.util.List;
import java.util.Map;

public class HonorListConfig implements ProductListFragment.DataSource {

	@Override
	public PullToRefreshBase.Mode getPullMode() {
		return PullToRefreshBase.Mode.PULL_FROM_START;
	}

	@Override
	public String getListType() {
		return ProductItemVO.TYPE_LIST_HONOR;
	}

	@Override
	public List<ProductItemVO> getItems() {
		return HonorDataManager.getInstance().productList;
	}

	@Override
	public Class<?> getDetailClass(ProductItemVO product) {
		return HonorDetailActivity.class;
	}

	@Override
	public void handleResult(Object response, Map<String, String> args) {
		HonorDataManager.getInstance().parseList(response);
	}

	@Override
	public ProductListAdapter createAdapter(Context context) {
		return new StandardProductAdapter(context);
	}

	@Override
	public boolean isLastPage() {
		return true;
	}

	@Override
	public void loadNextPage(ResponseCallback requestCallback) {
	}

	@Override
	public boolean showExplain() {
		return false;
	}
}
