/*
 * Passes the bank list response from refresh() to AssetsManager.parseBankList. faultHandler does
 * nothing, so on failure bankList keeps its earlier value.
 */
package com.bridelia.data.assets;

import com.bridelia.data.core.ResponseCallback;

import java.util.Map;

class BankListCallback implements ResponseCallback {
    final AssetsManager manager;

    BankListCallback(AssetsManager manager) {
        this.manager = manager;
    }

    @Override
    public void resultHandler(Object json, Map<String, String> datas) {
        manager.parseBankList(json);
    }

    @Override
    public void faultHandler(Object json, Map<String, String> datas) {

    }
}
