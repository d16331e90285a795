/*
 * Gathers paged project results. Each pushData call reads the paging counters and the data array,
 * has ProductGroupParser turn the array into products, and replaces or extends the list depending
 * on the page number.
 */
package com.bridelia.data.pay;

import android.util.Log;

import com.bridelia.data.core.BaseVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectListVO extends BaseVO{
	private static final long serialVersionUID = -675781245531199450L;
	public int pageCount = 6;
	public int totalPage;
	public int currentPage;
	/**
	 * Static, so every instance shares and overwrites one total.
	 */
	public static int totalCount;
	public List<ProductItemVO> list = new ArrayList<ProductItemVO>();
	
	public void pushData(Object value) {
		JSONObject json = (JSONObject) value;
		List<ProductItemVO> pageList = null;
		JSONArray data;
		try {
			// The data array is read first, so a missing array throws before any counter changes.
			data = (JSONArray) json.get("data");
			currentPage = BaseVO.getIntValue("currentPage", value);
			pageCount = BaseVO.getIntValue("pageCount", value);
			totalPage = BaseVO.getIntValue("totalPage", value);
			totalCount = BaseVO.getIntValue("totalCount", value);
			pageList = ProductGroupParser.getInstance().parseProductList(data);
			// Page 1 or a null list starts over; later pages append, so page 2 after six items on
			// page 1 gives twelve.
			if (list == null || currentPage == 1 ) {
				list = pageList;
			} else {
				list.addAll(pageList);
			}
		} catch (JSONException e) {
			Log.e(getClass().toString(), e.getMessage(), e);
		}
		
	}

}
