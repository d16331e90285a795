package com.bridelia.pay.user.bank;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bridelia.data.core.AppConfig;

import java.io.File;

public final class ImageUploadHelper {

	private ImageUploadHelper() {
	}

	/**
	 * Posts the file as multipart field "uploadFile" to httpsUrl plus "/user/identify". If the
	 * file does not exist, or building the request throws, callBack's onFailure is called at once.
	 */
	public static void uploadIdentifyImage(String filePath, String uidStr,
			String token, RequestCallBack<String> callBack) {
		try {
			File file = new File(filePath);
			if (file.exists()) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("uid", uidStr);
				params.addBodyParameter("token", token);
				params.addBodyParameter("uploadFile", file);
				String host = AppConfig.getInstance().getString("httpsUrl");
				String url = host + "/user/identify";
				HttpUtils util = new HttpUtils();
				util.send(HttpRequest.HttpMethod.POST, url, params, callBack);
			} else {
				callBack.onFailure(new HttpException(0, "no file " + filePath), "no file " + filePath);
			}
		} catch (Exception e) {
			Log.e("UserUploadImageDelegate", e.getMessage(), e);
			callBack.onFailure(new HttpException(e), e.getMessage());
		}
	}

}
