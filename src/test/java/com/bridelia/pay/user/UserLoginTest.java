/*
 * Drives the login screen as MainActivity opens it, through shared helpers that type into its
 * fields, tap its buttons and wait on toasts. A first successful login stores the user for the
 * next start and puts the session in the web cookie store. It then starts the gesture setup for
 * result. Once the first gesture prompt is marked shown, a later login finishes at once with
 * RESULT_OK. Bad input is refused on the screen or with the server's message, and the return
 * button goes back to the first tab without logging in.
 */
package com.bridelia.pay.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import com.bridelia.data.core.AppConfig;
import com.bridelia.data.user.UserManager;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.common.HandPasswordManager;
import com.bridelia.pay.components.handpassword.HandPasswordView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Logging in from the app's start: the assets tab opens the login screen with request code 2.
 */
public class UserLoginTest extends UserTestCase {

    @Test
    public void firstLoginStoresTheUserAndOffersTheGestureSetup() {
        MainActivity main = startMain();
        UserLoginActivity login = startLoginFrom(main);
        login(login, MOBILE, PASSWORD);

        assertEquals("登录成功！", toast());
        assertEquals("U1001", UserManager.getInstance().currentUser.userId);
        assertNotNull(UserManager.getInstance().currentUser.token);
        // kept for the next start, and the web pages' cookies carry the session
        assertEquals("U1001", PendingUserHolder.getInstance().getUser().userId);
        // The cookie string may hold other pairs too; only the two session pairs are required.
        String cookies = CookieManager.getInstance().getCookie(AppConfig.getInstance().getValue("webAppUrl"));
        assertTrue(cookies, cookies.contains("userId=U1001"));
        assertTrue(cookies, cookies.contains("token=" + UserManager.getInstance().currentUser.token));

        // first login: the gesture setup, with the caller's request code
        ShadowActivity.IntentForResult setup = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(HandPasswordActivity.class.getName(), className(setup.intent));
        assertEquals(2, setup.requestCode);
        HandPasswordActivity hand = Robolectric.buildActivity(HandPasswordActivity.class, setup.intent).setup().get();
        HandPasswordView view = (HandPasswordView) hand.findViewById(R.id.hpv_password_view);
        // The setup takes the pattern twice: the first draw only changes the tip, and the second,
        // matching draw saves the pattern and finishes the screen.
        draw(view, "14789");
        assertEquals("再次绘制解锁图案", hand.tipText.getText().toString());
        draw(view, "14789");
        assertTrue(hand.isFinishing());
        assertTrue(HandPasswordManager.getInstance().checkPassword("14789"));

        // the result travels back to the login screen, which returns RESULT_OK to MainActivity
        shadowOf(login).receiveResult(setup.intent, Activity.RESULT_OK, shadowOf(hand).getResultIntent());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void laterLoginReturnsAtOnce() {
        HandPasswordManager.getInstance().markFirstHandPwdShown();
        MainActivity main = startMain();
        UserLoginActivity login = startLoginFrom(main);
        login(login, MOBILE, PASSWORD);

        assertTrue(loggedIn());
        // No gesture setup is started because the first prompt was already marked shown.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        UserLoginActivity login = startLoginFrom(startMain());
        login(login, MOBILE, "wrong-pass");

        assertEquals("登录失败: 用户名或密码错误", toast());
        assertFalse(loggedIn());
        // The screen stays open so the user can try again.
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        UserLoginActivity login = startLoginFrom(startMain());
        // With both fields empty the mobile is refused first; no request is sent, so the toast is
        // already there after click idles the looper.
        click(login, R.id.btn_login_login);
        assertEquals("请输入手机号/身份证号", toast());

        type(login, R.id.usernameET, MOBILE);
        click(login, R.id.btn_login_login);
        assertEquals("请输入密码", toast());
        assertFalse(loggedIn());
    }

    @Test
    public void returnButtonGoesToTheFirstTabWithoutLoggingIn() {
        UserLoginActivity login = startLoginFrom(startMain());
        click(login, R.id.btn_actionbar_return);
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), className(main));
        // MAIN_TAB 0 selects the first tab; -1 is only the default used when the extra is missing,
        // so it would fail the check.
        assertEquals(0, main.getIntExtra("MAIN_TAB", -1));
        assertFalse(loggedIn());
    }
}
