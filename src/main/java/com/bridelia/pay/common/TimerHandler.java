package com.bridelia.pay.common;

import android.os.Handler;
import android.os.Message;

class TimerHandler extends Handler {
    final RepeatingTimer timer;

    TimerHandler(RepeatingTimer timer) {
        this.timer = timer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (this.timer.callback != null) {
                this.timer.callback.onTick(this.timer.data);
            } else {
                // Without a callback the chain ends here, so setDataAndCallback(null, null) stops
                // the timer and lets go of its callback and data.
                return;
            }
            // Rescheduled only after onTick returns, so the period is interval seconds plus the
            // callback's run time.
            this.timer.message = this.timer.handler.obtainMessage(1);
            this.timer.handler.sendMessageDelayed(this.timer.message, (long) (this.timer.interval * 1000));
        }
        super.handleMessage(msg);
    }
}
