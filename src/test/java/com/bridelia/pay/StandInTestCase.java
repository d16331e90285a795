/*
 * Base class for Robolectric tests run against StandInServer. Before every test it starts and
 * resets the server, clears UserManager's current user, and reports the app's package as the
 * device's top task. Tests then use loginAs to get a server session, start to bring up activities,
 * appAdapter to read list contents and idleUntil to wait for HTTP replies to reach the main
 * thread.
 */
package com.bridelia.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;
import com.bridelia.standin.StandInServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

/**
 * Base of the tests that run the app against the stand-in server: the server is started once and
 * its state reset before each test; app singletons that outlive a test are cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestCase {

    /**
     * A check that idleUntil polls on the test thread after each idle of the main looper.
     */
    public interface Condition {
        boolean holds();
    }

    @Before
    public void resetServerAndApp() {
        StandInServer.start();
        StandInServer.reset();
        UserManager.getInstance().currentUser = null;
        // Every test starts with this package on top; a test can call setTopTaskPackage with
        // another package to change that.
        setTopTaskPackage("com.bridelia.pay");
    }

    /** The device's top task, which the app reads to know whether it is in the foreground. */
    protected static void setTopTaskPackage(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The class name is formed from the package name only to complete the ComponentName.
        task.topActivity = new ComponentName(packageName, packageName + ".Top");
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Replaces the whole task list with this single task.
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    /** Starts a server session for a seeded user and makes it the app's current user. */
    protected static UserVO loginAs(String mobile) {
        try {
            // Posts mobile=<number> as the request body; the reply body is parsed as JSON into
            // UserVO.
            HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.DEFAULT_PORT
                    + "/standin/session").openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            OutputStream out = http.getOutputStream();
            out.write(("mobile=" + mobile).getBytes("UTF-8"));
            out.close();
            InputStream in = http.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the body, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            UserVO user = new UserVO(new org.json.JSONObject(body.toString("UTF-8")));
            // The same object becomes the current user, so later changes to its fields, such as
            // token in AssetsFixTest, are what the app sees.
            UserManager.getInstance().currentUser = user;
            return user;
        } catch (Exception e) {
            // Any failure fails the test, including a non-2xx reply, which makes getInputStream
            // throw.
            throw new AssertionError(e);
        }
    }

    /** Starts the activity the intent names, as the system would. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The adapter the app set on a list, inside the header row's wrapper that a pull-to-refresh list adds. */
    protected static ListAdapter appAdapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Any other adapter, or null, is returned as it is.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive off the main thread). */
    protected static void idleUntil(Condition condition) {
        // The deadline uses wall-clock time, because replies come from real threads, not from the
        // looper's clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after idling, so replies already posted are applied first,
            // and before the deadline, so a condition met on the last pass still passes.
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                // Sleeping lets the HTTP threads make progress between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
