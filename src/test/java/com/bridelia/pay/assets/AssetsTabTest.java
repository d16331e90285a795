/*
 * Drives the assets tab through Robolectric against the local StandInServer, logging in as fixed
 * test users and checking the totals, the per-family rows, the tips, the refresh and the row
 * clicks. Each test logs in, opens the tab with openAssetsTab, and waits on AssetsManager's loaded
 * flag through idleUntilLoaded before reading views, because the query answers asynchronously. The
 * other assets tests reuse pullDown and idleUntilLoaded when they reach their screens from this
 * tab.
 */
package com.bridelia.pay.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.user.UserManager;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.user.AccountCenterActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The assets tab (AssetsFragment): totals, one row per family the user holds, the tips, pull to
 * refresh and the rows that lead on.
 */
public class AssetsTabTest extends AssetsTestCase {

    /** Pulls a pull-to-refresh view down from its top, as a finger would. */
    static void pullDown(PullToRefreshBase<?> view) {
        // All three events share one down time t and step their event times by 50 ms, so the view
        // sees a single gesture. The finger goes down at y 10, moves to 200 and lifts at 400, and
        // the refresh test below shows that this is far enough to trigger a refresh.
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /**
     * Blocks until AssetsManager's loaded flag is set, letting queued work run between checks
     * through the inherited idleUntil.
     */
    static void idleUntilLoaded() {
        idleUntil(new Condition() {
            public boolean holds() {
                return AssetsManager.getInstance().loaded;
            }
        });
    }

    @Test
    public void showsTotalsAndOneRowPerFamilyHeld() {
        loginAs("13800000001");
        MainActivity main = openAssetsTab();
        idleUntilLoaded();
        View root = main.findViewById(R.id.fl_main);
        // balance 5000 + current fund 20000 + holdings 10000, 20000, 5000, 5000
        assertEquals("65,000", text(root, R.id.tv_assets_total));
        // current fund 123.45 + holdings 150, 320, 60
        assertEquals("653.45", text(root, R.id.tv_assets_total_profit));
        assertEquals("5,000", text(root, R.id.tv_assets_balance));
        // a holding not accruing yet (5000) and a withdrawal on its way (800)
        assertEquals("5,800", text(root, R.id.tv_assets_ontheway));
        // income to come: the current fund's next day at 3.1%; the fixed holdings' 68 days at 5.2%, 90 at 5.3%
        assertEquals(1.70, AssetsManager.getInstance().currentAssets.uncomeBalance, 0.001);
        // The asserted 162.22 equals 10000 × 5.2% × 68/365 ≈ 96.88 plus 5000 × 5.3% × 90/365 ≈
        // 65.34, and those two holdings add up to the fixed row's 15,000 below. The 1.70 above
        // equals 20000 × 3.1% / 365 ≈ 1.70.
        assertEquals(162.22, AssetsManager.getInstance().fixedAssets.uncomeBalance, 0.001);
        assertEquals("张三", text(root.findViewById(R.id.tr_assets_user), R.id.tv_icon_table_row_title));
        assertEquals("138****0001", text(root.findViewById(R.id.tr_assets_user), R.id.tv_icon_table_row_right_title));
        // Each right-hand title carries the family's amount with its unit: 元 for money and 份 for
        // the honor shares.
        assertEquals("20,000元", text(root.findViewById(R.id.tr_assets_current), R.id.tv_icon_table_row_right_title));
        assertEquals("15,000元", text(root.findViewById(R.id.tr_assets_fixed), R.id.tv_icon_table_row_right_title));
        assertEquals("20,000元", text(root.findViewById(R.id.tr_assets_project), R.id.tv_icon_table_row_right_title));
        assertEquals("5,000份", text(root.findViewById(R.id.tr_assets_honor), R.id.tv_icon_table_row_right_title));
        // Families this user doesn't hold are hidden rather than shown empty. With something held,
        // neither the no-assets tip nor the error tip appears.
        for (int id : new int[] {R.id.tr_assets_otc, R.id.tr_assets_p2p, R.id.tr_assets_trust, R.id.tr_assets_private,
                R.id.tv_no_assets_tip, R.id.ll_error_tips}) {
            assertEquals(View.GONE, root.findViewById(id).getVisibility());
        }
    }

    @Test
    public void aUserWithNothingSeesTheNoAssetsTip() {
        // This user holds nothing, so only the no-assets tip shows, and even the current and fixed
        // rows are hidden.
        loginAs("13800000002");
        MainActivity main = openAssetsTab();
        View root = main.findViewById(R.id.fl_main);
        assertTrue(root.findViewById(R.id.tv_no_assets_tip).isShown());
        assertEquals(View.GONE, root.findViewById(R.id.tr_assets_current).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tr_assets_fixed).getVisibility());
    }

    @Test
    public void aUserHoldingOnlyP2pSeesItsRowWithoutTheNoAssetsTip() {
        // One held family, here P2P with 800, is enough to hide the no-assets tip.
        loginAs("13800000004");
        MainActivity main = openAssetsTab();
        idleUntilLoaded();
        View root = main.findViewById(R.id.fl_main);
        assertEquals("800元", text(root.findViewById(R.id.tr_assets_p2p), R.id.tv_icon_table_row_right_title));
        assertEquals(View.GONE, root.findViewById(R.id.tv_no_assets_tip).getVisibility());
    }

    @Test
    public void aRefusedQueryShowsTheErrorTipAndPullingRefreshesAgain() {
        loginAs("13800000001");
        String token = UserManager.getInstance().currentUser.token;
        // An unknown token makes the server refuse the query. The real token is kept so it can be
        // restored before the pull.
        UserManager.getInstance().currentUser.token = "expired";
        final MainActivity main = openAssetsTab();
        final View root = main.findViewById(R.id.fl_main);
        idleUntil(new Condition() {
            public boolean holds() {
                return root.findViewById(R.id.ll_error_tips).isShown();
            }
        });
        // After a refused load, the figures read "--" rather than zeroes.
        assertEquals("--", text(root, R.id.tv_assets_total));
        assertEquals("--", text(root, R.id.tv_assets_balance));

        // Restoring the token before pulling lets the same screen recover. The pull starts a fresh
        // query, which hides the error tip and fills in the total again.
        UserManager.getInstance().currentUser.token = token;
        pullDown((PullToRefreshBase<?>) root.findViewById(R.id.ptr_assets));
        idleUntilLoaded();
        assertEquals(View.GONE, root.findViewById(R.id.ll_error_tips).getVisibility());
        assertEquals("65,000", text(root, R.id.tv_assets_total));
    }

    @Test
    public void theUserRowOpensTheAccountCentreAndTheP2pRowOnlySaysSo() {
        loginAs("13800000001");
        MainActivity main = openAssetsTab();
        idleUntilLoaded();
        // The user row starts the account centre. The P2P row starts nothing and only shows a
        // toast saying that details can't be viewed yet.
        main.findViewById(R.id.tr_assets_user).performClick();
        nextStarted(main, AccountCenterActivity.class);

        main.findViewById(R.id.tr_assets_p2p).performClick();
        assertEquals("暂不支持查看明细", ShadowToast.getTextOfLatestToast());
    }
}
