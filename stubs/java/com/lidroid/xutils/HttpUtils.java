// Stand-in for xUtils 2's HttpUtils: send runs the request on a background thread with
// HttpURLConnection (a multipart/form-data body of the params' fields and files) and calls the
// callback on the Android main thread: onSuccess with the body as a String for a 2xx reply, else
// onFailure.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpUtils {
    private static final int TIMEOUT_MS = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpUtils() {
    }

    /**
     * Returns nothing, where xUtils 2's send returns an HttpHandler that can cancel the request;
     * onStart and onLoading are never called here.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        connection.setConnectTimeout(TIMEOUT_MS);
                        connection.setReadTimeout(TIMEOUT_MS);
                        connection.setRequestMethod(method.name());
                        // Non-null params always go out as multipart/form-data, where xUtils 2
                        // sends URL-encoded form fields when no file was added.
                        if (params != null) {
                            writeMultipart(connection, params);
                        }
                        final int status = connection.getResponseCode();
                        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                        final String body = in == null ? "" : readAll(in);
                        if (status >= 200 && status < 300) {
                            @SuppressWarnings("unchecked")
                            final ResponseInfo<T> info = new ResponseInfo<T>((T) body);
                            post(new Runnable() {
                                public void run() {
                                    callBack.onSuccess(info);
                                }
                            });
                        } else {
                            // The reply body becomes the failure message, where xUtils 2 passes
                            // the status line's reason phrase.
                            fail(callBack, new HttpException(status, body), body);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    fail(callBack, new HttpException(e), e.getMessage());
                }
            }
        }, "HttpUtils-send").start();
    }

    private void fail(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        post(new Runnable() {
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    private void post(Runnable task) {
        mainHandler.post(task);
    }

    private static void writeMultipart(HttpURLConnection connection, RequestParams params) throws IOException {
        String boundary = "----standin" + Long.toHexString(System.nanoTime());
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        try {
            for (String[] field : params.getTextFields()) {
                out.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + field[0] + "\"\r\n"
                        + "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
                out.write((field[1] == null ? "" : field[1]).getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
            for (Object[] field : params.getFileFields()) {
                File file = (File) field[1];
                String type = URLConnection.guessContentTypeFromName(file.getName());
                out.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + field[0] + "\"; filename=\"" + file.getName() + "\"\r\n"
                        + "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1;) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
