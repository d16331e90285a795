/*
 * Base for HTTP calls. A subclass builds a request with createRequest, which remembers the
 * request, its URL and its parameters, then sets a callback and calls execute. execute runs the
 * parameters through the AppConfig processor and sets the URL or form body through prepare. It
 * then sends the request on a shared thread pool with the client from HttpsClientHelper and hands
 * the parsed JSON or the fault to deliver, which posts to the main thread. The static init fills
 * the context, trust store and version name that all instances share.
 */
package com.bridelia.data.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.net.URI;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Http 通信基类<br>
 * 子类设置回调（responseCallback 或 callback）和请求（httpRequest 或 request）后调用 execute()。
 * 请求在后台线程发送，回调在主线程执行，第二个参数为请求参数。
 */
public abstract class HttpDelegate {
	private static final String TAG = "HttpDelegate";

	/**
	 * A cached pool: each execute submits one task, which runs on an idle thread or on a new one.
	 */
	private static final Executor EXECUTOR = Executors.newCachedThreadPool();

	private static Context context;
	private static KeyStore trustStore;
	private static String appVersion;

	public enum HttpMethod {
		GET, POST
	}

	protected ResponseCallback responseCallback;
	protected HttpUriRequest httpRequest;

	protected ResponseCallback callback;
	protected HttpUriRequest request;

	// 最近创建的请求及其地址和参数，在 execute() 中处理参数后生成最终的地址或请求体
	private HttpRequestBase lastRequest;
	private String lastUrl;
	private Map<String, String> lastParams;

	/**
	 * 初始化：从 assets 加载证书到信任库，记录 context 和版本号
	 */
	public static void init(Context appContext, String certAssetName) {
		context = appContext;
		try {
			// On failure appVersion stays null, and the certificate below is still loaded.
			appVersion = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Log.e(TAG, "读取版本号失败", e);
		}
		try {
			trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// load(null, null) makes an empty store. If the asset can't then be read or parsed,
			// trustStore stays this empty store, while a failure in getInstance leaves it as it
			// was.
			trustStore.load(null, null);
			InputStream is = appContext.getAssets().open(certAssetName);
			try {
				Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(is);
				trustStore.setCertificateEntry("server", cert);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "未加载证书：" + certAssetName);
		}
	}

	public static KeyStore getTrustStore() {
		return trustStore;
	}

	public static String getAppVersion() {
		return appVersion;
	}

	public static String getVersion() {
		return getAppVersion();
	}

	/**
	 * 把 json（字符串或 JSON 对象）转为 cls 的对象
	 */
	public static <T> T transObject(Object json, Class<T> cls) {
		return JSON.parseObject(String.valueOf(json), cls);
	}

	protected HttpUriRequest createRequest(String url, Map<String, String> params, HttpMethod method) {
		lastRequest = method == HttpMethod.POST ? new HttpPost() : new HttpGet();
		lastUrl = url;
		// The caller's map itself is kept, not copied, so changes made to it before execute are
		// sent. A null map becomes an empty one so that prepare can iterate.
		lastParams = params == null ? new HashMap<String, String>() : params;
		return lastRequest;
	}

	protected HttpUriRequest createUrlRequest(String url) {
		return createRequest(url, null, HttpMethod.GET);
	}

	protected HttpUriRequest buildRequest(String url, Map<String, String> params, HttpMethod method) {
		return createRequest(url, params, method);
	}

	protected HttpUriRequest buildUrlRequest(String url) {
		return createUrlRequest(url);
	}

	/**
	 * 发送当前请求
	 */
	public void execute() {
		// When both fields of a pair are set, request and callback win over httpRequest and
		// responseCallback.
		final HttpUriRequest req = request != null ? request : httpRequest;
		final ResponseCallback cb = callback != null ? callback : responseCallback;
		final Handler handler = new Handler(Looper.getMainLooper());
		// Only the request last made by createRequest gets its stored parameters and a URL. Any
		// other request is sent as it is, and the processor and callbacks see an empty map.
		Map<String, String> params = req == lastRequest ? lastParams : new HashMap<String, String>();
		RequestParamsProcessor processor = AppConfig.getInstance().getParamsProcessor();
		if (processor != null) {
			params = processor.processParams(params);
		}
		final Map<String, String> reqParams = params;
		try {
			if (req == lastRequest) {
				prepare(lastRequest, lastUrl, reqParams);
			}
		} catch (Exception e) {
			// A malformed URL makes URI throw. That is reported as a fault on the main thread, and
			// nothing is sent.
			deliver(handler, cb, null, e, reqParams);
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpResponse response = HttpsClientHelper.createClient().execute(req);
					int status = response.getStatusLine().getStatusCode();
					String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
					// A status outside 200 to 299 gives a fault text such as HTTP 404, and the
					// body is dropped.
					if (status < 200 || status >= 300) {
						deliver(handler, cb, null, "HTTP " + status, reqParams);
					} else {
						// An empty or non-JSON body makes JSONObject throw, which lands in the
						// catch below and becomes a fault.
						deliver(handler, cb, new JSONObject(body), null, reqParams);
					}
				} catch (Exception e) {
					Log.e(TAG, String.valueOf(e.getMessage()), e);
					deliver(handler, cb, null, e, reqParams);
				}
			}
		});
	}

	/**
	 * GET 把参数拼到地址上，POST 以表单提交，均为 UTF-8
	 */
	private static void prepare(HttpRequestBase req, String url, Map<String, String> params) throws Exception {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		if (req instanceof HttpPost) {
			((HttpPost) req).setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		} else if (!pairs.isEmpty()) {
			// Appends with & when the URL already has a query. For example, a/b?x=1 with b set to
			// c d becomes a/b?x=1&b=c+d.
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, "UTF-8");
		}
		req.setURI(new URI(url));
	}

	/**
	 * 在主线程回调，同时回调 AppConfig 中设置的全局回调
	 */
	private static void deliver(Handler handler, final ResponseCallback cb, final Object result,
			final Object fault, final Map<String, String> params) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ResponseCallback global = AppConfig.getInstance().getResultCallback();
				// The request's own callback runs before the global one, and either may be null.
				// Whether fault is null decides which handler both of them get.
				for (ResponseCallback c : new ResponseCallback[] { cb, global }) {
					if (c == null) {
						continue;
					}
					if (fault == null) {
						c.resultHandler(result, params);
					} else {
						c.faultHandler(fault, params);
					}
				}
			}
		});
	}
}
