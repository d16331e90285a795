/*
 * Stores the city chosen in BankAddBankCardActivity's city spinner into the activity's city field,
 * reading the spinner's selected item rather than the position argument.
 */
package com.bridelia.pay.user.bank;

import android.view.View;
import android.widget.AdapterView;

import com.bridelia.data.assets.ProvinceItemVO;

class CitySelectedListener implements AdapterView.OnItemSelectedListener {

	final BankAddBankCardActivity activity;

	CitySelectedListener(BankAddBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// A null selection leaves the previous city in place.
		if (activity.citySpinner.getSelectedItem() != null) {
			activity.city = (ProvinceItemVO) activity.citySpinner.getSelectedItem();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
