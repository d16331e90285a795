/*
 * On every touch of the watched view, scrolls the transfer screen's scroll view to a vertical
 * offset equal to its own height, toward the bottom of its content.
 */
package com.bridelia.pay.assets;

import android.view.MotionEvent;
import android.view.View;

class TransferTouchListener implements View.OnTouchListener {

    final TransferActivity activity;

    TransferTouchListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.activity.scrollView.scrollTo(0, this.activity.scrollView.getHeight());
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
