/*
 * Builds the Apache HttpClient used for requests: an SSL socket factory built from the key store
 * returned by HttpDelegate serves https on port 443, a plain factory serves http on port 80, and a
 * thread-safe pooled connection manager combines them with shared protocol and timeout settings.
 * Only the hostname check varies, depending on AppConfig's verification flag and on whether a
 * debugger is attached.
 */
package com.bridelia.data.core;

import android.os.Debug;
import android.util.Log;

import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Https 请求辅助类
 *
 */
public class HttpsClientHelper {
	public static final String TAG = "HttpsClientHelper";
	/**
	 * 客户端实例
	 */
	private static HttpClient client;

	private HttpsClientHelper() {
	}

	/**
	 * Every call builds a new client and stores it in the static field; synchronizing on the class
	 * keeps concurrent calls from interleaving that work.
	 */
	public static synchronized HttpClient createClient() {
		try {

			KeyStore trustStore = HttpDelegate.getTrustStore();

			// 判断是否处于调试模式
			boolean isDebug = Debug.isDebuggerConnected();
			boolean needVerify = AppConfig.getInstance().getNeedVerifyServer();
			Log.i(TAG, "isDebug:" +isDebug);
			Log.i(TAG, "needVerifyServer:" +needVerify);
			
			SSLSocketFactory sf = null;
			// Both branches use the same trust store; with a debugger attached or verification
			// turned off, hostnames are checked by the browser-compatible verifier, otherwise by
			// the strict one.
			if (isDebug || !needVerify) {
				// 调试模式或无需严格验证：使用证书库验证证书，主机名按浏览器兼容规则验证
				sf = new SSLSocketFactory(trustStore);
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				Log.i(TAG, "验证服务器证书（兼容主机名）！");
			} else {
				// 非调试模式且需要验证服务器证书
				sf = new SSLSocketFactory(trustStore);
				sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
				Log.i(TAG, "验证服务器证书！");
			}

			// All three timeouts below are 60000 ms: waiting for a pooled connection, connecting,
			// and waiting for data.
			BasicHttpParams params = new BasicHttpParams();

			// 设置协议版本
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			// 设置字符编码格式
			HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
			// 启用 Expect: 100-continue
			HttpProtocolParams.setUseExpectContinue(params, true);

			// 设置从连接管理器获取连接的超时时间
			ConnManagerParams.setTimeout(params, 60000);

			// 设置连接超时时间
			HttpConnectionParams.setConnectionTimeout(params, 60000);
			// 设置读取数据超时时间
			HttpConnectionParams.setSoTimeout(params, 60000);

			// 设置协议相关参数
			SchemeRegistry schReg = new SchemeRegistry();
			// 注册HTTP通信协议端口
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			// 注册HTTPS协议端口和SSL配置参数
			schReg.register(new Scheme("https", sf, 443));

			// 设置连接管理器
			ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);

			client = new DefaultHttpClient(conMgr, params);
		} catch (Exception e) {
			// On any failure the error is logged and a default client is returned; the static
			// field keeps whatever it held before.
			Log.e(TAG, e.getMessage(), e);
			return new DefaultHttpClient();
		}
		return client;
	}

}
