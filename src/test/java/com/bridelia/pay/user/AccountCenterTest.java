/*
 * Tests the account centre screen in several ways. It checks the user row's texts and the screens
 * its rows open. It checks that turning the gesture switch on or off, and the modify-gesture row,
 * each require the login password in a dialog. It also checks the logout confirmation. Every test
 * logs in before calling openCentre, because the centre is built for whichever user is current at
 * that moment; other tests reuse openCentre. confirmWithLoginPassword must be called right after
 * the click that opened the dialog. It waits until the reply has arrived, so the assertions that
 * follow it see either the toast or the started screen.
 */
package com.bridelia.pay.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridelia.data.user.UserManager;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.assets.AssetsVoucherActivity;
import com.bridelia.pay.common.HandPasswordManager;
import com.bridelia.pay.components.IconTableRow;
import com.bridelia.pay.components.Switch;
import com.bridelia.pay.components.handpassword.HandPasswordView;
import com.bridelia.pay.user.bank.BankListInUserCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account centre as the assets tab's user row opens it (a plain intent).
 */
public class AccountCenterTest extends UserTestCase {

    /** The main screen, then the gesture password (if any) stored, then the centre. */
    static AccountCenterActivity openCentre(String gesture) {
        // The main screen is started before the gesture is stored and before the centre is built,
        // so the centre reads its state after both.
        startMain();
        // Passing null stores no gesture. The switch then starts unchecked and the modify row
        // starts hidden.
        if (gesture != null) {
            storeGesture(gesture);
        }
        // No intent is passed, so the centre gets no extras, as when it is opened from the assets
        // tab.
        return Robolectric.buildActivity(AccountCenterActivity.class).setup().get();
    }

    static Switch gestureSwitch(AccountCenterActivity centre) {
        return (Switch) centre.findViewById(R.id.st_account);
    }

    static int modifyRowVisibility(AccountCenterActivity centre) {
        return centre.findViewById(R.id.tr_account_modify_hand_password).getVisibility();
    }

    /** Types the login password into the dialog the switch or the modify row opened and submits it. */
    static void confirmWithLoginPassword(final AccountCenterActivity centre, String password) {
        // The latest dialog is the one the preceding click opened, so no other dialog may be shown
        // in between.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's title masks the mobile of MOBILE's user. This helper therefore only passes
        // for that user.
        assertEquals("账号：138****0001", ((TextView) dialog.findViewById(R.id.tv_login_pwd_title)).getText().toString());
        ((TextView) dialog.findViewById(R.id.et_dialog)).setText(password);
        // Toasts are reset so that the wait below reacts only to this submit's reply, not to an
        // earlier toast.
        ShadowToast.reset();
        dialog.findViewById(R.id.btn_dialog_submit).performClick();
        // The dialog closes on submit, before the server has replied.
        assertFalse(dialog.isShowing());
        // the reply either opens the gesture screen or shows a toast
        idleUntil(new Condition() {
            public boolean holds() {
                // peek leaves the started intent in place, so the test can still consume it with
                // nextStarted afterwards.
                return toast() != null || shadowOf(centre).peekNextStartedActivity() != null;
            }
        });
    }

    @Test
    public void showsTheUserAndOpensItsRows() {
        loginAs(MOBILE);
        AccountCenterActivity centre = openCentre(null);
        IconTableRow user = (IconTableRow) centre.findViewById(R.id.tr_account_user);
        assertEquals("张三", user.getTitle());
        assertEquals("138****0001", user.getRightTitle());
        assertEquals("认证中", user.getSubTitle());
        // No gesture is stored, so the switch is off and the modify row is hidden.
        assertFalse(gestureSwitch(centre).isChecked());
        assertEquals(View.GONE, modifyRowVisibility(centre));

        click(centre, R.id.tr_account_user);
        // nextStarted consumes each started intent, so every click is checked against its own
        // screen.
        assertEquals(AccountInfoActivity.class.getName(), className(nextStarted(centre)));
        click(centre, R.id.tr_account_bank);
        assertEquals(BankListInUserCenterActivity.class.getName(), className(nextStarted(centre)));
        click(centre, R.id.tr_gift_voucher);
        assertEquals(AssetsVoucherActivity.class.getName(), className(nextStarted(centre)));
    }

    @Test
    public void turningTheGestureOnAsksForTheLoginPasswordFirst() {
        loginAs(MOBILE);
        AccountCenterActivity centre = openCentre(null);
        // The token is saved now so that the end of the test can show it still works after the
        // password check.
        String token = UserManager.getInstance().currentUser.token;
        // 取消 puts the switch back
        gestureSwitch(centre).performClick();
        // Cancelling the dialog must leave the switch unchecked, even though the click had toggled
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(gestureSwitch(centre).isChecked());

        gestureSwitch(centre).performClick();
        confirmWithLoginPassword(centre, "wrong-pass");
        // A wrong password shows the server's login error. The switch stays off and no screen is
        // started.
        assertEquals("登录失败: 用户名或密码错误", toast());
        assertFalse(gestureSwitch(centre).isChecked());
        assertNull(shadowOf(centre).getNextStartedActivity());

        gestureSwitch(centre).performClick();
        confirmWithLoginPassword(centre, PASSWORD);
        Intent setup = nextStarted(centre);
        assertEquals(HandPasswordActivity.class.getName(), className(setup));
        // The gesture screen gets modifyPwd set to true when the switch is turned on, just as it
        // does from the modify row.
        assertTrue(setup.getBooleanExtra("modifyPwd", false));
        // The modify row appears only once the password has been accepted.
        assertEquals(View.VISIBLE, modifyRowVisibility(centre));
        // checking the password kept the app's session
        assertEquals(0, code(http("GET", "/api/user/U1001", "uid", "U1001", "token", token)));
    }

    @Test
    public void turningTheGestureOffClearsIt() {
        loginAs(MOBILE);
        // With a stored gesture the centre opens with the switch on and the modify row visible.
        AccountCenterActivity centre = openCentre("12369");
        assertTrue(gestureSwitch(centre).isChecked());
        assertEquals(View.VISIBLE, modifyRowVisibility(centre));

        gestureSwitch(centre).performClick();
        confirmWithLoginPassword(centre, PASSWORD);
        assertEquals("手势密码已关闭！", toast());
        // Turning the gesture off removes the stored gesture itself, not only the switch state.
        assertFalse(HandPasswordManager.getInstance().hasPassword());
        assertEquals(View.GONE, modifyRowVisibility(centre));
    }

    @Test
    public void theModifyRowChangesTheGesture() {
        loginAs(MOBILE);
        AccountCenterActivity centre = openCentre("12369");
        click(centre, R.id.tr_account_modify_hand_password);
        confirmWithLoginPassword(centre, PASSWORD);
        Intent intent = nextStarted(centre);
        assertTrue(intent.getBooleanExtra("modifyPwd", false));

        HandPasswordActivity hand = Robolectric.buildActivity(HandPasswordActivity.class, intent).setup().get();
        // tipText is read directly from the activity's field.
        assertEquals("绘制解锁图案", hand.tipText.getText().toString());
        HandPasswordView view = (HandPasswordView) hand.findViewById(R.id.hpv_password_view);
        // The pattern is drawn twice: once to enter it and once to confirm it. After the second
        // draw the screen finishes and the new pattern is the one the manager accepts.
        draw(view, "7415963");
        draw(view, "7415963");
        assertTrue(hand.isFinishing());
        assertTrue(HandPasswordManager.getInstance().checkPassword("7415963"));
    }

    @Test
    public void logoutClearsTheUserAndLeavesForTheMainScreen() {
        loginAs(MOBILE);
        AccountCenterActivity centre = openCentre(null);
        click(centre, R.id.btn_account_quit);
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您要退出当前账户吗？", shadowOf(quit).getMessage().toString());
        // The negative button dismisses the confirmation. The looper is idled so any posted work
        // runs, and the user is still logged in.
        quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loggedIn());

        click(centre, R.id.btn_account_quit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loggedIn());
        // Logging out also clears the pending user, not only the current one.
        assertNull(PendingUserHolder.getInstance().getUser());
        Intent main = nextStarted(centre);
        assertEquals(MainActivity.class.getName(), className(main));
        // MAIN_TAB 0 sends the main screen to its first tab. The default of -1 would show up if
        // the extra were missing.
        assertEquals(0, main.getIntExtra("MAIN_TAB", -1));
        // the centre and everything above the main screen are closed: no way back into it
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Only these two bits are compared, so any other flags on the intent do not matter.
        assertEquals(flags, main.getFlags() & flags);
    }
}
