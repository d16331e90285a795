/*
 * Checks the product lists of the 理财, 投资 and 转让 tabs through the adapter views of each
 * PullToRefreshListView. The tests cover the text of each row, the countdowns and status worked
 * out from the server's time, refresh by pulling down, history pages by pulling up, and the tips
 * for empty and failed lists. Tests that move time or fail requests do so by POSTing controls to
 * the server before a refresh or a resume, so the change shows in the next answer. tip finds the
 * TextView the list shows in place of its rows, and waitForNewRows detects a new answer by the
 * identity of the first item.
 */
package com.bridelia.pay.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridelia.data.pay.HonorDataManager;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The product lists of the 理财, 投资 and 转让 tabs: rows with status, countdown and labels from
 * the server's data and time, refresh, history pages, and the empty and error tips.
 */
public class ProductListTest extends ProductTestSupport {

    /** The tip the list shows instead of its rows, or null. */
    public static TextView tip(PullToRefreshListView list) {
        // Only direct children of the pull-to-refresh container are scanned; the first visible
        // TextView counts as the tip, and null means none is shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                return (TextView) child;
            }
        }
        return null;
    }

    static boolean shown(View row, int id) {
        // The id must exist in the row, or findViewById returns null and this throws.
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void licaiRowsShowStatusCountdownAndLabels() {
        MainActivity main = startMain();
        PullToRefreshListView honor = waitForList(main, 0, 8);

        View selling = row(honor, 0);
        assertEquals("荣耀理财1号 HN001", text(selling, R.id.tv_project_item_alias));
        assertEquals("5.2", text(selling, R.id.tv_project_expect_value));
        assertEquals("预期年化收益率", text(selling, R.id.tv_project_expect_title));
        assertEquals("+0.5%浮动", text(selling, R.id.tv_project_highenjoyable_float));
        assertEquals("90天", text(selling, R.id.tv_project_limit_value));
        assertEquals("距销售截止还剩", text(selling, R.id.tv_project_time_title));
        // the sale ends 5 days after the server's time
        assertEquals("4天23小时", text(selling, R.id.tv_project_time_value));
        assertTrue(shown(selling, R.id.iv_project_item_activity_image));

        View coming = row(honor, 1);
        assertEquals("即将发售", text(coming, R.id.tv_project_time_title));
        // The start time reads like "3月05日下午2点30分": the day has two digits and the minutes may be
        // left out.
        assertTrue(text(coming, R.id.tv_project_time_value).matches("\\d+月\\d\\d日(上午|下午)\\d+点(\\d+分)?"));
        // sold out during the sale, then profitting: stamps instead of the time
        for (int index : new int[] {2, 4}) {
            // Rows 2 and 4 show the stamp layout and hide the countdown value.
            assertTrue(shown(row(honor, index), R.id.ll_project_buy_partten));
            assertTrue(!shown(row(honor, index), R.id.tv_project_time_value));
        }
        // no sale date yet: the prebook button
        assertTrue(shown(row(honor, 3), R.id.ll_project_prebook));

        ((ViewPager) main.findViewById(R.id.vp_licai)).setCurrentItem(1);
        PullToRefreshListView spirit = waitForList(main, 1, 9);
        View current = row(spirit, 0);
        assertEquals("金汇活宝", text(current, R.id.tv_project_item_alias));
        assertEquals("七日年化收益率", text(current, R.id.tv_project_expect_title));
        assertEquals("3.1", text(current, R.id.tv_project_expect_value));
        assertEquals("热销中", text(current, R.id.tv_project_time_title));
        assertEquals("1元起购", text(current, R.id.tv_project_time_value));
        // the spirit list shows the kind's explanation above its rows
        TextView explain = (TextView) ((View) spirit.getParent()).findViewById(R.id.tv_fragment_bao_explain);
        assertEquals(View.VISIBLE, explain.getVisibility());
        assertTrue(explain.getText().toString().startsWith("禾泰宝："));
    }

    @Test
    public void aFlungListKeepsScrollingAcrossACountdownTick() {
        MainActivity main = startMain();
        PullToRefreshListView honor = waitForList(main, 0, 8);
        // the rows are set again each second: fling just before a tick and scroll across it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        honor.getRefreshableView().fling(1000);
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // A first visible position past 0 shows the tick did not stop the fling, and 8 rows shows
        // the tick did not change the row count.
        assertTrue(honor.getRefreshableView().getFirstVisiblePosition() > 0);
        assertEquals(8, rowCount(honor));
    }

    @Test
    public void pullDownRefreshesAndStatusFollowsTheServersClock() {
        MainActivity main = startMain();
        PullToRefreshListView honor = waitForList(main, 0, 8);
        // Before the shift, row 1 has not started selling.
        assertEquals("即将发售", text(row(honor, 1), R.id.tv_project_time_title));

        // The server's clock runs two days ahead of the device's: its sale has started.
        control("/standin/products/state", "clockShiftDays", "2");
        pull(honor, 300);
        final PullToRefreshListView list = honor;
        idleUntil(new Condition() {
            public boolean holds() {
                return "距销售截止还剩".equals(text(row(list, 1), R.id.tv_project_time_title));
            }
        });
        // Row 0 ends 5 days after the server's time; 2 days later less than 3 days are left, shown
        // as 2天23小时.
        assertEquals("5天23小时", text(row(honor, 1), R.id.tv_project_time_value));
        assertEquals("2天23小时", text(row(honor, 0), R.id.tv_project_time_value));
    }

    @Test
    public void projectListPullsUpItsHistoryPagesUntilTheLast() {
        MainActivity main = startMain();
        waitForList(main, 0, 8);
        selectTab(main, MainActivity.TAB_TOUZI);
        PullToRefreshListView projects = waitForList(main, 0, 4);
        View group = row(projects, 0);
        assertEquals("银杏债A", text(group, R.id.tv_project_item_alias));
        assertEquals("6~6.8", text(group, R.id.tv_project_expect_value));
        // Row 3 is the tip row between the current groups and the history.
        assertEquals("继续拖动查看历史", text(row(projects, 3), R.id.ll_product_item_tipTV));

        // 60 history projects, 50 a page
        scrollToEnd(projects);
        pull(projects, -300);
        projects = waitForList(main, 0, 54);
        assertEquals("历史项目", text(row(projects, 3), R.id.ll_product_item_tipTV));
        // Item 4, right after the tip row, is the first history project.
        assertEquals("银杏债历史1期", ((com.bridelia.data.pay.ProductItemVO) appAdapter(projects.getRefreshableView()).getItem(4)).name);
        scrollToEnd(projects);
        pull(projects, -300);
        projects = waitForList(main, 0, 64);
        // the last page was read: pulling up asks for nothing more
        scrollToEnd(projects);
        pull(projects, -300);
        // Idling lets any request the third pull might start finish, so still having 64 rows shows
        // no page was asked for.
        idle();
        assertEquals(64, rowCount(projects));

        ((ViewPager) main.findViewById(R.id.vp_touzi)).setCurrentItem(1);
        PullToRefreshListView p2p = waitForList(main, 1, 7);
        assertEquals("小微贷 P2P01", text(row(p2p, 0), R.id.tv_project_item_alias));
        assertEquals("8", text(row(p2p, 0), R.id.tv_project_expect_value));
    }

    @Test
    public void transferListShowsOffersAndTheEmptyTip() {
        MainActivity main = startMain();
        waitForList(main, 0, 8);
        selectTab(main, MainActivity.TAB_TRANSFER);
        PullToRefreshListView transfers = waitForList(main, 0, 3);
        View offer = row(transfers, 0);
        assertEquals("银杏债B-2期", text(offer, R.id.tv_transfer_item_name));
        assertEquals("7.50", text(offer, R.id.tv_transfer_item_rateYear));
        assertEquals("1002.5元", text(offer, R.id.tv_transfer_item_prich));
        assertTrue(text(offer, R.id.tv_transfer_item_remain).endsWith("天"));
        assertTrue(shown(row(transfers, 1), R.id.im_transfer_activity));
        // the activity offer's row, reused for a plain offer, shows the plain offer's icon
        View reused = appAdapter(transfers.getRefreshableView()).getView(0, row(transfers, 1), transfers.getRefreshableView());
        assertTrue(!shown(reused, R.id.im_transfer_activity) && shown(reused, R.id.im_transfer_icon));

        // A week later every offer has closed.
        control("/standin/products/state", "clockShiftDays", "8");
        pull(transfers, 300);
        final PullToRefreshListView list = transfers;
        idleUntil(new Condition() {
            public boolean holds() {
                return tip(list) != null && list.getRefreshableView().getVisibility() != View.VISIBLE;
            }
        });
        assertEquals("暂无转让中的产品", tip(transfers).getText().toString());
    }

    /** Waits until the list shows the rows of an answer newer than the one whose first row was first. */
    static void waitForNewRows(final PullToRefreshListView list, final Object first) {
        idleUntil(new Condition() {
            public boolean holds() {
                // Items are compared by identity, so any newly parsed answer counts, even if its
                // content is the same.
                return appAdapter(list.getRefreshableView()).getItem(0) != first;
            }
        });
    }

    @Test
    public void aTabShownAgainReloadsItsListOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final PullToRefreshListView honor = waitForList(main, 0, 8);
        Object first = appAdapter(honor.getRefreshableView()).getItem(0);
        selectTab(main, MainActivity.TAB_TOUZI);
        PullToRefreshListView projects = waitForList(main, 0, 4);
        selectTab(main, MainActivity.TAB_LICAI);
        // Coming back to the 理财 tab rebuilds it and loads its list again, which gives a new first
        // item.
        waitForNewRows(honor, first);
        // the 理财 tab's view was made again: coming back to the screen reloads its shown list
        control("/standin/products/state", "clockShiftDays", "2");
        // The pause and resume reload the list that is shown; the clock shift makes that reload
        // visible as row 1's status change.
        controller.pause().resume();
        idleUntil(new Condition() {
            public boolean holds() {
                return "距销售截止还剩".equals(text(row(honor, 1), R.id.tv_project_time_title));
            }
        });

        first = appAdapter(projects.getRefreshableView()).getItem(0);
        selectTab(main, MainActivity.TAB_TOUZI);
        waitForNewRows(projects, first);
        // The 投资 tab is shown now, so the resume reloads the project list, which the server
        // refuses, giving the busy toast.
        control("/standin/products/state", "unavailableKinds", "project");
        controller.pause().resume();
        idleUntil(new Condition() {
            public boolean holds() {
                return "系统繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void aRefusedListShowsTheErrorTipWhoseClickRetries() {
        // HonorDataManager is shared by the tests; clearing its productList leaves no earlier
        // honor list for this screen to show.
        HonorDataManager.getInstance().productList = null;
        control("/standin/products/state", "unavailableKinds", "honor");
        MainActivity main = startMain();
        // productLists is used directly, since waitForList would wait for rows that never come.
        final PullToRefreshListView honor = productLists(main.findViewById(R.id.fl_main)).get(0);
        idleUntil(new Condition() {
            public boolean holds() {
                return tip(honor) != null;
            }
        });
        assertEquals("系统繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("加载失败，点击重试", tip(honor).getText().toString());

        control("/standin/products/state", "unavailableKinds", "");
        // The tip retries on click; with honor served again the list fills with 8 rows and becomes
        // visible again.
        tip(honor).performClick();
        waitForList(main, 0, 8);
        assertEquals(View.VISIBLE, honor.getRefreshableView().getVisibility());
    }
}
