/*
 * Handles the response to the assets fragment's data request. Both outcomes stop the loading
 * indicator and the pull-refresh animation. A success parses and shows the assets, while a fault
 * shows a generic toast.
 */
package com.bridelia.pay.assets;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;

import java.util.Map;

import org.json.JSONObject;

class AssetsFragmentResultCallback implements ResponseCallback {
	final AssetsFragment fragment;

	AssetsFragmentResultCallback(AssetsFragment assetsFragment) {
		this.fragment = assetsFragment;
	}

	@Override
	public void resultHandler(Object result, Map<String, String> header) {
		JSONObject json = (JSONObject) result;
		fragment.hideLoading();
		fragment.pullRefreshView.onRefreshComplete();
		if (BaseVO.getMessageCode(json) == 0) {
			AssetsManager.getInstance().parseAssets(result);
			fragment.setErrorTipsVisible(false);
		} else {
			fragment.setErrorTipsVisible(true);
		}
		// Runs on both branches, so after a non-zero message code the fragment redraws from
		// whatever AssetsManager held before.
		fragment.refreshAssets();
	}

	@Override
	public void faultHandler(Object errorMessage, Map<String, String> header) {
		fragment.pullRefreshView.onRefreshComplete();
		fragment.hideLoading();
		fragment.showShortToast(fragment.getBaseActivity().getResources().getString(R.string.tip_fault));
	}

}
