/*
 * Builds the drop-down rows for ProvinceListSpinner. Each ProvinceItemVO is shown by its toString
 * text in the platform's single-choice dropdown item, inflated through the spinner's context.
 */
package com.bridelia.pay.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.bridelia.data.assets.ProvinceItemVO;

import java.util.List;

/**
 * 省份列表适配器
 *
 */
class ProvinceAdapter extends ArrayAdapter<ProvinceItemVO> {

	final ProvinceListSpinner spinner;

	ProvinceAdapter(ProvinceListSpinner _spinner, Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		spinner = _spinner;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only a null convertView causes inflation; the text is set
		// every time, so a reused row never shows a stale province.
		if (convertView == null) {
			convertView = getInflater().inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		CheckedTextView checkedTextView = (CheckedTextView) convertView.findViewById(android.R.id.text1);
		checkedTextView.setText(getItem(position).toString());
		return convertView;
	}

	/**
	 * The inflater comes from spinner.context, not the adapter's own getContext().
	 */
	private LayoutInflater getInflater() {
		return (LayoutInflater) spinner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
}
