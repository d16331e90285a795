// Stand-in for Umeng update's UmengUpdateAgent. update(Context) asks a stand-in update server, off the main thread,
// for the latest version: GET on the system property "standin.update.url" (default
// http://127.0.0.1:18931/api/standin/update), which answers JSON {"version":"2.4.0","updateLog":"..."}.
// The registered check listener (setUpdateListener) then gets, on the main thread, 0 with an UpdateResponse when
// that version is newer than the app's versionName, 1 when it is not, 3 when the server cannot be
// reached or its answer is unreadable, and 2 (no request made) when setUpdateOnlyWifi(true) limited checks
// to Wi-Fi and the active network is not Wi-Fi. setUpdateAutoPopup(true) shows the dialog by itself after a 0.
// showUpdateDialog(Context, UpdateResponse) shows a plain AlertDialog with the log; its buttons report 5 (update now)
// or 6 (later) to the dialog listener (setDialogListener). "Update now" also downloads the offered version's file
// (GET on the check URL + "/" + version) into the app's cache folder and reports to the download
// listener (setDownloadListener), on the main thread: OnDownloadStart() at the start,
// OnDownloadUpdate(percent) while reading, then OnDownloadEnd(1, path) when the file is saved or
// OnDownloadEnd(0, null) when the download fails.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UmengUpdateAgent {
    static final String DEFAULT_URL = "http://127.0.0.1:18931/api/standin/update";
    private static final int TIMEOUT_MS = 10000;

    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;
    private static UmengDownloadListener downloadListener;
    /**
     * Umeng's agent checks only on Wi-Fi until setUpdateOnlyWifi(false) is called; this field
     * starts false, so checks run on any network by default.
     */
    private static boolean onlyWifi;
    private static boolean autoPopup = true;

    private UmengUpdateAgent() {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
        downloadListener = listener;
    }

    public static void setUpdateOnlyWifi(boolean wifiOnly) {
        onlyWifi = wifiOnly;
    }

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void update(final Context context) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (onlyWifi && !isOnWifi(context)) {
            mainHandler.post(new Runnable() {
                public void run() {
                    report(context, 2, null);
                }
            });
            return;
        }
        final String currentVersion = versionName(context);
        // Umeng's agent queries Umeng's servers, naming the app by the app key in its manifest;
        // here the address comes only from this system property.
        final String url = System.getProperty("standin.update.url", DEFAULT_URL);
        new Thread(new Runnable() {
            public void run() {
                int status;
                UpdateResponse response = null;
                try {
                    JSONObject json = new JSONObject(fetch(url));
                    String version = json.getString("version");
                    if (compareVersions(version, currentVersion) > 0) {
                        status = 0;
                        response = new UpdateResponse(version, json.optString("updateLog", ""));
                    } else {
                        status = 1;
                    }
                } catch (IOException e) {
                    status = 3;
                } catch (JSONException e) {
                    status = 3;
                }
                final int finalStatus = status;
                final UpdateResponse finalResponse = response;
                mainHandler.post(new Runnable() {
                    public void run() {
                        report(context, finalStatus, finalResponse);
                    }
                });
            }
        }, "update-check").start();
    }

    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        if (response == null) {
            return;
        }
        // Umeng's dialog also lets the user ignore this version; this one has only the update-now
        // and later buttons, so the dialog listener only ever gets 5 or 6.
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + response.version)
                .setMessage(response.updateLog)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pressed(5);
                        // Umeng's agent shows the download's progress in a notification and opens
                        // the package installer when it ends; here the file is only saved in the
                        // cache folder and the listener told.
                        download(context, response.version);
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pressed(6);
                    }
                })
                .show();
    }

    private static void pressed(int status) {
        if (dialogListener != null) {
            dialogListener.onClick(status);
        }
    }

    private static void download(Context context, final String version) {
        final UmengDownloadListener listener = downloadListener;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final File file = new File(context.getCacheDir(), "update-" + version + ".apk");
        final String url = System.getProperty("standin.update.url", DEFAULT_URL) + "/" + version;
        if (listener != null) {
            listener.OnDownloadStart();
        }
        new Thread(new Runnable() {
            public void run() {
                boolean saved = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        long length = connection.getContentLength();
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[4096];
                            long read = 0;
                            for (int n; (n = in.read(buffer)) != -1;) {
                                out.write(buffer, 0, n);
                                read += n;
                                if (length > 0) {
                                    final int percent = (int) (read * 100 / length);
                                    mainHandler.post(new Runnable() {
                                        public void run() {
                                            if (listener != null) {
                                                listener.OnDownloadUpdate(percent);
                                            }
                                        }
                                    });
                                }
                            }
                            saved = true;
                        } finally {
                            in.close();
                            out.close();
                        }
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    saved = false;
                }
                final boolean done = saved;
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.OnDownloadEnd(done ? 1 : 0, done ? file.getAbsolutePath() : null);
                        }
                    }
                });
            }
        }, "update-download").start();
    }

    private static void report(Context context, int status, UpdateResponse response) {
        if (updateListener != null) {
            updateListener.onUpdateReturned(status, response);
        }
        if (status == 0 && autoPopup) {
            showUpdateDialog(context, response);
        }
    }

    private static boolean isOnWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static String versionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1;) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    // Compares dotted versions part by part as numbers (missing parts count as 0, and a part's
    // non-digit tail is ignored): "2.4.0" > "2.3.10", "2.4" == "2.4.0".
    static int compareVersions(String left, String right) {
        String[] l = left.trim().split("\\.");
        String[] r = right.trim().split("\\.");
        for (int i = 0; i < Math.max(l.length, r.length); i++) {
            long lp = i < l.length ? leadingNumber(l[i]) : 0;
            long rp = i < r.length ? leadingNumber(r[i]) : 0;
            if (lp != rp) {
                return lp < rp ? -1 : 1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        long value = 0;
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            value = value * 10 + (part.charAt(i) - '0');
        }
        return value;
    }
}
