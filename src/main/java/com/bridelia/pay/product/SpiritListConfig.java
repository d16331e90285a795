/*
 * Configures the product list fragment for the spirit list type over the shared ProductCache
 * singleton: handleResult parses each response into it, and getItems reads its list. The list is a
 * single page that can only be refreshed from the start, and the explain header is enabled. Rows
 * use the standard adapter.
 */
package com.bridelia.pay.product;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.ProductCache;
import com.bridelia.data.pay.ProductItemVO;

import java.util.List;
import java.util.Map;

public class SpiritListConfig implements ProductListFragment.DataSource {

	@Override
	public PullToRefreshBase.Mode getPullMode() {
		return PullToRefreshBase.Mode.PULL_FROM_START;
	}

	@Override
	public String getListType() {
		return ProductItemVO.TYPE_LIST_SPIRIT;
	}

	@Override
	public List<ProductItemVO> getItems() {
		return ProductCache.getInstance().productList;
	}

	@Override
	public Class<?> getDetailClass(ProductItemVO product) {
		// Unfixed-rate items open the current detail screen. Every other item opens the fixed
		// detail screen, including one whose rateType is null, because equals on the constant then
		// returns false.
		return ProductItemVO.TYPE_RATE_UNFIX.equals(product.rateType) ?
				CurrentDetailActivity.class : 
					FixedDetailActivity.class;
	}

	@Override
	public void handleResult(Object response, Map<String, String> args) {
		ProductCache.getInstance().parseList(response);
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
		return true;
	}
}
