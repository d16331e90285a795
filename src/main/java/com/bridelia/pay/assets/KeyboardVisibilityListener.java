package com.bridelia.pay.assets;

import android.view.View;

import com.bridelia.pay.common.RelativeLayoutHasResizeHandler;

class KeyboardVisibilityListener implements RelativeLayoutHasResizeHandler.OnKeyboardStateListener {

    final TransferActivity activity;

    KeyboardVisibilityListener(TransferActivity activity) {
        this.activity = activity;
    }

    /**
     * Only -3 and -2 change the tip. Any other state leaves its visibility as it is.
     */
    @Override
    public void onKeyboardStateChanged(int state) {
        if (state == -3) {
            this.activity.chargeTip.setVisibility(View.INVISIBLE);
        } else if (state == -2) {
            this.activity.chargeTip.setVisibility(View.VISIBLE);
        }
    }
}
