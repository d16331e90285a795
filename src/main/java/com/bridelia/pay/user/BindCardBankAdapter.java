/*
 * Builds the drop-down rows for BindCardBankListSpinner's bank list. Each row is the platform's
 * single-choice spinner item, shows the bank's toString text and is tinted by the bank's
 * supportPhone flag; rows are inflated through the spinner's context.
 */
package com.bridelia.pay.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.bridelia.data.pay.BindCardBankInfo;
import com.bridelia.pay.R;

import java.util.List;

/**
 * 银行列表适配器
 *
 */
class BindCardBankAdapter extends ArrayAdapter<BindCardBankInfo> {

	final BindCardBankListSpinner spinner;

	BindCardBankAdapter(BindCardBankListSpinner _spinner, Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		spinner = _spinner;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// A recycled row from the list is reused, and the dropdown layout is inflated only when
		// convertView is null.
		if (convertView == null) {
			convertView = getInflater().inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		CheckedTextView checkedTextView = (CheckedTextView) convertView.findViewById(android.R.id.text1);
		BindCardBankInfo info = getItem(position);
		checkedTextView.setText(info.toString());
		// Banks with supportPhone false get text_weak and all others get text_normal; because both
		// branches set a color, a reused row never keeps the previous bank's tint.
		checkedTextView.setTextColor(spinner.getResources().getColor(
				!info.supportPhone ? R.color.text_weak : R.color.text_normal));

		return convertView;
	}

	private LayoutInflater getInflater() {
		return (LayoutInflater) spinner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
}
