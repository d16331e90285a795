/*
 * Data source for the transfer list that keeps its own parsed items rather than using a shared
 * manager. handleResult turns the response's data array into TransferItemVO objects, and getItems
 * returns that list until the next result arrives. getInstance offers one lazily created static
 * instance. The list is a single page, refreshed from the start, with rows from
 * TransferListAdapter that open the transfer detail screen.
 */
package com.bridelia.pay.product;

import android.content.Context;
import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.ProductItemVO;
import com.bridelia.data.pay.TransferItemVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferListConfig implements ProductListFragment.DataSource {
	
	/**
	 * Null until a result is first handled, which lets the list callback show its error view when
	 * the first load fails.
	 */
	private List<ProductItemVO> products;
	
	private static TransferListConfig instance = null;
	
	@Override
	public PullToRefreshBase.Mode getPullMode() {
		return PullToRefreshBase.Mode.PULL_FROM_START;
	}

	@Override
	public String getListType() {
		return ProductItemVO.TYPE_LIST_TRANSFER;
	}

	@Override
	public List<ProductItemVO> getItems() {
		return this.products;
	}

	@Override
	public Class<?> getDetailClass(ProductItemVO product) {
		return TransferProductDetailActivity.class;
	}

	@Override
	public void handleResult(Object response, Map<String, String> args) {
		// The response must be a JSONObject holding a "data" array. If the lookup fails, the error
		// is logged and the previous list stays. If an element fails partway through, the list is
		// already replaced and keeps only the items parsed before it.
		JSONObject jsonObject = (JSONObject)response;
		try {
			JSONArray jsonArray = (JSONArray)jsonObject.get("data");
			products = new ArrayList<ProductItemVO>();
			for(int i=0; i< jsonArray.length(); i++){
				JSONObject jObj = (JSONObject)jsonArray.get(i);	
				products.add(new TransferItemVO(jObj));
			}
			
		} catch (JSONException e) {
			Log.e(getClass().toString(), e.getMessage(), e);
		}
	}

	@Override
	public ProductListAdapter createAdapter(Context context) {
		return new TransferListAdapter(context);
	}

	@Override
	public boolean isLastPage() {
		return true;
	}

	@Override
	public void loadNextPage(ResponseCallback requestCallback) {

	}
	
	/**
	 * Created on the first call and reused afterwards; the default constructor can still make
	 * separate instances.
	 */
	public static TransferListConfig getInstance(){
		if(instance == null){
			instance = new TransferListConfig();
		}
		return instance;
	}

	@Override
	public boolean showExplain() {
		return false;
	}

}
