/*
 * Tests setting and stopping rollover on the first fixed holding. openFromRow clicks a button on
 * row 0 of the fixed list and starts the rollover screen from the recorded intent. submit
 * optionally types shares, types the password, resets the toast shadow and confirms, and
 * awaitToast idles until the latest toast matches. The set screen finishes only after a delay,
 * which the tests cover by advancing the main looper three seconds. rollOver chains these steps so
 * another test can start from a holding with shares already rolling over.
 */
package com.bridelia.pay.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bridelia.pay.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Rollover of a fixed holding (RolloverSettingActivity from the fixed list's row buttons): set how
 * many shares roll over, or stop; and the other version's stop screen (RolloverStopActivity), which
 * opens when started.
 */
public class RolloverTest extends AssetsTestCase {

    /** Opens the rollover screen the first fixed row's button (set or stop) leads to. */
    static RolloverSettingActivity openFromRow(int buttonId) {
        AssetsFixActivity list = AssetsFixTest.openFromTab(R.id.tr_assets_fixed);
        AssetsFixTest.row(list, 0).findViewById(buttonId).performClick();
        return start(RolloverSettingActivity.class, nextStarted(list, RolloverSettingActivity.class));
    }

    /**
     * Passing null for shares keeps the field's current text. This is used where the test typed
     * the shares earlier, or where the stop screen hides the field.
     */
    static void submit(android.app.Activity screen, String shares, String password) {
        if (shares != null) {
            ((EditText) screen.findViewById(R.id.et_rollover_num)).setText(shares);
        }
        ((EditText) screen.findViewById(R.id.et_rollover_part_set_password)).setText(password);
        // Resetting first stops awaitToast from matching an identical toast left by a previous
        // submit.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_rollover_part_set_confirm).performClick();
    }

    static void awaitToast(final String text) {
        idleUntil(new Condition() {
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Rolls the given shares of the first fixed holding over, through the set screen. */
    static void rollOver(String shares) {
        RolloverSettingActivity screen = openFromRow(R.id.tv_user_position_set);
        submit(screen, shares, "123456");
        awaitToast("滚存设置成功！");
        // The set screen finishes on a delayed post, and three seconds of looper time is enough
        // for it here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sharesAreSetToRollOverAndThenStopped() {
        loginAs("13800000001");
        RolloverSettingActivity screen = openFromRow(R.id.tv_user_position_set);
        assertEquals("滚存设置", text(screen, R.id.tv_actionbar_title));
        // The tip shows held shares, their value at the open price, and the maximum that can be
        // set, here all 10000.
        assertEquals("您现在持有的产品份数10000份,共计10,000.00元,您可以设置的最大份数为10000。",
                text(screen, R.id.tv_rollover_num_tip));
        ((EditText) screen.findViewById(R.id.et_rollover_num)).setText("3000");
        // Typing 3000 updates the total at once, at a share price of 1.00, without any submit.
        assertEquals("共计3,000元", text(screen, R.id.tv_rollover_total_tip));
        submit(screen, null, "123456");
        awaitToast("滚存设置成功！");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());

        AssetsFixActivity list = AssetsFixTest.openFromTab(R.id.tr_assets_fixed);
        View row = AssetsFixTest.row(list, 0);
        assertEquals("滚存设置", text(row, R.id.tv_user_position_set));
        // After the set, the row shows both figures, 10000 held with 3000 of them rolling over.
        assertEquals("已购10000份(3000份滚存)", text(row, R.id.tv_share_price));
        row.findViewById(R.id.tv_rollover_stop).performClick();
        Intent stopIntent = nextStarted(list, RolloverSettingActivity.class);
        // The stop button opens the same activity with isStop true, which changes the title and
        // hides the shares section.
        assertTrue(stopIntent.getBooleanExtra("isStop", false));
        RolloverSettingActivity stop = start(RolloverSettingActivity.class, stopIntent);
        assertEquals("停止滚存", text(stop, R.id.tv_actionbar_title));
        assertEquals(View.GONE, stop.findViewById(R.id.con_can_be_hidden).getVisibility());
        submit(stop, null, "123456");
        awaitToast("滚存设置成功！");

        assertEquals("参与滚存", text(AssetsFixTest.row(AssetsFixTest.openFromTab(R.id.tr_assets_fixed), 0),
                R.id.tv_user_position_set));
    }

    @Test
    public void moreSharesThanHeldOrAWrongPasswordAreRefused() {
        loginAs("13800000001");
        RolloverSettingActivity screen = openFromRow(R.id.tv_user_position_set);
        // 10001 is one more than held, so the screen refuses it locally with a toast and no wait
        // is needed.
        submit(screen, "10001", "123456");
        assertEquals("滚存份数不能大于持有份数 ", ShadowToast.getTextOfLatestToast());
        submit(screen, "3000", "654321");
        awaitToast("交易密码错误");
        // A password refused by the server leaves the screen open for another try.
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void theOtherVersionsStopScreenStopsRolloverWhenStarted() {
        loginAs("13800000001");
        rollOver("2000");
        // The stop screen takes the holding from extras instead of loading it. enableShare 10000
        // and deferShare 2000 match what rollOver just set, and openPrice 1.0 gives the 10,000.00
        // total in the tip.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RolloverStopActivity.class);
        intent.putExtra("code", "SP005");
        intent.putExtra("fundCompany", "HT");
        intent.putExtra("enableShare", 10000);
        intent.putExtra("deferShare", 2000);
        intent.putExtra("openPrice", 1.0);
        RolloverStopActivity screen = start(RolloverStopActivity.class, intent);
        assertEquals("您现在持有的产品份数10000份，共计10,000.00元，其中2000份滚存到下期，停止后你所持有产品全部将停止滚存！",
                text(screen, R.id.tv_rollover_num_tip));
        submit(screen, null, "123456");
        awaitToast("滚存设置成功！");
        // Unlike the set screen, the stop screen is already finishing when the success toast
        // appears, with no extra idle.
        assertTrue(screen.isFinishing());
        assertEquals("参与滚存", text(AssetsFixTest.row(AssetsFixTest.openFromTab(R.id.tr_assets_fixed), 0),
                R.id.tv_user_position_set));
    }
}
