/*
 * Keeps the open-account submit button in step with the agreement check box. The button is enabled
 * only when the box is checked and the selected bank supports phone.
 */
package com.bridelia.pay.user;

import android.widget.CompoundButton;

import com.bridelia.data.pay.BindCardBankInfo;

class OpenAccountCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	final UserOpenAccountActivity activity;
	
    OpenAccountCheckedListener(final UserOpenAccountActivity activity){
    	
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(activity.submitButton != null){
            // If no bank selection event has run yet, the spinner's current item is taken as the
            // selected bank.
            if(activity.selectedBank == null){
                activity.selectedBank = (BindCardBankInfo)activity.bankListSpinner.getSelectedItem();
            }
            activity.submitButton.setEnabled(activity.agreeCheckBox.isChecked() && activity.selectedBank.supportPhone);
        }
    }
}
