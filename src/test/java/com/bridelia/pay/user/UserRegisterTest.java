package com.bridelia.pay.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.bridelia.data.user.UserManager;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.user.bank.BankOpenAccountActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering from the login screen's right button: SMS code from the server, password twice.
 */
public class UserRegisterTest extends UserTestCase {
    static final String NEW_MOBILE = "13900000009";

    static UserRegisterActivity openRegister() {
        UserLoginActivity login = startLoginFrom(startMain());
        click(login, R.id.btn_action_bar_right);
        Intent register = nextStarted(login);
        assertEquals(UserRegisterActivity.class.getName(), className(register));
        return Robolectric.buildActivity(UserRegisterActivity.class, register).setup().get();
    }

    static void requestCode(UserRegisterActivity register, String mobile) {
        type(register, R.id.et_user_register_password_mobile, mobile);
        ShadowToast.reset();
        click(register, R.id.btn_user_register_check_code);
        idleUntil(new Condition() {
            public boolean holds() {
                return toast() != null;
            }
        });
    }

    @Test
    public void registerLogsTheNewUserInAndOffersOpeningAnAccount() {
        UserRegisterActivity register = openRegister();
        requestCode(register, NEW_MOBILE);
        assertEquals("已发送验证码", toast());
        // the code button counts down
        assertFalse(register.findViewById(R.id.btn_user_register_check_code).isEnabled());

        type(register, R.id.et_user_register_check_code, sentCode(NEW_MOBILE, "register"));
        type(register, R.id.et_user_register_password_set, "newpass1");
        type(register, R.id.et_user_register_password_confirm, "newpass1");
        click(register, R.id.btn_user_register_password_finish);
        idleUntilToast("注册成功");

        assertEquals(NEW_MOBILE, UserManager.getInstance().currentUser.mobile);
        assertEquals(NEW_MOBILE, PendingUserHolder.getInstance().getUser().mobile);
        assertTrue(serverAcceptsLogin(NEW_MOBILE, "newpass1"));

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("先逛逛", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent open = nextStarted(register);
        assertEquals(BankOpenAccountActivity.class.getName(), className(open));
        assertTrue(open.getBooleanExtra("isFromLoginRegister", false));

        register.showBindCardPrompt();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), className(nextStarted(register)));
    }

    @Test
    public void serverAndFormRefuseBadInput() {
        UserRegisterActivity register = openRegister();
        // a registered mobile gets no code, and the code button is free again
        requestCode(register, MOBILE);
        assertEquals("该手机号已注册", toast());
        assertTrue(register.findViewById(R.id.btn_user_register_check_code).isEnabled());

        requestCode(register, NEW_MOBILE);
        // passwords that differ never reach the server
        type(register, R.id.et_user_register_check_code, sentCode(NEW_MOBILE, "register"));
        type(register, R.id.et_user_register_password_set, "newpass1");
        type(register, R.id.et_user_register_password_confirm, "newpass2");
        click(register, R.id.btn_user_register_password_finish);
        assertEquals("设置密码与确认密码不一样！", toast());

        // a wrong code is refused by the server
        type(register, R.id.et_user_register_check_code, "000000".equals(sentCode(NEW_MOBILE, "register")) ? "111111" : "000000");
        type(register, R.id.et_user_register_password_set, "newpass1");
        type(register, R.id.et_user_register_password_confirm, "newpass1");
        click(register, R.id.btn_user_register_password_finish);
        idleUntilToast("验证码错误");
        assertFalse(loggedIn());
        assertFalse(serverAcceptsLogin(NEW_MOBILE, "newpass1"));
    }
}
