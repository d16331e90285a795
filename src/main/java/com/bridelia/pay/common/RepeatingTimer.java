package com.bridelia.pay.common;

import android.os.Handler;
import android.os.Message;

/**
 * Ticks every interval seconds on the Looper of the thread that creates it. For example, 5 gives a
 * 5000 ms delay. setDataAndCallback(null, null) stops it at its next tick.
 */
public class RepeatingTimer<T> {
    TimerCallback<T> callback;
    T data;
    int interval;
    Message message = null;
    Handler handler = new TimerHandler(this);

    interface TimerCallback<T> {
        void onTick(T data);
    }

    public RepeatingTimer(int interval) {
        this.interval = interval;
    }

    public RepeatingTimer(int interval, T data, TimerCallback<T> callback) {
        this(interval);
        setDataAndCallback(data, callback);
    }

    public void setDataAndCallback(T data, TimerCallback<T> callback) {
        this.data = data;
        this.callback = callback;
    }

    public void start() {
        // A pending message means a tick is already queued, so calling start again doesn't begin a
        // second chain.
        if (!this.handler.hasMessages(1)) {
            this.message = this.handler.obtainMessage(1);
            this.handler.sendMessageDelayed(this.message, (long) (this.interval * 1000));
        }
    }
}
