/*
 * Forwards each text change to its ClearEditText: while the field is focused it shows the clear
 * icon only for non-empty text, then formatText regroups the text.
 */
package com.bridelia.pay.components;

import android.text.Editable;
import android.text.TextWatcher;

class ClearEditTextWatcher implements TextWatcher {
	final ClearEditText editText;
	ClearEditTextWatcher(ClearEditText editText){
		this.editText = editText;
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		if (editText.hasFocus) {
			editText.setClearIconVisible(text.length() > 0);
		}
		editText.formatText(text);
	}
}
