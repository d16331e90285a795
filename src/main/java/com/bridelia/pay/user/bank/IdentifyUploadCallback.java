package com.bridelia.pay.user.bank;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

/**
 * Handles the reply to one identity picture upload. Only code 0 forwards the returned filePath;
 * any other code, an unreadable reply or a failed request opens the failure page.
 */
class IdentifyUploadCallback extends RequestCallBack<String> {

	final UserIdentifyTakePicturesActivity activity;

	IdentifyUploadCallback(UserIdentifyTakePicturesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String response = responseInfo.result;
		try {
			// A reply without a "message" object throws here; it and any code but 0 open the
			// failure page.
			JSONObject jobj = new JSONObject(response).getJSONObject("message");
			if (jobj != null){
				int code = jobj.getInt("code");
				if (code == 0) {
					String filePath = jobj.getString("filePath");
					// The key is read when the reply arrives, so pictureIndex must still point at
					// the uploaded picture.
					String key = activity.picKeys[activity.pictureIndex];
					activity.onPicUploaded(filePath, key);
				} else {
					activity.openResultPage(false);
				}
			}
		} catch (Exception e) {
			Log.e(activity.TAG, e.getMessage(), e);
			activity.openResultPage(false);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.openResultPage(false);
	}

}
