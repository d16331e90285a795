/*
 * Tests that a logged-in session survives a simulated process restart. Each test logs in through
 * the real MainActivity and login screen. restart() then clears the in-memory user, the holder's
 * copy, the foreground flag and the gesture-lock flag, and replays the holder's init and initData,
 * so only what was written to storage can bring the user back. The tests check the restored user
 * and token against the server. They also check that a stored gesture sends MainActivity to the
 * gesture screen, and that logout leaves nothing to restore. Marking the first gesture prompt as
 * shown keeps login from opening the gesture setup.
 */
package com.bridelia.pay.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.bridelia.data.user.UserManager;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.common.HandPasswordManager;
import com.bridelia.pay.common.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The session across a restart: PendingUserHolder keeps the last user in a file, which the next
 * start reads (MyApplication.onCreate: init) and restores (initializeOnce: initData).
 */
public class SessionTest extends UserTestCase {

    /**
     * What a new process does with the stored user: no user in memory and the app not yet in the
     * foreground, then the application's two calls.
     */
    static void restart() {
        MyApplication.getInstance().setForeground(false);
        // Each field is cleared by hand because every test runs in one process; if any were left
        // set, the restore could pass without reading the stored user.
        UserManager.getInstance().currentUser = null;
        PendingUserHolder.getInstance().user = null;
        HandPasswordManager.getInstance().handPwdShowing = false;
        // init has to run before initData, because initData restores from what init read.
        PendingUserHolder.getInstance().init(RuntimeEnvironment.getApplication());
        PendingUserHolder.getInstance().initData();
    }

    @Test
    public void theLoggedInUserIsBackAfterARestart() {
        HandPasswordManager.getInstance().markFirstHandPwdShown();
        login(startLoginFrom(startMain()), MOBILE, PASSWORD);
        String token = UserManager.getInstance().currentUser.token;

        restart();
        assertEquals("U1001", UserManager.getInstance().currentUser.userId);
        assertEquals(token, UserManager.getInstance().currentUser.token);
        // the restored session still works with the server
        JSONObject reply = http("GET", "/api/user/U1001", "uid", "U1001", "token", token);
        assertEquals(0, code(reply));
        assertEquals("张三", reply.getJSONObject("user").getString("clientName"));
    }

    @Test
    public void aStoredGestureLocksTheAppAtTheNextStart() {
        HandPasswordManager.getInstance().markFirstHandPwdShown();
        login(startLoginFrom(startMain()), MOBILE, PASSWORD);
        storeGesture("2580");

        restart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setup sees a restored user with a stored gesture, so the gesture screen is the first
        // thing MainActivity starts.
        assertEquals(HandPasswordActivity.class.getName(), className(nextStarted(main)));
    }

    @Test
    public void afterLogoutTheNextStartHasNoUser() {
        HandPasswordManager.getInstance().markFirstHandPwdShown();
        login(startLoginFrom(startMain()), MOBILE, PASSWORD);
        UserManager.getInstance().logout();

        restart();
        assertFalse(loggedIn());
        // With no restored user, MainActivity starts no other screen on its own.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
    }
}
