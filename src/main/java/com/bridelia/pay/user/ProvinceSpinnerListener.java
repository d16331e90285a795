/*
 * Keeps the activity's province field in step with the province spinner and reloads the city
 * spinner with that province's child list.
 */
package com.bridelia.pay.user;

import android.view.View;
import android.widget.AdapterView;

import com.bridelia.data.assets.ProvinceItemVO;

/**
 * 省份选中监听：记录省份，并把城市列表换成该省的城市
 */
class ProvinceSpinnerListener implements AdapterView.OnItemSelectedListener {

	final UserBindNewBankCardActivity activity;

	ProvinceSpinnerListener(UserBindNewBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// With no selection, both the province and the city list keep their previous values.
		if (activity.provinceSpinner.getSelectedItem() != null) {
			activity.province = (ProvinceItemVO) activity.provinceSpinner.getSelectedItem();
			activity.citySpinner.setListData(activity.province.child);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
