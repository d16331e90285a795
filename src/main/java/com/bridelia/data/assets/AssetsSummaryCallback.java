/*
 * Passes the asset summary response to AssetsManager.parseAssets, which fills the shared snapshot.
 * faultHandler does nothing, so a failed request keeps the earlier snapshot.
 */
package com.bridelia.data.assets;

import com.bridelia.data.core.ResponseCallback;

import java.util.Map;

class AssetsSummaryCallback implements ResponseCallback {
    final AssetsManager manager;

    AssetsSummaryCallback(AssetsManager manager) {
        this.manager = manager;
    }

    @Override
    public void resultHandler(Object json, Map<String, String> datas) {
        manager.parseAssets(json);
    }

    @Override
    public void faultHandler(Object json, Map<String, String> datas) {

    }
}
