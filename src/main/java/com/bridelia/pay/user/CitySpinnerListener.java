/*
 * Keeps the activity's city field in step with the city spinner's selection.
 */
package com.bridelia.pay.user;

import android.view.View;
import android.widget.AdapterView;

import com.bridelia.data.assets.ProvinceItemVO;

/**
 * 城市选中监听
 */
class CitySpinnerListener implements AdapterView.OnItemSelectedListener {

	final UserBindNewBankCardActivity activity;

	CitySpinnerListener(UserBindNewBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A null selection, as when the list is empty, keeps the previous city instead of clearing
		// it.
		if (activity.citySpinner.getSelectedItem() != null) {
			activity.city = (ProvinceItemVO) activity.citySpinner.getSelectedItem();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
