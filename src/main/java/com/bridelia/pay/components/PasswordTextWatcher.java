/*
 * Forwards each text change to its PasswordInput: while the field is focused the clear icon shows
 * only for non-empty text, then formatText regroups the text.
 */
package com.bridelia.pay.components;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordTextWatcher implements TextWatcher {
	final PasswordInput passwordInput;
	
	PasswordTextWatcher(PasswordInput passwordInput) {
		this.passwordInput = passwordInput;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// Checked first so an unfocused field never shows the icon, matching onFocusChange.
		if (passwordInput.hasFocus) {
			passwordInput.setClearIconVisible(text.length() > 0);
		}
		passwordInput.formatText(text);
	}

}
