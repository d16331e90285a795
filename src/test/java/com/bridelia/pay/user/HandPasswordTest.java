/*
 * Drives the gesture lock through Robolectric activity controllers, starting from a logged-in main
 * screen, and checks when the lock is started, what its tip line shows and how wrong drawings are
 * counted. Most tests build MainActivity with a stored gesture through mainWithGesture. They take
 * the HandPasswordActivity intent that the main screen started and build the lock from that same
 * intent, so the lock runs with the extras the app sent. The wrong-drawing count outlives the lock
 * activity: destroying and reopening it keeps the count. Back-dating the date kept in the
 * account's preference file starts a fresh day.
 */
package com.bridelia.pay.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.common.HandPasswordManager;
import com.bridelia.pay.components.handpassword.HandPasswordView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The gesture lock: unlocking when the app comes back or the screen turns on, the tries per day,
 * forgetting it, and a setup whose two drawings differ.
 */
public class HandPasswordTest extends UserTestCase {
    /**
     * The right drawing for every stored gesture; the tests draw "789" whenever they need a wrong
     * one, so the two must differ.
     */
    static final String GESTURE = "12369";

    /**
     * Looks the pattern view up by its layout id so the tests can draw on it.
     */
    static HandPasswordView patternOf(HandPasswordActivity hand) {
        return (HandPasswordView) hand.findViewById(R.id.hpv_password_view);
    }

    /**
     * Reads the lock's tipText field directly; the masked account, the tries left and the setup
     * prompts all show in this one line.
     */
    static String tip(HandPasswordActivity hand) {
        return hand.tipText.getText().toString();
    }

    /** A logged-in user with a gesture password and the main screen up; returns its controller. */
    static ActivityController<MainActivity> mainWithGesture() {
        // The gesture is stored only after the main screen is set up; the first test's null check
        // after stopping shows nothing has been started by that point.
        loginAs(MOBILE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        storeGesture(GESTURE);
        return main;
    }

    @Test
    public void returningToTheForegroundAsksForTheGesture() {
        ActivityController<MainActivity> main = mainWithGesture();
        // another app comes to the top, then the user comes back
        setTopTaskPackage("com.example.other");
        // Pausing and stopping while another package is on top must start nothing.
        main.pause().stop();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        setTopTaskPackage("com.bridelia.pay");
        // Back on top, the restart, start and resume sequence is what makes the main screen start
        // the lock.
        main.restart().start().resume();

        Intent lock = nextStarted(main.get());
        assertEquals(HandPasswordActivity.class.getName(), className(lock));
        // Built from the main screen's intent, the lock opens in unlock mode: its action bar is
        // hidden and the reset button reads as the forgot-gesture action. Built with no intent, as
        // in the setup test, it asks for a new drawing instead.
        HandPasswordActivity hand = Robolectric.buildActivity(HandPasswordActivity.class, lock).setup().get();
        // In unlock mode the tip shows the account with its middle digits masked.
        assertEquals("账号：138****0001", tip(hand));
        assertEquals(View.GONE, hand.findViewById(R.id.ab_hand_pwd).getVisibility());
        assertEquals("忘记手势密码", ((android.widget.TextView) hand.findViewById(R.id.btn_hand_password_reset)).getText().toString());

        // Drawing the stored gesture finishes the lock with RESULT_OK and clears the manager's
        // handPwdShowing flag.
        draw(patternOf(hand), GESTURE);
        assertTrue(hand.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hand).getResultCode());
        assertFalse(HandPasswordManager.getInstance().handPwdShowing);
    }

    @Test
    public void screenTurningOnAsksForTheGestureOnlyInTheForeground() {
        ActivityController<MainActivity> main = mainWithGesture();
        Context app = RuntimeEnvironment.getApplication();

        setTopTaskPackage("com.example.other");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // With another package on top, a screen-on starts nothing.
        assertNull(nextStarted(main.get()));

        setTopTaskPackage("com.bridelia.pay");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // In the foreground the same broadcast starts the lock; nothing here finishes it, so it
        // still counts as up for the next check.
        assertEquals(HandPasswordActivity.class.getName(), className(nextStarted(main.get())));
        // while the lock is up, another screen-on starts no second one; after the screen went off it does
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(nextStarted(main.get()));
        // A screen-off in between re-arms the lock, even though the first lock was never drawn or
        // closed.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(HandPasswordActivity.class.getName(), className(nextStarted(main.get())));
    }

    @Test
    public void fiveWrongDrawingsADayCloseTheLockAndAskForALogin() {
        ActivityController<MainActivity> main = mainWithGesture();
        // Calls the manager directly; with the gesture stored, this makes the main screen start
        // the lock, and the test reuses that intent.
        HandPasswordManager.getInstance().showHandPasswordIfNeeded();
        Intent lock = nextStarted(main.get());

        ActivityController<HandPasswordActivity> first = Robolectric.buildActivity(HandPasswordActivity.class, lock).setup();
        // Four wrong drawings out of five tries a day leave 5 - 4 = 1 try, and the lock stays
        // open.
        for (int i = 0; i < 4; i++) {
            draw(patternOf(first.get()), "789");
        }
        assertEquals("密码错误,还可以再输入1次!", tip(first.get()));
        assertFalse(first.get().isFinishing());
        // Destroying the first lock drops its in-memory state, so a second lock that still reads
        // one try left proves the count is stored outside the activity.
        first.pause().stop().destroy();

        // the same day the count goes on
        HandPasswordActivity hand = Robolectric.buildActivity(HandPasswordActivity.class, lock).setup().get();
        assertEquals("密码错误,还可以再输入1次!", tip(hand));
        // The fifth wrong drawing shows the locked dialog instead of another tip.
        draw(patternOf(hand), "789");
        AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(locked.isShowing());
        assertEquals("你已连续5次输错手势，手势解锁已关闭，请重新登录。", shadowOf(locked).getMessage().toString());

        locked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work posted by the confirm button finish before the
        // checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loggedIn());
        // Both the logged-in user and the pending user are cleared, so nothing of the old session
        // remains.
        assertNull(PendingUserHolder.getInstance().getUser());
        assertTrue(hand.isFinishing());
        Intent relogin = shadowOf(hand).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), className(relogin));
        // The login is started with request code 6 in its extras, the same value the forgot path
        // checks for.
        assertEquals(6, relogin.getIntExtra("requestCode", 0));

        // logging in again offers a new gesture, and the old one is gone
        HandPasswordManager.getInstance().markFirstHandPwdShown();
        // The first-gesture prompt is marked as already shown, yet the login below still starts a
        // setup lock, because the failed lock removed the stored gesture.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, relogin).setup().get();
        login(login, MOBILE, PASSWORD);
        assertFalse(HandPasswordManager.getInstance().hasPassword());
        assertEquals(HandPasswordActivity.class.getName(), className(nextStarted(login)));
    }

    @Test
    public void leavingTheLockedDialogUnconfirmedKeepsTheLock() {
        ActivityController<MainActivity> main = mainWithGesture();
        HandPasswordManager.getInstance().showHandPasswordIfNeeded();
        Intent lock = nextStarted(main.get());
        ActivityController<HandPasswordActivity> first = Robolectric.buildActivity(HandPasswordActivity.class, lock).setup();
        // All five wrong drawings on a single lock raise the dialog.
        for (int i = 0; i < 5; i++) {
            draw(patternOf(first.get()), "789");
        }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // the user leaves before confirming; reopening the same day is still locked
        first.pause().stop().destroy();
        // Clearing the shadow's record means the dialog checked next can only come from the
        // reopened lock.
        ShadowAlertDialog.reset();
        // Reopening on the same day goes straight to the locked dialog: the stored count is still
        // five, since leaving the dialog unconfirmed did not reset it.
        Robolectric.buildActivity(HandPasswordActivity.class, lock).setup();
        AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(locked != null && locked.isShowing());
    }

    @Test
    public void aNewDayGivesAllTriesBack() {
        ActivityController<MainActivity> main = mainWithGesture();
        HandPasswordManager.getInstance().showHandPasswordIfNeeded();
        Intent lock = nextStarted(main.get());
        ActivityController<HandPasswordActivity> first = Robolectric.buildActivity(HandPasswordActivity.class, lock).setup();
        // One wrong drawing stores a count of one together with today's date.
        draw(patternOf(first.get()), "789");
        first.pause().stop().destroy();
        // the stored count dates from yesterday
        RuntimeEnvironment.getApplication().getSharedPreferences(MOBILE + "wrongPwdTimes", 0).edit()
                .putLong("date", System.currentTimeMillis() - 24L * 3600 * 1000).commit();

        // With the date set 24 hours back in the preference file named after the account, the
        // stored count belongs to yesterday and is not carried over.
        HandPasswordActivity hand = Robolectric.buildActivity(HandPasswordActivity.class, lock).setup().get();
        assertEquals("账号：138****0001", tip(hand));
        draw(patternOf(hand), "789");
        // One wrong drawing now leaves 5 - 1 = 4 tries, so the old count was dropped.
        assertEquals("密码错误,还可以再输入4次!", tip(hand));
    }

    @Test
    public void forgettingTheGestureLogsOutAndAsksForALogin() {
        ActivityController<MainActivity> main = mainWithGesture();
        HandPasswordManager.getInstance().showHandPasswordIfNeeded();
        HandPasswordActivity hand = Robolectric.buildActivity(HandPasswordActivity.class, nextStarted(main.get()))
                .setup().get();
        // In unlock mode the reset button is the forgot action: it logs out and starts the login,
        // the same way the fifth failure does.
        click(hand, R.id.btn_hand_password_reset);

        assertFalse(loggedIn());
        Intent relogin = shadowOf(hand).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), className(relogin));
        assertEquals(6, relogin.getIntExtra("requestCode", 0));
    }

    @Test
    public void setupWithTwoDifferentDrawingsSavesNothing() {
        loginAs(MOBILE);
        startMain();
        // Built with no intent, the lock opens in setup mode and asks for a first drawing.
        HandPasswordActivity hand = Robolectric.buildActivity(HandPasswordActivity.class).setup().get();
        assertEquals("绘制解锁图案", tip(hand));
        draw(patternOf(hand), "123");
        // A second drawing that differs from the first stores nothing and makes the reset button
        // visible as the redraw action.
        draw(patternOf(hand), "456");
        assertEquals("与上次绘制不一致，请重新绘制", tip(hand));
        assertEquals(View.VISIBLE, hand.findViewById(R.id.btn_hand_password_reset).getVisibility());
        assertFalse(HandPasswordManager.getInstance().hasPassword());

        // 重新绘制: the next drawing is a first one again
        click(hand, R.id.btn_hand_password_reset);
        // After the redraw click, "456" counts as a first drawing, so the tip asks for it again.
        draw(patternOf(hand), "456");
        assertEquals("再次绘制解锁图案", tip(hand));
        // A matching second drawing saves the gesture and finishes the screen; checkPassword then
        // confirms it was stored.
        draw(patternOf(hand), "456");
        assertTrue(hand.isFinishing());
        assertTrue(HandPasswordManager.getInstance().checkPassword("456"));
    }
}
