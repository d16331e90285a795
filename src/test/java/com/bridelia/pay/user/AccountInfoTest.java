/*
 * Tests the account info screen. Opened from the centre's user row, it shows the name, the masked
 * ID and phone numbers, and the user id. A user without an ID number sees an empty card field.
 * Opened while logged out, it starts login for a result, and once the login result is fed back it
 * fills in the fields.
 */
package com.bridelia.pay.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bridelia.pay.R;
import com.bridelia.pay.common.HandPasswordManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Account info, opened from the account centre's user row.
 */
public class AccountInfoTest extends UserTestCase {

    /**
     * Reads a TextView's text on the given screen as a plain string.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static AccountInfoActivity openFromCentre() {
        startMain();
        AccountCenterActivity centre = Robolectric.buildActivity(AccountCenterActivity.class).setup().get();
        click(centre, R.id.tr_account_user);
        // The info screen is built from the intent the centre's user row started, so it gets the
        // same extras.
        return Robolectric.buildActivity(AccountInfoActivity.class, nextStarted(centre)).setup().get();
    }

    @Test
    public void showsNameAndMaskedNumbers() {
        loginAs(MOBILE);
        AccountInfoActivity info = openFromCentre();
        assertEquals("张三", text(info, R.id.tv_my_account_info_user_name));
        // The 18-character ID number keeps only its first and last characters; the 16 in between
        // are masked.
        assertEquals("1****************X", text(info, R.id.tv_my_account_info_user_card));
        assertEquals("138****0001", text(info, R.id.tv_my_account_info_phone));
        assertEquals("C1001", text(info, R.id.tv_my_account_info_user_id));
    }

    @Test
    public void aUserWithoutAnIdNumberYetSeesEmptyFields() {
        loginAs("13800000002");
        AccountInfoActivity info = openFromCentre();
        // A missing ID number shows as an empty string, not as a placeholder.
        assertEquals("", text(info, R.id.tv_my_account_info_user_card));
        assertEquals("138****0002", text(info, R.id.tv_my_account_info_phone));
    }

    @Test
    public void loggedOutItAsksForALoginFirst() {
        startMain();
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        // The login is started for a result, and request code 3 is how the info screen recognises
        // the reply.
        ShadowActivity.IntentForResult login = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(UserLoginActivity.class.getName(), className(login.intent));
        assertEquals(3, login.requestCode);

        // The first-gesture prompt is marked as already shown before the login screen is built, so
        // the login runs from that state.
        HandPasswordManager.getInstance().markFirstHandPwdShown();
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class, login.intent).setup().get();
        login(screen, MOBILE, PASSWORD);
        // The login screen's own result intent is handed back with RESULT_OK. The info screen then
        // shows the new user's masked phone.
        shadowOf(info).receiveResult(login.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("138****0001", text(info, R.id.tv_my_account_info_phone));
    }
}
