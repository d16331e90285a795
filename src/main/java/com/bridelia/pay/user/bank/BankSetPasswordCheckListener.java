/*
 * Keeps the set-password button enabled only while the agreement box is checked, reading
 * agreeCheckBox rather than the isChecked argument; nothing happens before the button exists.
 */
package com.bridelia.pay.user.bank;

import android.widget.CompoundButton;

class BankSetPasswordCheckListener implements CompoundButton.OnCheckedChangeListener {

	final BankSetPasswordActivity activity;

	BankSetPasswordCheckListener(BankSetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(activity.setPasswordButton != null){
			activity.setPasswordButton.setEnabled(activity.agreeCheckBox.isChecked());
		}
	}

}
