/*
 * Keeps the transfer screen's purchase count in step with its count input: on each text change it
 * parses the field, stores the number on the activity and triggers a recalculation.
 */
package com.bridelia.pay.assets;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

class PurchaseCountWatcher implements TextWatcher {

    final TransferActivity activity;

    PurchaseCountWatcher(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int totalCount = 0;
        // Empty, non-numeric or out-of-int-range text such as "" or "3a" is logged and counted as
        // 0.
        try {
            totalCount = Integer.parseInt(this.activity.countInput.getText().toString());
        } catch (NumberFormatException e) {
            Log.e("TransferActivity", "购买份数转换失败");
        }
        this.activity.count = totalCount;
        this.activity.recalculate();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
