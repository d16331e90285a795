/*
 * Click handler for the detail screen's action-bar right button: each click asks the activity to
 * share its product.
 */
package com.bridelia.pay.product;

import android.view.View;

class ActionBarClickListener implements View.OnClickListener {
    final CurrentDetailActivity activity;
    ActionBarClickListener(CurrentDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.shareProduct();
    }

}
