/*
 * Tests revoking transfer offers. open goes through the fixed assets list and clicks the second
 * row's revoke button. It checks that the started intent carries the product code, starts the
 * revoke screen and waits until revocableList is non-null. Offers are created first through
 * TransferTest.offer, so each test depends on that flow succeeding. A revoke frees shares on the
 * holding, which shows back on the fixed list's enableShare and on the row's buttons. The last
 * test starts the screen directly with a session token the server rejects.
 */
package com.bridelia.pay.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.common.LoadingHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Revoking transfer offers (TransferRevokeActivity from the fixed list's "撤销转让" button): the user's
 * open offers of the product, a chosen subset revoked, and the result of each (TransferRevokeResultActivity).
 */
public class RevokeTest extends AssetsTestCase {

    static TransferRevokeActivity open() {
        AssetsFixActivity list = AssetsFixTest.openFromTab(R.id.tr_assets_fixed);
        // Row 1 is the transferable holding, and this button carries the revoke action once an
        // offer exists.
        AssetsFixTest.row(list, 1).findViewById(R.id.tv_rollover_stop).performClick();
        Intent intent = nextStarted(list, TransferRevokeActivity.class);
        assertEquals("SP004", intent.getStringExtra("code"));
        final TransferRevokeActivity screen = start(TransferRevokeActivity.class, intent);
        idleUntil(new Condition() {
            public boolean holds() {
                return screen.revocableList != null;
            }
        });
        return screen;
    }

    @Test
    public void aChosenOfferIsRevokedAndItsResultShown() {
        loginAs("13800000001");
        // Two offers of 1000 and 500 shares from the holding's 5000 leave 3500 free before
        // anything is revoked.
        assertTrue(TransferTest.offer("1000", "2", "123456").getBooleanExtra("isSuccess", false));
        assertTrue(TransferTest.offer("500", "1", "123456").getBooleanExtra("isSuccess", false));

        TransferRevokeActivity screen = open();
        assertEquals(2, appAdapter(screen.listView).getCount());
        View first = appAdapter(screen.listView).getView(0, null, screen.listView);
        assertEquals("禾泰宝90天4期", text(first, R.id.tv_transfer_revoke_name));
        assertEquals("1000", text(first, R.id.tv_transfer_redeem_num));
        // nothing of it sold yet: all 1000 still on their way
        assertEquals("1000", text(first, R.id.tv_transfer_paying_num));
        assertEquals("1", screen.revocableList.get(0).entrustStatus);

        // Confirming with nothing selected only raises a toast and starts no screen.
        screen.findViewById(R.id.btn_confirm_transfer_revoke).performClick();
        assertEquals("请选择撤销列表", ShadowToast.getTextOfLatestToast());

        // Tapping a row toggles its selected flag, and confirm then reads that flag.
        tapRow(screen.listView, 0);
        assertTrue(screen.revocableList.get(0).selected);
        screen.findViewById(R.id.btn_confirm_transfer_revoke).performClick();
        TransferRevokeResultActivity result = start(TransferRevokeResultActivity.class,
                awaitStarted(screen, TransferRevokeResultActivity.class));
        assertEquals(1, result.revokeResults.size());
        View row = ((android.widget.ListView) result.findViewById(R.id.lv_transfer_revoke_result)).getAdapter()
                .getView(0, null, null);
        assertEquals("撤销成功", text(row, R.id.tv_transfer_status));
        assertEquals("1000", text(row, R.id.tv_transfer_redeem_num));
        assertEquals("实撤份额", text(row, R.id.tv_title_second_transfer));

        result.findViewById(R.id.btn_revoke_result_asset).performClick();
        // The asset button reopens the main screen on tab 3 and the close button on tab 0, passed
        // as the MAIN_TAB extra.
        assertEquals(3, nextStarted(result, MainActivity.class).getIntExtra("MAIN_TAB", -1));
        result.findViewById(R.id.btn_revoke_result_close).performClick();
        assertEquals(0, nextStarted(result, MainActivity.class).getIntExtra("MAIN_TAB", -1));

        // the other offer is still open; the revoked shares are free again
        TransferRevokeActivity again = open();
        assertEquals(1, again.revocableList.size());
        assertEquals("500", again.revocableList.get(0).redeemNum);
        // Revoking the 1000-share offer returns those shares: 5000 less the still-open 500 leaves
        // 4500 free.
        assertEquals(4500, AssetsFixTest.openFromTab(R.id.tr_assets_fixed).fixItems.get(1).enableShare);
    }

    @Test
    public void checkAllSelectsEveryOffer() {
        loginAs("13800000001");
        TransferTest.offer("1000", "2", "123456");
        TransferTest.offer("500", "1", "123456");
        TransferRevokeActivity screen = open();
        // Check-all sets selected on every loaded offer, so both go in one submit and two results
        // come back.
        screen.findViewById(R.id.cb_transfer_revoke_check_all).performClick();
        assertTrue(screen.revocableList.get(0).selected && screen.revocableList.get(1).selected);
        screen.findViewById(R.id.btn_confirm_transfer_revoke).performClick();
        TransferRevokeResultActivity result = start(TransferRevokeResultActivity.class,
                awaitStarted(screen, TransferRevokeResultActivity.class));
        assertEquals(2, result.revokeResults.size());
        // no offer is left: the holding's row no longer offers to revoke
        View row = AssetsFixTest.row(AssetsFixTest.openFromTab(R.id.tr_assets_fixed), 1);
        assertEquals(View.GONE, row.findViewById(R.id.tv_rollover_stop).getVisibility());
        assertEquals("转让", text(row, R.id.tv_user_position_set));
    }

    @Test
    public void aRefusedListTakesTheLoadingBoxDownAndCheckAllThenHasNothingToSelect() {
        // loginAs returns an object whose token is overwritten here, so the list request is
        // refused and the screen shows the login toast.
        loginAs("13800000001").token = "ended"; // a session the server no longer knows
        TransferRevokeActivity screen = start(TransferRevokeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransferRevokeActivity.class).putExtra("code", "SP004"));
        idleUntil(new Condition() {
            public boolean holds() {
                return "请先登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The refusal must also dismiss the loading box that was shown while the list was
        // requested.
        assertFalse(LoadingHelper.isShowing());

        // Because revocableList was never filled, check-all selects nothing, and confirm still
        // reports an empty selection.
        screen.findViewById(R.id.cb_transfer_revoke_check_all).performClick();
        screen.findViewById(R.id.btn_confirm_transfer_revoke).performClick();
        assertEquals("请选择撤销列表", ShadowToast.getTextOfLatestToast());
    }
}
