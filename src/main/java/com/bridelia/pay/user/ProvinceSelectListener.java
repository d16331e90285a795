/*
 * Calls the spinner's reset each time a province is chosen in ProvinceListSpinner; an empty
 * selection is ignored.
 */
package com.bridelia.pay.user;

import android.view.View;
import android.widget.AdapterView;

/**
 * 省份下拉列表的事件监听
 *
 */
class ProvinceSelectListener implements AdapterView.OnItemSelectedListener {

	final ProvinceListSpinner spinner;

	ProvinceSelectListener(ProvinceListSpinner _spinner) {
		spinner = _spinner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		spinner.reset();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
