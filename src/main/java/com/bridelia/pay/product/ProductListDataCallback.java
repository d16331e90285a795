/*
 * Handles the replies to the fragment's list requests. Both paths first end the pull refresh and
 * hide the loading view. A reply with message code 0 sets the explain text, lets the data source
 * parse the response and pushes its items to the adapter. Any other code, or a fault, shows a
 * toast instead.
 */
package com.bridelia.pay.product;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.ProductItemVO;
import com.bridelia.pay.R;

import java.util.List;
import java.util.Map;

class ProductListDataCallback implements ResponseCallback {
	final ProductListFragment fragment;
	
	ProductListDataCallback(ProductListFragment fragment) {
		this.fragment = fragment;
	}
	
	public void resultHandler(Object response, Map<String, String> args) {
		fragment.listView.onRefreshComplete();
		fragment.hideLoading();
		int statusCode = BaseVO.getMessageCode(response);
		if(statusCode == 0){
			// The explain text comes from the response's kindDescr value and is set before the
			// data source parses the response.
			String kindDesc = BaseVO.getStringValue("kindDescr", response);
			fragment.explainView.setText(kindDesc);
			fragment.dataSource.handleResult(response, args);
			List<ProductItemVO> products = fragment.dataSource.getItems();
			// A null or empty result shows the empty view and leaves the adapter holding its
			// previous list.
			if(products != null && products.size() > 0){
				fragment.listView.showContent();
				fragment.getAdapter().setItems(fragment.dataSource.getItems());
			}else{
				fragment.listView.showEmpty();
			}
			// Only sources that allow pulls in both directions are toggled here: on the last page,
			// pulls are limited to refresh from the start; before it, loading more is enabled
			// again.
			if(fragment.dataSource.getPullMode().equals(PullToRefreshBase.Mode.BOTH)){
				if(fragment.dataSource.isLastPage()){
					fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else{
					fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		}else if(statusCode != 0){
			String message = BaseVO.getMessage(response);
			if(message != null){
				fragment.showShortToast(message);
			}else{
				// With no server message, the generic fault text from resources is shown.
				fragment.showShortToast(fragment.getResources().getString(R.string.tip_fault));
			}
			// The error view appears only when nothing has been loaded yet, so an earlier list
			// stays visible after a failed refresh.
			if(fragment.dataSource.getItems() == null){
				fragment.listView.showError();
			}
		}
	}
	
	public void faultHandler(Object o, Map<String, String> args) {
		fragment.listView.onRefreshComplete();
		fragment.hideLoading();
		fragment.showShortToast(fragment.getResources().getString(R.string.tip_fault));
		if(fragment.dataSource.getItems() == null){
			fragment.listView.showError();
		}
		return;
	}
}
