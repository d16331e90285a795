/*
 * Base for product list holders: each subclass implements parseList, and parseProducts gives them
 * a shared way to turn a reply's data array into productList with one list type.
 */
package com.bridelia.data.pay;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProductListModel {
	public List<ProductItemVO> productList = null;
	
	public abstract void parseList(Object result);

	/**
	 * Parses the response's data[] into productList with the given list type.
	 */
	protected void parseProducts(Object result, String listType) {
		// A null result keeps the previous list; a JSON error keeps the items parsed before it.
		if (result != null) {
			productList = new ArrayList<ProductItemVO>();
			try {
				JSONArray array = (JSONArray) ((JSONObject) result).get("data");
				for (int i = 0; i < array.length(); i++) {
					productList.add(new ProductItemVO(array.get(i), listType));
				}
			} catch (JSONException e) {
				Log.e(getClass().toString(), e.getMessage(), e);
			}
		}
	}
}
