package com.bridelia.pay.assets;

import android.view.View;

import com.bridelia.pay.common.RelativeLayoutHasResizeHandler;

class KeyboardVisibilityListener implements RelativeLayoutHasResizeHandler.OnKeyboardStateListener {

    final TransferActivity activity;

    KeyboardVisibilityListener(TransferActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the shown and hidden states change the tip. Any other state leaves its visibility as it is.
     */
    @Override
    public void onKeyboardStateChanged(int state) {
        if (state == RelativeLayoutHasResizeHandler.STATE_KEYBOARD_SHOWN) {
            this.activity.chargeTip.setVisibility(View.INVISIBLE);
        } else if (state == RelativeLayoutHasResizeHandler.STATE_KEYBOARD_HIDDEN) {
            this.activity.chargeTip.setVisibility(View.VISIBLE);
        }
    }
}
