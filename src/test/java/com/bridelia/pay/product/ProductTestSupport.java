/*
 * Helpers shared by the product tests, built on StandInTestCase. They start the main screen, find
 * its PullToRefreshListViews by walking the view tree, and read rows by asking the adapter for
 * fresh views. They also send pull gestures as raw touch events and call the detail page's bridge
 * by reflection. Other helpers talk HTTP to StandInServer on the loopback address: control POSTs a
 * form to change what the server answers, fetch GETs a page, and recordedRequests reads what the
 * server stored. Most helpers idle the main looper or expect the caller to wait with idleUntil,
 * because list loads and bridge effects finish on it.
 */
package com.bridelia.pay.product;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bridelia.data.core.AppConfig;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.StandInTestCase;
import com.bridelia.standin.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the product tests: the main screen, its product lists and rows, and the stand-in
 * server's product controls.
 */
abstract class ProductTestSupport extends StandInTestCase {

    static MainActivity startMain() {
        // setup runs the create, start and resume steps, so the screen's first tab begins loading
        // its lists.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a tab of the main screen's tab bar. */
    static void selectTab(MainActivity main, int tab) {
        ((android.support.v4.app.FragmentTabHost) main.findViewById(R.id.th_main)).getTabWidget().getChildAt(tab).performClick();
        // Idling lets the tab change and the fragment it shows finish on the main looper before
        // the caller looks for lists.
        idle();
    }

    /** The product lists under root, in view order. */
    static List<PullToRefreshListView> productLists(View root) {
        List<PullToRefreshListView> lists = new ArrayList<PullToRefreshListView>();
        collect(root, lists);
        return lists;
    }

    /**
     * Depth-first and parents first, so the indexes in waitForList follow the order of the views;
     * a list inside a list would come after its parent.
     */
    private static void collect(View view, List<PullToRefreshListView> lists) {
        if (view instanceof PullToRefreshListView) {
            lists.add((PullToRefreshListView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    static int rowCount(PullToRefreshListView list) {
        ListAdapter adapter = appAdapter(list.getRefreshableView());
        // A list whose adapter is not set yet counts as 0 rows, so waits keep polling instead of
        // failing.
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Waits until the list number index on the main screen shows count rows (any count when count < 0). */
    static PullToRefreshListView waitForList(final MainActivity main, final int index, final int count) {
        idleUntil(new Condition() {
            public boolean holds() {
                List<PullToRefreshListView> lists = productLists(main.findViewById(R.id.fl_main));
                // A negative count accepts any non-empty list; lists.size() > index covers the
                // pager pages that are not built yet.
                return lists.size() > index && (count < 0 ? rowCount(lists.get(index)) > 0 : rowCount(lists.get(index)) == count);
            }
        });
        // The list is looked up again after the wait, because the tab may have rebuilt its views
        // meanwhile.
        return productLists(main.findViewById(R.id.fl_main)).get(index);
    }

    /** The row the list shows for item index. */
    static View row(PullToRefreshListView list, int index) {
        // convertView is null, so the adapter builds a new, detached view holding its data at this
        // moment.
        return appAdapter(list.getRefreshableView()).getView(index, null, list.getRefreshableView());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps item index: the library's list has its refresh header at position 0, so the item is at index + 1. */
    static void clickRow(PullToRefreshListView list, int index) {
        // The view argument is null because only the position and id reach the item click
        // listener.
        list.getRefreshableView().performItemClick(null, index + 1, index + 1);
    }

    /** Scrolls the list to its last row, where pulling up loads more. */
    static void scrollToEnd(PullToRefreshListView list) {
        // getCount of the inner ListView includes its header, so count - 1 is the last position in
        // the list.
        list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
        idle();
    }

    /** Drags the list down (dy > 0: pull to refresh) or up (dy < 0: load more) and lets go. */
    public static void pull(View list, float dy) {
        long t = SystemClock.uptimeMillis();
        // A down pull runs from y 10 to 10 + dy; an up pull starts lower, e.g. at 310 for dy -300,
        // and ends at 10, so y never goes below 10.
        float x = 10, y = dy > 0 ? 10 : 10 - dy;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Two moves 10 ms apart, to half and then the full distance, make a drag instead of one
        // jump before the release.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The activity the screen started last, checked against the expected class. */
    static Intent started(android.app.Activity activity, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // screen that was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return intent;
    }

    /** The object the screen's page reaches as window.payapp. */
    static Object bridge(android.app.Activity activity) {
        return shadowOf((android.webkit.WebView) activity.findViewById(R.id.detail_webview_view)).getJavascriptInterface("payapp");
    }

    /** Calls a bridge method as the page's script does. */
    static void callBridge(android.app.Activity activity, String method, Object... args) {
        Object bridge = bridge(activity);
        // Only methods declared on the bridge's own class and marked @JavascriptInterface count,
        // as those are what the page can reach; the first with the same name and argument count is
        // called.
        for (java.lang.reflect.Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length
                    && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                try {
                    // The bridge class may not be public, so the method is made accessible before
                    // invoke.
                    m.setAccessible(true);
                    m.invoke(bridge, args);
                    return;
                } catch (Exception e) {
                    // Reflection failures, and exceptions thrown inside the bridge method, fail
                    // the test as AssertionError.
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("the page cannot call " + method);
    }

    /** The URL the screen's web view was last asked to load. */
    static String loadedUrl(android.app.Activity activity) {
        return shadowOf((android.webkit.WebView) activity.findViewById(R.id.detail_webview_view)).getLastLoadedUrl();
    }

    /** The title an action bar shows. */
    static String title(android.app.Activity activity, int actionBarId) {
        return text(activity.findViewById(actionBarId), R.id.tv_actionbar_title);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String webAppUrl() {
        return AppConfig.getInstance().getValue("webAppUrl");
    }

    /** POSTs a test control of the stand-in server (key, value pairs). */
    static void control(String path, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            // Pairs are joined as key=value with "&", only the value being URL-encoded;
            // ("clockShiftDays", "2") becomes clockShiftDays=2, and an odd last key is dropped.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                form.append(form.length() == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection http = (HttpURLConnection) new URL(base() + path).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.getOutputStream().write(form.toString().getBytes("UTF-8"));
            // Any status other than 200 fails the test, so a control the server did not apply
            // cannot go unnoticed.
            if (http.getResponseCode() != 200) {
                throw new AssertionError(path + " answered " + http.getResponseCode());
            }
            // The body is not needed; only the stream is closed.
            http.getInputStream().close();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** GETs a URL as a browser does (non-ASCII characters percent-encoded): {status, body}. */
    static Object[] fetch(String url) {
        try {
            // Going from URL to URI to toASCIIString percent-encodes non-ASCII characters, as a
            // browser does, before the request is made.
            HttpURLConnection http = (HttpURLConnection) new URL(new URL(url).toURI().toASCIIString()).openConnection();
            int status = http.getResponseCode();
            // Statuses of 400 and above are read from the error stream, so their body is still
            // returned.
            InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end, so the loop stops at the first read that is not
            // positive.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The status goes back boxed as an Integer, which is why assertEquals(200, page[0])
            // compares equal.
            return new Object[] {status, body.toString("UTF-8")};
        } catch (java.io.IOException | java.net.URISyntaxException e) {
            throw new AssertionError(e);
        }
    }

    /** The prebook messages and reservations the server has recorded. */
    static JSONObject recordedRequests() {
        try {
            // The body is parsed as one JSON object; the tests read its "prebooks" and
            // "reservations" arrays.
            return new JSONObject((String) fetch(base() + "/standin/products/requests")[1]);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    static String base() {
        // The server is reached on the loopback address at StandInServer.DEFAULT_PORT.
        return "http://127.0.0.1:" + StandInServer.DEFAULT_PORT;
    }
}
