/*
 * Tests registration through its screen, opened by the login screen's right action-bar button.
 * requestCode types a mobile, taps the code button and waits for whatever toast answers. The tests
 * then read the code the server sent, fill both password fields and finish. They check that the
 * new user is logged in, stored for the next start and accepted by the server. The Inbox provider
 * feeds one SMS to the screen to show that only the code's digits are filled in. Refusals are
 * checked both for form errors caught on the screen and for errors only the server can find.
 */
package com.bridelia.pay.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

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
    /**
     * Must be a mobile the server does not know yet, unlike MOBILE, which is already registered.
     */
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
        // Cleared so that the wait ends on this tap's reply, whether success or refusal.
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
        // The positive button (先逛逛) later returns to MainActivity; the negative one opens account
        // opening.
        assertEquals("先逛逛", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Account opening is started with isFromLoginRegister set, so that screen knows it came
        // from registration.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent open = nextStarted(register);
        assertEquals(BankOpenAccountActivity.class.getName(), className(open));
        assertTrue(open.getBooleanExtra("isFromLoginRegister", false));

        // The prompt is shown again by hand so that its other button can be tested on the same
        // screen.
        register.showBindCardPrompt();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), className(nextStarted(register)));
    }

    /** The phone's SMS inbox holding one unread message from the code sender, received now. */
    public static class Inbox extends ContentProvider {
        /**
         * Set by the test once the provider is created; until then a query returns a row whose
         * body is null.
         */
        String body;

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[] {"_id", "address", "body", "read", "date"});
            // Every query returns this single row, whatever the uri, columns, selection or order:
            // marked unread (read 0) and dated at the moment of the query.
            rows.addRow(new Object[] {1, "1065500000000001", body, 0, System.currentTimeMillis()});
            return rows;
        }
        /**
         * Writes do nothing here: insert gives null, and delete and update report zero rows.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aCodeMessageFillsInItsCodeOnly() {
        UserRegisterActivity register = openRegister();
        Robolectric.buildContentProvider(Inbox.class).create("sms").get().body = "您的验证码是482113，10分钟内有效。";
        // notifyChange on the inbox URI wakes the screen's observer, and idling the main looper
        // runs its handling before the check.
        register.getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the six digits of the message reach the field, not the surrounding text.
        assertEquals("482113", BankCardTest.text(register, R.id.et_user_register_check_code));
    }

    @Test
    public void serverAndFormRefuseBadInput() {
        UserRegisterActivity register = openRegister();
        // a registered mobile gets no code, and the code button is free again
        requestCode(register, MOBILE);
        assertEquals("该手机号已注册", toast());
        // After a refusal the button is enabled again, with no countdown.
        assertTrue(register.findViewById(R.id.btn_user_register_check_code).isEnabled());

        requestCode(register, NEW_MOBILE);
        // passwords that differ never reach the server
        type(register, R.id.et_user_register_check_code, sentCode(NEW_MOBILE, "register"));
        type(register, R.id.et_user_register_password_set, "newpass1");
        type(register, R.id.et_user_register_password_confirm, "newpass2");
        click(register, R.id.btn_user_register_password_finish);
        // Caught on the screen before any request, so no wait is needed.
        assertEquals("设置密码与确认密码不一样！", toast());

        // a wrong code is refused by the server
        type(register, R.id.et_user_register_check_code, "000000".equals(sentCode(NEW_MOBILE, "register")) ? "111111" : "000000");
        type(register, R.id.et_user_register_password_set, "newpass1");
        type(register, R.id.et_user_register_password_confirm, "newpass1");
        click(register, R.id.btn_user_register_password_finish);
        idleUntilToast("验证码错误");
        assertFalse(loggedIn());
        // The refused registration did not create the account on the server.
        assertFalse(serverAcceptsLogin(NEW_MOBILE, "newpass1"));
    }
}
