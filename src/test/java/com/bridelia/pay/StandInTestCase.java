package com.bridelia.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.bridelia.data.user.UserManager;
import com.bridelia.standin.StandInServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Base of the tests that run the app against the stand-in server: the server is started once and
 * its state reset before each test; app singletons that outlive a test are cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestCase {

    public interface Condition {
        boolean holds();
    }

    @Before
    public void resetServerAndApp() {
        StandInServer.start();
        StandInServer.reset();
        UserManager.getInstance().currentUser = null;
        setTopTaskPackage("com.bridelia.pay");
    }

    /** The device's top task, which the app reads to know whether it is in the foreground. */
    protected static void setTopTaskPackage(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Top");
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive off the main thread). */
    protected static void idleUntil(Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
