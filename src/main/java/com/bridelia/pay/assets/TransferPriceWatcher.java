/*
 * Keeps the transfer screen's discount rate in step with its discount input, allowing at most one
 * digit after a decimal point. Empty input sets the rate to 0, text with too many decimals is
 * trimmed by one character, and any other text is parsed, with 0 on failure, before the totals are
 * recalculated.
 */
package com.bridelia.pay.assets;

import android.text.Editable;
import android.text.TextWatcher;

class TransferPriceWatcher implements TextWatcher {

    final TransferActivity activity;

    TransferPriceWatcher(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String value = this.activity.discountInput.getText().toString();
        if (null == value || "".equals(value)) {
            this.activity.discountRate = 0;
            this.activity.recalculate();
        } else {
            int dotIndex = value.indexOf(".");
            // The check needs dotIndex > 0, so text that starts with the point, such as ".25", is
            // not trimmed here.
            if (dotIndex > 0 && value.substring(dotIndex).length() > 2) {
                this.activity.discountInput.setText(value.substring(0, value.length() - 1));
                this.activity.discountInput.setSelection(this.activity.discountInput.getText().toString().length());
            } else {
                try {
                    this.activity.discountRate = Float.parseFloat(value);
                } catch (NumberFormatException e) {
                    this.activity.discountRate = 0;
                }
                this.activity.recalculate();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
