/*
 * A Spinner that lists provinces read from the app's assets and keeps one of them chosen by its
 * code. After inflation, onFinishInflate loads the shared AssetsDataLoader data and passes its
 * provinceList to setListData. Both setListData and setSelectedNo call refresh, which rebuilds the
 * adapter and reapplies the selection, so the two setters can be called in either order. The
 * province list and the chosen code are the state these methods share.
 */
package com.bridelia.pay.user;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.bridelia.data.assets.AssetsDataLoader;
import com.bridelia.data.assets.ProvinceItemVO;
import com.bridelia.pay.R;

import java.util.List;

public class ProvinceListSpinner extends Spinner {

	private List<ProvinceItemVO> provinces;
	private String selectedNo;

	Context context;
	private ArrayAdapter<ProvinceItemVO> adapter;
	
	/**
	 * Created when the field is initialised. Only the two-argument constructor, and so the
	 * one-argument one that delegates to it, registers it.
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new ProvinceSelectListener(this);
	
	public void setListData(List<ProvinceItemVO> provinceList) {
		provinces = provinceList;
		refresh();
	}
	
	public ProvinceListSpinner(Context context) {
		this(context, null);
	}

	public ProvinceListSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		inflateLayout();
		
		setOnItemSelectedListener(itemSelectedListener);
	}

	//完成加载后回调   获取本地省列表
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		//从assets获取本地省列表
		AssetsDataLoader.getInstance().load(getContext());
		// The loader must finish load before provinceList is read, because the list comes from
		// that shared instance.
		setListData(AssetsDataLoader.getInstance().provinceList);
	}

	//保存选中的内容
	public void setSelectedNo(String selectedNo) {
		this.selectedNo = selectedNo;
		refresh();
	}
	
	
	public ProvinceListSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.context = context;
		inflateLayout();
	}

	//重置
	public void reset() {
	}
	
	//加载布局
	private void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 对view添加布局
		inflater.inflate(R.layout.spinner_bank_list, null);
	}

	public void refresh() {
		updateAdapter();
	}

	private void updateAdapter() {
		try {
			// A new adapter is built on every refresh, so the spinner shows whatever list
			// provinces holds at that moment.
			adapter = new ProvinceAdapter(this, getContext(),
					android.R.layout.simple_spinner_item, provinces);
			setAdapter(adapter);
			//设置选中项
			selectCurrent();
		} catch (Exception e) {
			// Any exception from building the adapter or selecting is only logged and never
			// rethrown to the caller.
			Log.e(getClass().toString(), e.getMessage(), e);
		}
	}
	
	/**
	 * Does nothing when there is no code or no provinces. It scans linearly and takes only the
	 * first match: with selectedNo "31" against codes ["11","31"] it selects index 1 and stops.
	 */
	public void selectCurrent() {
		if(selectedNo == null || provinces == null || provinces.size() == 0) {
			return;
		}
		
		int count = provinces.size();
		for (int i = 0; i < count; i++) {
			ProvinceItemVO provinceVO = provinces.get(i);
			if(selectedNo.equals(provinceVO.code)) {
				setSelection(i, true);
				break;
			}
		}
	}
}
