/*
 * Shared base of the user-area tests, built on its parent test case. Screen helpers start
 * MainActivity and the login screen, type into and tap views, draw gestures and read the next
 * started intent, idling the main looper so posted work has run. login and idleUntilToast poll
 * with idleUntil until the awaited toast appears, because the reply arrives from the server over
 * HTTP. The HTTP helpers talk to the same server the app uses, reading SMS codes and checking
 * credentials directly, so tests can confirm what the server now holds. Each test starts with the
 * lock flag, open activities and toasts cleared.
 */
package com.bridelia.pay.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bridelia.data.user.UserManager;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.StandInTestCase;
import com.bridelia.pay.common.HandPasswordManager;
import com.bridelia.pay.common.MyApplication;
import com.bridelia.pay.components.handpassword.HandPasswordView;
import com.bridelia.standin.StandInServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Helpers of the user-area tests: the app's start, the stand-in server over HTTP (SMS codes sent,
 * credential checks), toasts and drawing on the gesture view.
 */
public abstract class UserTestCase extends StandInTestCase {
    /**
     * The registered account the tests log in as; the server knows it as U1001, with PASSWORD as
     * its login password.
     */
    static final String MOBILE = "13800000001";
    static final String PASSWORD = "abc12345";

    /** App singletons outlive a test in the same sandbox: the lock flag and the activity stack. */
    @Before
    public void resetAppSingletons() {
        HandPasswordManager.getInstance().handPwdShowing = false;
        if (MyApplication.getInstance().getTopActivity() != null) {
            MyApplication.getInstance().finishAllActivities();
        }
        ShadowToast.reset();
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The login screen as MainActivity.startLogin opens it (request code 2). */
    static UserLoginActivity startLoginFrom(MainActivity main) {
        // Robolectric records startLogin's intent instead of launching it, so the next started
        // intent is taken and built into a real activity here.
        main.startLogin();
        Intent login = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(UserLoginActivity.class, login).setup().get();
    }

    /** Types mobile and password on the login screen, taps 登录 and waits for the reply. */
    static void login(UserLoginActivity activity, String mobile, String password) {
        type(activity, R.id.usernameET, mobile);
        type(activity, R.id.pi_login, password);
        // The toast from before the tap is kept so that an older 登录 toast cannot end the wait; any
        // new toast starting with 登录 ends it, success or failure.
        final String before = ShadowToast.getTextOfLatestToast();
        activity.findViewById(R.id.btn_login_login).performClick();
        idleUntil(new Condition() {
            public boolean holds() {
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && !toast.equals(before) && toast.startsWith("登录");
            }
        });
    }

    /**
     * Sets the whole text in one step rather than key by key.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs what the click posted to the main thread, so toasts and started intents are
        // in place when click returns; replies that come later still need idleUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until a toast with this text has been shown. */
    static void idleUntilToast(final String text) {
        idleUntil(new Condition() {
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static Intent nextStarted(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static String className(Intent intent) {
        // When nothing was started the intent is null and this throws NullPointerException, which
        // fails the test.
        return intent.getComponent().getClassName();
    }

    /** Draws a pattern (digits 1-9, left to right, top to bottom) with one finger on the view. */
    static void draw(HandPasswordView view, String digits) {
        // A view that was never laid out is measured and laid out at 900 by 900 so its cells have
        // a size; a view already laid out keeps its own size.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 900, 900);
        }
        // The grid is the largest centred square: at 900 by 900 each cell is 300 and left and top
        // are 0.
        float side = Math.min(view.getWidth(), view.getHeight());
        float cell = side / 3;
        float left = (view.getWidth() - side) / 2;
        float top = (view.getHeight() - side) / 2;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < digits.length(); i++) {
            int index = digits.charAt(i) - '1';
            // Digit d gives index d-1, column index%3 and row index/3, aimed at the cell centre: 5
            // gives index 4, so x = 300+150 = 450 and y = 450.
            float x = left + cell * (index % 3) + cell / 2;
            float y = top + cell * (index / 3) + cell / 2;
            // It is one gesture: DOWN on the first point and MOVE on the rest, all sharing the
            // down time, with event times 10 ms apart.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, x, y, 0));
            if (i == digits.length() - 1) {
                // UP at the last point, 5 ms after its move, ends the pattern.
                view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a gesture password for the logged-in user, as a finished setup does. */
    static void storeGesture(String digits) {
        HandPasswordManager.getInstance().savePassword(digits);
    }

    // ---- the stand-in server over HTTP ----

    static JSONObject http(String method, String path, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            // Arguments are taken as key-value pairs; an odd last key has no value and is dropped.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            String url = "http://127.0.0.1:" + StandInServer.DEFAULT_PORT + path;
            // GET sends the form as the query string and POST sends it as the body; any other
            // method sends neither.
            if ("GET".equals(method) && form.length() > 0) {
                url += "?" + form;
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if ("POST".equals(method)) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = c.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // A status of 400 or above is read from the error stream, so a refused request still
            // returns its JSON body.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return JSON.parseObject(body.toString("UTF-8"));
        } catch (Exception e) {
            // Any network or parse failure fails the calling test, with the cause attached.
            throw new AssertionError(e);
        }
    }

    static int code(JSONObject reply) {
        // The result code sits under message.code; the tests treat 0 as success.
        return reply.getJSONObject("message").getIntValue("code");
    }

    /** The SMS code the server last sent to the mobile for type (register or password). */
    static String sentCode(String mobile, String type) {
        return http("GET", "/standin/vcode", "mobile", mobile, "type", type).getString("vcode");
    }

    /** A random token from /randomnumber, as the app fetches before sending a password. */
    static String randomToken() {
        return http("GET", "/api/randomnumber").getString("randomToken");
    }

    /** Whether the server accepts this login now (checked straight over HTTP). */
    static boolean serverAcceptsLogin(String mobile, String password) {
        // A fresh random token is fetched for every check, as the app does before sending a
        // password.
        return code(http("POST", "/api/login.decryption", "uinfo", mobile, "password", password,
                "randomToken", randomToken())) == 0;
    }

    static boolean loggedIn() {
        return UserManager.getInstance().isLoggedIn();
    }
}
