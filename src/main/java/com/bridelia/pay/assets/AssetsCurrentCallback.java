/*
 * On success, lets AssetsManager parse the buy-limit data and then refreshes the activity's tip
 * text. A failure does nothing, so the previous tip stays on screen.
 */
package com.bridelia.pay.assets;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;

import java.util.Map;

class AssetsCurrentCallback implements ResponseCallback {

	final AssetsCurrentActivity activity;
	
	AssetsCurrentCallback(AssetsCurrentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void resultHandler(Object data, Map<String, String> headers) {
		AssetsManager.getInstance().parseBuyLimit(data);
		activity.updateTipText();
	}

	@Override
	public void faultHandler(Object data, Map<String, String> headers) {
		
	}

}
