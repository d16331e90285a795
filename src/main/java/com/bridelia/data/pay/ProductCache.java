/*
 * Shared product list that turns a server reply's data array into ProductItemVO entries tagged
 * with TYPE_LIST_SPIRIT, and can pick the first floating-rate product from it. The one instance is
 * created lazily by getInstance.
 */
package com.bridelia.data.pay;

import android.util.Log;

import com.bridelia.util.CollectionUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCache extends ProductListModel{ 
	private static ProductCache instance = null; 

    @Override
    @SuppressWarnings("unchecked")
    public void parseList(Object result) {
		// A null result keeps the previous list; a JSON error keeps the items parsed before it.
		if (result != null) {
			//实例化列表
			productList = new ArrayList<ProductItemVO>();		
			JSONObject json = (JSONObject)result;
			JSONObject itemJson = null;
			ProductItemVO product = null;		
			try {
				JSONArray dataArray = (JSONArray)json.get("data");
				for(int i=0;i<dataArray.length();i++){
					
					itemJson =(JSONObject)dataArray.get(i);
					product = new ProductItemVO(itemJson, ProductItemVO.TYPE_LIST_SPIRIT);
					productList.add(product);
				}			
			} 
			catch (JSONException e) {
				Log.e(getClass().toString(), e.getMessage(), e);				
			}
		}
	}
    
    public ProductItemVO getUnfixedProduct() {
    	if (CollectionUtils.isNotEmpty(productList)) {
    		for(int i=0; i<productList.size(); i++) {
    			ProductItemVO product = productList.get(i);
    			// Each product's rateType must be non-null here; the first match in list order is
    			// returned.
    			if (product.rateType.equals(ProductItemVO.TYPE_RATE_UNFIX)) {
    				return product;
    			}
    		}
    	}
    	return null;
    }

    public static ProductCache getInstance() {
		if (instance == null) {
			instance = new ProductCache();
		}
		return instance;
	}
}
