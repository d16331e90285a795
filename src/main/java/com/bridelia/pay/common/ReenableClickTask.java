/*
 * Makes the retry view clickable again; RetryClickListener posts this one second after each retry.
 */
package com.bridelia.pay.common;

class ReenableClickTask implements Runnable {
    final RetryClickListener listener;

    ReenableClickTask(RetryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.errorView.setClickable(true);
    }
}
