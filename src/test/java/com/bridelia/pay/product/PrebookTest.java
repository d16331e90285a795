/*
 * Drives the prebook flow for a product that has no sale date. It covers both the honor list row's
 * dialog and the separate PrebookActivity screen, and checks what reached the server.
 * openPrebookDialog waits for the first list to show its eight rows, taps the prebook button of
 * row 3, and hands back the dialog Robolectric saw last. Each test types a mobile number and
 * submits. It then waits for the success toast or asserts the refusal toast. Last, it reads
 * recordedRequests to see which fields the server stored, or that nothing was stored.
 */
package com.bridelia.pay.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.buy.PrebookActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Prebooking a product without a sale date: the list row's dialog and the prebook screen.
 */
public class PrebookTest extends ProductTestSupport {

    /** Opens the prebook dialog of the honor row without a sale date (HN004). */
    static Dialog openPrebookDialog(MainActivity main) {
        // Row 3 only exists once list 0 holds all 8 rows; row() builds that row's view through the
        // adapter, and the click goes to the button of that view.
        PullToRefreshListView honor = waitForList(main, 0, 8);
        row(honor, 3).findViewById(R.id.btn_project_prebook).performClick();
        // getLatestDialog returns whichever dialog was shown last, so this relies on the click
        // opening the dialog synchronously.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void listRowPrebooksAValidMobile() {
        loginAs("13800000001");
        MainActivity main = startMain();
        Dialog dialog = openPrebookDialog(main);
        EditText mobile = (EditText) dialog.findViewById(R.id.et_prebook_mobile);
        // The field starts filled with the logged-in account's number; the test replaces it so the
        // check below proves the typed number, not the account's, is what gets sent.
        assertEquals("13800000001", mobile.getText().toString());
        mobile.setText("13912345678");
        dialog.findViewById(R.id.btn_prebook_submit).performClick();
        // The dialog closes on submit before the server has answered, which is why the success
        // toast is waited for instead of asserted at once.
        assertFalse(dialog.isShowing());
        idleUntil(new Condition() {
            public boolean holds() {
                return "预约成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Item 0 of the server's "prebooks" array is the first prebook recorded during this test.
        JSONObject prebook = recordedRequests().optJSONArray("prebooks").optJSONObject(0);
        assertEquals("HN004", prebook.optString("fundCode"));
        assertEquals("13912345678", prebook.optString("clientMobile"));
    }

    @Test
    public void listRowRefusesAMobileThatIsNot11Digits() {
        MainActivity main = startMain();
        Dialog dialog = openPrebookDialog(main);
        ((EditText) dialog.findViewById(R.id.et_prebook_mobile)).setText("1391234567");
        // Ten digits is one short of the 11 the dialog accepts, so the submit is refused with a
        // toast and the dialog stays open.
        dialog.findViewById(R.id.btn_prebook_submit).performClick();
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_prebook_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Runs anything the refused submit or the cancel queued before counting, so a late request
        // would still be seen.
        idle();
        assertEquals(0, recordedRequests().optJSONArray("prebooks").length());
    }

    @Test
    public void prebookScreenReservesWithTheMobileItChecks() {
        loginAs("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrebookActivity.class)
                .putExtra("code", "SP008").putExtra("fundName", "禾泰宝180天1期");
        PrebookActivity screen = Robolectric.buildActivity(PrebookActivity.class, intent).setup().get();
        EditText mobile = (EditText) screen.findViewById(R.id.tv_prebook_mobile);

        // The checks run in order: an empty field, then 11 digits the screen still rejects, then a
        // valid number; each new toast replaces the last one read.
        screen.findViewById(R.id.btn_prebook_submit).performClick();
        assertEquals("手机号码不能为空!", ShadowToast.getTextOfLatestToast());
        mobile.setText("12345678901");
        screen.findViewById(R.id.btn_prebook_submit).performClick();
        assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());

        mobile.setText("13912345678");
        screen.findViewById(R.id.btn_prebook_submit).performClick();
        idleUntil(new Condition() {
            public boolean holds() {
                return "预约成功!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Exactly one reservation proves the two refused submits sent nothing.
        JSONArray reservations = recordedRequests().optJSONArray("reservations");
        assertEquals(1, reservations.length());
        JSONObject reservation = reservations.optJSONObject(0);
        assertEquals("SP008", reservation.optString("fundCode"));
        assertEquals("禾泰宝180天1期", reservation.optString("fundName"));
        assertEquals("13912345678", reservation.optString("clientMobile"));
        // clientName and uid come from the account loginAs set up, not from the intent's extras.
        assertEquals("张三", reservation.optString("clientName"));
        assertEquals("U1001", reservation.optString("uid"));

        screen.findViewById(R.id.btn_prebook_call).performClick();
        // getNextStartedActivity takes the intent the call button started; it must dial the
        // security number from the string resource.
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + screen.getString(R.string.title_security_tel_value), call.getDataString());
    }
}
