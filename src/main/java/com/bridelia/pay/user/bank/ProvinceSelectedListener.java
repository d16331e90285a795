/*
 * Stores the province chosen in BankAddBankCardActivity's spinner and fills the city spinner with
 * that province's child items.
 */
package com.bridelia.pay.user.bank;

import android.view.View;
import android.widget.AdapterView;

import com.bridelia.data.assets.ProvinceItemVO;

/**
 * 省份点击回调
 * 
 */
class ProvinceSelectedListener implements AdapterView.OnItemSelectedListener {

	final BankAddBankCardActivity activity;

	/**
	 * 省份点击回调
	 * 
	 */
	ProvinceSelectedListener(BankAddBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (activity.provinceSpinner.getSelectedItem() != null) {
			activity.province = (ProvinceItemVO) activity.provinceSpinner
					.getSelectedItem();
			// Refilling the city spinner here keeps its choices tied to the selected province; a
			// null selection changes neither.
			activity.citySpinner.setListData(activity.province.child);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
