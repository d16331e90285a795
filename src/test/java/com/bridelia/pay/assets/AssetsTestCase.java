/*
 * Shared base for the assets tests. Before each test it initialises the app and empties the cached
 * assets, and it offers helpers to open the assets tab, read text views, tap list rows, wait on
 * conditions and check started activities. The server helpers fetch from the local StandInServer
 * over plain HTTP. They add either the logged-in user's uid and token or a Cookie header, as a web
 * view would send it. Waiting goes through idleUntil and Condition, both inherited from
 * StandInTestCase. Started activities come from Robolectric's shadow queue, so each nextStarted
 * consumes one intent, in order.
 */
package com.bridelia.pay.assets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.StandInTestCase;
import com.bridelia.pay.common.MyApplication;

import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;
import com.bridelia.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers of the assets tests. Before each test the app is initialised as its start does (a test
 * may open a screen without the main screen) and the app's asset cache is emptied (it outlives a
 * test, as it outlives a logout in the app, where logout empties it; reset() leaves the trust holdings,
 * which are cleared here).
 */
public abstract class AssetsTestCase extends StandInTestCase {

    @Before
    public void initAppAndClearAssets() {
        MyApplication.getInstance().initializeOnce();
        AssetsManager.getInstance().reset();
        AssetsManager.getInstance().trustAssets = null;
    }

    /** The main screen with the assets tab selected, as the tab bar's click selects it. */
    static MainActivity openAssetsTab() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the tab bar is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost host = (FragmentTabHost) main.findViewById(R.id.th_main);
        host.getTabWidget().getChildAt(MainActivity.TAB_ASSETS).performClick();
        // Idling the main looper runs the work the tab switch posted, such as the fragment
        // transaction, so the tab's views are in place when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The activity the given one started last, checked to be of the given class. */
    static Intent nextStarted(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue. Successive calls
        // therefore walk through the started activities in order, and each test step must consume
        // the intent its own click caused.
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("no activity started", next);
        // Only the component's class name is compared, since that is all the intent carries about
        // its target.
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps the row of the given data index of a pull-to-refresh list (the list's header row comes first). */
    static void tapRow(ListView list, int index) {
        // performItemClick takes the adapter-view position and the row id. The position counts the
        // header row, so data index 0 is position 1, while the id stays 0.
        list.performItemClick(null, index + 1, index);
    }

    /** Waits until the activity has started another one and returns its intent, checked to name the given class. */
    static Intent awaitStarted(final Activity from, Class<?> expected) {
        idleUntil(new Condition() {
            public boolean holds() {
                // peek leaves the intent queued, so nextStarted below can still take it and check
                // its class.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return nextStarted(from, expected);
    }

    /** A GET on the stand-in server as the logged-in user (uid and token added), answered as JSON. */
    static JSONObject serverGet(String path, String query) {
        UserVO user = UserManager.getInstance().currentUser;
        try {
            // With no logged-in user, the uid and token are left off. With an empty query the URL
            // becomes "path?&uid=…", which still carries uid and token as parameters.
            return new JSONObject(get("http://127.0.0.1:" + StandInServer.DEFAULT_PORT + path + "?" + query
                    + (user == null ? "" : "&uid=" + user.userId + "&token=" + user.token), null));
        } catch (org.json.JSONException e) {
            // Wrapping the exception in AssertionError makes a malformed answer fail the test
            // without the callers declaring a checked exception.
            throw new AssertionError(e);
        }
    }

    /** The body of a GET of the URL, with the Cookie header (null: none). */
    static String get(String url, String cookie) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            if (cookie != null) {
                http.setRequestProperty("Cookie", cookie);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = http.getInputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop. The body is decoded
            // as UTF-8 only once it is complete, so a multi-byte character split across two reads
            // stays intact.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            // Any failure fails the test, including an HTTP error status that getInputStream
            // raises.
            throw new AssertionError(e);
        }
    }

    /** The SMS code the stand-in server last sent to the mobile for the type. */
    static String lastVcode(String mobile, String type) {
        return serverGet("/standin/vcode", "mobile=" + mobile + "&type=" + type).optString("vcode");
    }

    /** Waits until the text view shows the text. */
    static void idleUntilText(final Activity activity, final int id, final String expected) {
        idleUntil(new Condition() {
            public boolean holds() {
                // Each poll reads through the decor view again, so the wait ends as soon as the
                // activity shows the expected text.
                return expected.equals(text(activity, id));
            }
        });
    }

    /** Waits until the text view shows something. */
    static void idleUntilText(final View root, final int id) {
        idleUntil(new Condition() {
            public boolean holds() {
                // Any non-empty text ends the wait.
                return text(root, id).length() > 0;
            }
        });
    }
}
