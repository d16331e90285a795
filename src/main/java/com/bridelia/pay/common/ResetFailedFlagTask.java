/*
 * Clears loadFailed; AppWebViewClient posts this 300 ms after each page finish.
 */
package com.bridelia.pay.common;

class ResetFailedFlagTask implements Runnable {
    final AppWebViewClient client;

    ResetFailedFlagTask(AppWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        this.client.loadFailed = false;
    }
}
