/*
 * Tests the balance screen, its flow lists and a flow entry's detail against the local server. The
 * balance screen is reached from the tab's balance row or started directly. Its rows lead to
 * recharge, withdrawal and the flows, and a pull replaces the cached balance. The flow list loads
 * 20 records a page; scrollToEnd reports a scroll stop to load the next page, choose switches the
 * flow type through the spinner, and a tapped row opens AssetsBalanceDetailActivity with its
 * record as an extra. Each step takes the started intent with nextStarted and often builds the
 * next screen from it with start.
 */
package com.bridelia.pay.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Spinner;

import com.bridelia.data.assets.AssetsBalanceVO;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.user.bank.BankOpenAccountActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The balance (AssetsBalanceActivity) from the assets tab, its flow lists (AssetsBalanceListActivity)
 * and an entry's detail (AssetsBalanceDetailActivity).
 */
public class BalanceTest extends AssetsTestCase {

    /**
     * Waits for the tab to load before clicking. It then builds AssetsBalanceActivity from the
     * exact intent the balance row sent, so the screen gets the same extras it gets in the app.
     */
    static AssetsBalanceActivity openFromTab() {
        MainActivity main = openAssetsTab();
        AssetsTabTest.idleUntilLoaded();
        main.findViewById(R.id.rl_assets_balance).performClick();
        return start(AssetsBalanceActivity.class, nextStarted(main, AssetsBalanceActivity.class));
    }

    @Test
    public void showsTheBalanceAndLeadsToRechargeWithdrawAndTheFlows() {
        loginAs("13800000001");
        AssetsBalanceActivity screen = openFromTab();
        assertEquals("5,000元", text(screen, R.id.tv_assets_balance_title));

        // Each click's intent is consumed before the next click, so every nextStarted checks the
        // activity that particular click started.
        screen.findViewById(R.id.tr_assets_balance_recharge).performClick();
        nextStarted(screen, BalanceRechargeActivity.class);
        screen.findViewById(R.id.tr_assets_balance_redeem).performClick();
        nextStarted(screen, BalanceRedeemActivity.class);
        screen.findViewById(R.id.btn_action_bar_right).performClick();
        nextStarted(screen, AssetsBalanceListActivity.class);

        // a stale cached balance is replaced by the server's on pulling
        AssetsManager.getInstance().accountBalance = 0;
        // refreshBalance redraws from the zeroed cache and shows 0元. Only the pull fetches from
        // the server, which brings back 5,000元.
        screen.refreshBalance();
        assertEquals("0元", text(screen, R.id.tv_assets_balance_title));
        AssetsTabTest.pullDown(screen.refreshView);
        idleUntilText(screen, R.id.tv_assets_balance_title, "5,000元");
    }

    @Test
    public void withoutAnAccountRechargeOpensTheAccountAndANilBalanceCannotBeWithdrawn() {
        loginAs("13800000002");
        // Started straight from an intent. This user has no bank account and a zero balance.
        AssetsBalanceActivity screen = start(AssetsBalanceActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AssetsBalanceActivity.class));
        // Withdrawing is refused up front with a toast and starts nothing. Recharging without an
        // account leads to opening one.
        screen.findViewById(R.id.tr_assets_balance_redeem).performClick();
        assertEquals("余额为0，不能提现", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tr_assets_balance_recharge).performClick();
        nextStarted(screen, BankOpenAccountActivity.class);
    }

    /** Lays the list out tall enough to show every row, then reports that scrolling stopped. */
    static void scrollToEnd(AssetsBalanceListActivity screen) {
        // An exact height of 100000 pixels lays out every row, so the list's last visible position
        // is its final row when the listener is told that scrolling stopped.
        screen.innerListView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        screen.innerListView.layout(0, 0, 480, 100000);
        // The listener is called directly with SCROLL_STATE_IDLE, the state the list reports when
        // a scroll comes to rest.
        screen.scrollListener.onScrollStateChanged(screen.innerListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Picks an entry of the screen's spinner as a pick in its drop-down does: the spinner selects it,
     * lays itself out with it and then tells its listener, with the view that shows the choice.
     */
    static void choose(AssetsBalanceListActivity screen, int position) {
        ((Spinner) screen.findViewById(R.id.sp_trading_current_type)).setSelection(position, false);
        // The window is measured and laid out at 480 × 800, then the main looper is idled, so the
        // layout's selection notice reaches the spinner's listener before this returns.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFlowListsArePagedByScrollingAndAnEntryOpensItsDetail() {
        loginAs("13800000001");
        final AssetsBalanceListActivity screen = start(AssetsBalanceListActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AssetsBalanceListActivity.class));
        idleUntil(new Condition() {
            public boolean holds() {
                // The first page answers asynchronously, so an empty adapter means it hasn't
                // arrived yet.
                return screen.adapter.getCount() > 0;
            }
        });
        // 21 recharges, 20 a page
        assertEquals(20, screen.adapter.getCount());
        // 21 records at 20 a page give ceil(21 / 20) = 2 pages.
        assertEquals(2, screen.totalPages);
        // getView with a null convert view inflates a fresh row for position 0, the newest record,
        // without the list being on screen.
        View newest = screen.adapter.getView(0, null, screen.innerListView);
        assertEquals("充值", text(newest, R.id.tv_renderer_trading_type));
        assertEquals("+3,000.00", text(newest, R.id.tv_renderer_trading_amount));
        // Reaching the end fetches page 2, whose single record takes the count from 20 to 21.
        scrollToEnd(screen);
        idleUntil(new Condition() {
            public boolean holds() {
                return screen.adapter.getCount() == 21;
            }
        });

        // Data index 0 is the newest recharge, of 3000. Its record travels to the detail screen as
        // the Serializable extra recordVO.
        tapRow(screen.innerListView, 0);
        Intent detail = nextStarted(screen, AssetsBalanceDetailActivity.class);
        assertEquals(3000.0, ((AssetsBalanceVO) detail.getSerializableExtra("recordVO")).amount, 0.001);
        AssetsBalanceDetailActivity detailScreen = start(AssetsBalanceDetailActivity.class, detail);
        assertEquals("充值", text(detailScreen, R.id.tv_balance_detail_type));
        // The detail shows the payment channel and the amount. The offline-code block stays hidden
        // for a bank recharge.
        assertEquals("工商银行  -3,000", text(detailScreen, R.id.tv_balance_detail_way));
        assertEquals(View.GONE, detailScreen.findViewById(R.id.ll_balance_add_layout).getVisibility());

        // the spinner's withdrawals, then the offline recharge codes
        choose(screen, 1);
        // The wait checks currentType as well as the count. Spinner positions 1 and 2 map to the
        // types "2" and "3", so the wait ends only once the choice has taken effect and that
        // type's list has arrived.
        idleUntil(new Condition() {
            public boolean holds() {
                return "2".equals(screen.currentType) && screen.adapter.getCount() == 2;
            }
        });
        assertEquals("普通提现", text(screen.adapter.getView(0, null, screen.innerListView), R.id.tv_renderer_trading_type));
        choose(screen, 2);
        idleUntil(new Condition() {
            public boolean holds() {
                return "3".equals(screen.currentType) && screen.adapter.getCount() == 1;
            }
        });
        // For an offline recharge the detail shows the code block, filled with the record's code.
        tapRow(screen.innerListView, 0);
        AssetsBalanceDetailActivity offline = start(AssetsBalanceDetailActivity.class,
                nextStarted(screen, AssetsBalanceDetailActivity.class));
        assertTrue(offline.findViewById(R.id.ll_balance_add_layout).isShown());
        assertEquals("XC201501010001", text(offline, R.id.tv_balance_add_code));
    }

    @Test
    public void aTurnedDetailKeepsItsRecordAndTheListReloadsItsFirstPageOnReturn() {
        loginAs("13800000001");
        // Controllers are kept so that the detail can be recreated and the list paused and
        // resumed, as leaving the list and coming back to it would do.
        ActivityController<AssetsBalanceListActivity> list = Robolectric.buildActivity(AssetsBalanceListActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AssetsBalanceListActivity.class)).setup();
        final AssetsBalanceListActivity screen = list.get();
        idleUntil(new Condition() {
            public boolean holds() {
                return screen.adapter.getCount() > 0;
            }
        });
        scrollToEnd(screen);
        idleUntil(new Condition() {
            public boolean holds() {
                return screen.adapter.getCount() == 21;
            }
        });
        // Position 20 is the 21st record, the only one on page 2.
        tapRow(screen.innerListView, 20);
        ActivityController<AssetsBalanceDetailActivity> detail = Robolectric.buildActivity(AssetsBalanceDetailActivity.class,
                nextStarted(screen, AssetsBalanceDetailActivity.class)).setup();
        String amount = text(detail.get(), R.id.tv_balance_detail_way);
        // recreate destroys and rebuilds the activity, as a configuration change does. The same
        // text afterwards shows that the detail still has its record.
        detail.recreate();
        assertEquals(amount, text(detail.get(), R.id.tv_balance_detail_way));

        // back on the list: the newest records again, page 1 only
        list.pause().resume();
        // Waits for the loading indicator to go away, then checks that resuming went back to page
        // 1 with its 20 records instead of keeping all 21.
        idleUntil(new Condition() {
            public boolean holds() {
                return !com.bridelia.pay.common.LoadingHelper.isShowing();
            }
        });
        assertEquals(1, screen.pageIndex);
        assertEquals(20, screen.adapter.getCount());
    }
}
