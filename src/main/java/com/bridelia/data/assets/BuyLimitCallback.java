/*
 * Passes the purchase limit response to AssetsManager.parseBuyLimit, which sets buyLimit.
 * faultHandler does nothing, so a failed request changes nothing.
 */
package com.bridelia.data.assets;

import com.bridelia.data.core.ResponseCallback;

import java.util.Map;

class BuyLimitCallback implements ResponseCallback {
    final AssetsManager manager;

    BuyLimitCallback(AssetsManager manager) {
        this.manager = manager;
    }

    @Override
    public void resultHandler(Object json, Map<String, String> datas) {
        manager.parseBuyLimit(json);

    }

    @Override
    public void faultHandler(Object json, Map<String, String> datas) {
    }
}
