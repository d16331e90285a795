/*
 * Holds the asset item list and a rolloverDays value, and on reloadAdapter wraps them in a new
 * AssetsFixListAdapter. setListData only stores the list, so nothing is shown until reloadAdapter
 * runs.
 */
package com.bridelia.pay.assets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.bridelia.data.assets.AssetsFixItemVO;

import java.util.List;

public class AssetsFixListView extends ListView {

	private Context context;

	public int rolloverDays = 7;
	public List<AssetsFixItemVO> listData = null;
	
	public AssetsFixListView(Context context) {
		super(context);
		saveContext(context);
	}

	public AssetsFixListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		saveContext(context);
	}

	public AssetsFixListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		saveContext(context);
	}

	public List<AssetsFixItemVO> getListData() {
		return listData;
	}

	/**
	 * A null list, or the list already held, is ignored; clearItems is the way to drop the data.
	 */
	public void setListData(List<AssetsFixItemVO> data) {
		if(data==null || listData == data)
			return;
		listData = data;
	}

	private void saveContext(Context context) {
		this.context = context;
	}

	public void reloadAdapter(){
		if(listData!=null){
			AssetsFixListAdapter adapter = new AssetsFixListAdapter(this.context, listData);
			// rolloverDays is copied when the adapter is built, so a later change needs another
			// reload.
			adapter.rolloverDays=rolloverDays;
			setAdapter(adapter);
		}
	}

	public void clearItems() {
		listData = null;
		setAdapter(null);
	}
}
