/*
 * Covers three password flows through their screens: the forgotten-password reset opened from the
 * login screen's link, and the login and trade password changes opened from the account centre.
 * Each flow types into the form, taps the button and waits for the toast. It then checks the
 * outcome on the server itself, with serverAcceptsLogin or a direct trade-password call, so a
 * screen that only claims success does not pass. The SMS code is read back from the server with
 * sentCode, and a wrong code is chosen so it always differs from the sent one.
 */
package com.bridelia.pay.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bridelia.data.user.UserManager;
import com.bridelia.pay.R;
import com.bridelia.pay.user.bank.BankOpenAccountActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The forgotten password (from the login screen) and the login and trade password changes (from
 * the account centre).
 */
public class UserPasswordTest extends UserTestCase {

    /**
     * Opens the reset screen the way a user does, by tapping the find-password link on a fresh
     * login screen, and fails early if some other screen was started.
     */
    static UserLoginPasswordActivity openReset() {
        UserLoginActivity login = startLoginFrom(startMain());
        click(login, R.id.tv_login_find_pwd);
        Intent reset = nextStarted(login);
        assertEquals(UserLoginPasswordActivity.class.getName(), className(reset));
        return Robolectric.buildActivity(UserLoginPasswordActivity.class, reset).setup().get();
    }

    static void sendCode(UserLoginPasswordActivity reset, String mobile) {
        type(reset, R.id.et_user_find_password_mobile, mobile);
        // Clearing toasts first makes the wait below end on this tap's reply rather than an older
        // toast; any toast ends it, since success and refusal both show one.
        ShadowToast.reset();
        click(reset, R.id.btn_user_find_login_check_code);
        idleUntil(new Condition() {
            public boolean holds() {
                return toast() != null;
            }
        });
    }

    static AccountCenterActivity openAccountCenter() {
        // as the assets tab's user row starts it: a plain intent
        startMain();
        return Robolectric.buildActivity(AccountCenterActivity.class).setup().get();
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        UserLoginPasswordActivity reset = openReset();
        sendCode(reset, MOBILE);
        assertEquals("已发送验证码", toast());

        type(reset, R.id.et_user_find_login_check_code, sentCode(MOBILE, "password"));
        type(reset, R.id.et_user_find_password_set, "fresh123");
        type(reset, R.id.et_user_find_password_confirm, "fresh123");
        click(reset, R.id.btn_user_find_password_finish);
        idleUntilToast("设置新密码成功");
        assertTrue(reset.isFinishing());

        // the next login takes the new password
        UserLoginActivity login = startLoginFrom(startMain());
        login(login, MOBILE, "fresh123");
        assertTrue(loggedIn());
        // The old password must now be refused, which proves the reset replaced it rather than
        // adding a second one.
        assertFalse(serverAcceptsLogin(MOBILE, PASSWORD));
    }

    @Test
    public void resetNeedsARegisteredMobileTheRightCodeAndMatchingPasswords() {
        UserLoginPasswordActivity reset = openReset();
        // An unregistered mobile gets the server's refusal, and that toast is what ends sendCode's
        // wait.
        sendCode(reset, "13900000077");
        assertEquals("该手机号未注册", toast());

        sendCode(reset, MOBILE);
        type(reset, R.id.et_user_find_login_check_code, sentCode(MOBILE, "password"));
        type(reset, R.id.et_user_find_password_set, "fresh123");
        type(reset, R.id.et_user_find_password_confirm, "fresh124");
        click(reset, R.id.btn_user_find_password_finish);
        // The mismatch is caught on the screen, so its toast is there right after click without
        // waiting on the server.
        assertEquals("设置密码与确认密码不一样！", toast());

        String sent = sentCode(MOBILE, "password");
        // The wrong code is picked to differ from the sent one: 111111 if the server sent 000000,
        // otherwise 000000.
        type(reset, R.id.et_user_find_login_check_code, sent.equals("000000") ? "111111" : "000000");
        type(reset, R.id.et_user_find_password_set, "fresh123");
        type(reset, R.id.et_user_find_password_confirm, "fresh123");
        click(reset, R.id.btn_user_find_password_finish);
        idleUntilToast("验证码错误");
        assertFalse(reset.isFinishing());
        // The failed reset left the original password working.
        assertTrue(serverAcceptsLogin(MOBILE, PASSWORD));
    }

    @Test
    public void loginPasswordChangeFromTheAccountCentre() {
        loginAs(MOBILE);
        AccountCenterActivity centre = openAccountCenter();
        click(centre, R.id.tr_account_modify_login_password);
        Intent intent = nextStarted(centre);
        assertEquals(UserModifyLoginPasswordActivity.class.getName(), className(intent));
        UserModifyLoginPasswordActivity modify = Robolectric.buildActivity(UserModifyLoginPasswordActivity.class, intent)
                .setup().get();

        type(modify, R.id.et_user_modify_password_current_pwd, PASSWORD);
        type(modify, R.id.et_user_modify_password_set, "changed1");
        type(modify, R.id.et_user_modify_password_confirm, "changed1");
        click(modify, R.id.btn_user_modify_password_finish);
        idleUntilToast("修改密码成功");
        assertTrue(modify.isFinishing());
        assertTrue(serverAcceptsLogin(MOBILE, "changed1"));
        assertFalse(serverAcceptsLogin(MOBILE, PASSWORD));
    }

    @Test
    public void wrongCurrentLoginPasswordIsRefusedByTheServer() {
        loginAs(MOBILE);
        startMain();
        // Built with a plain intent; the screen needs no extras to work.
        UserModifyLoginPasswordActivity modify = Robolectric.buildActivity(UserModifyLoginPasswordActivity.class)
                .setup().get();
        type(modify, R.id.et_user_modify_password_current_pwd, "notmine1");
        type(modify, R.id.et_user_modify_password_set, "changed1");
        type(modify, R.id.et_user_modify_password_confirm, "changed1");
        click(modify, R.id.btn_user_modify_password_finish);
        idleUntilToast("当前密码错误");
        assertFalse(modify.isFinishing());
        // The refused change left the old login password in place.
        assertTrue(serverAcceptsLogin(MOBILE, PASSWORD));
    }

    @Test
    public void tradePasswordChangeFromTheAccountCentre() {
        loginAs(MOBILE);
        AccountCenterActivity centre = openAccountCenter();
        click(centre, R.id.tr_account_modify_deal_password);
        Intent intent = nextStarted(centre);
        assertEquals(UserModifyDealPasswordActivity.class.getName(), className(intent));
        UserModifyDealPasswordActivity modify = Robolectric.buildActivity(UserModifyDealPasswordActivity.class, intent)
                .setup().get();

        // The test relies on 123456 being MOBILE's current trade password on the server; the
        // success toast below depends on it.
        type(modify, R.id.et_user_deal_password_current_pwd, "123456");
        type(modify, R.id.et_user_deal_password_set, "654321");
        type(modify, R.id.et_user_deal_password_confirm, "654321");
        click(modify, R.id.btn_user_modify_deal_password_finish);
        idleUntilToast("成功修改交易密码");
        assertTrue(modify.isFinishing());
        // the server now holds the new one: it is accepted as the current trade password
        String uid = UserManager.getInstance().currentUser.userId;
        String token = UserManager.getInstance().currentUser.token;
        // Changing 654321 to 654321 succeeds only if 654321 is now the current trade password, so
        // code 0 proves the change was stored; a fresh random token is sent, as the app does.
        assertEquals(0, code(http("POST", "/api/user/tranpwd/modify.decryption", "uid", uid, "token", token,
                "password", "654321", "newPassword", "654321", "randomToken", randomToken())));
    }

    @Test
    public void tradePasswordRules() {
        loginAs(MOBILE);
        startMain();
        UserModifyDealPasswordActivity modify = Robolectric.buildActivity(UserModifyDealPasswordActivity.class)
                .setup().get();
        // 6 to 8 characters, checked on the screen
        type(modify, R.id.et_user_deal_password_current_pwd, "123456");
        // Five characters is one short of the six-character minimum; no request is sent, so the
        // toast is present at once.
        type(modify, R.id.et_user_deal_password_set, "12345");
        click(modify, R.id.btn_user_modify_deal_password_finish);
        assertEquals("请输入6到8位密码", toast());
        // the old one is checked by the server
        type(modify, R.id.et_user_deal_password_current_pwd, "999999");
        type(modify, R.id.et_user_deal_password_set, "654321");
        type(modify, R.id.et_user_deal_password_confirm, "654321");
        click(modify, R.id.btn_user_modify_deal_password_finish);
        // Here the new password is valid and confirmed, so only the server's check of 999999 as
        // the current password can refuse it.
        idleUntilToast("当前交易密码错误");
        assertFalse(modify.isFinishing());
    }

    @Test
    public void withoutAnOpenAccountTheTradePasswordRowOpensTheAccountOpening() {
        // This second user has no opened account, so the trade password row leads to account
        // opening instead of the change screen.
        loginAs("13800000002");
        AccountCenterActivity centre = openAccountCenter();
        click(centre, R.id.tr_account_modify_deal_password);
        assertEquals(BankOpenAccountActivity.class.getName(), className(nextStarted(centre)));
    }
}
