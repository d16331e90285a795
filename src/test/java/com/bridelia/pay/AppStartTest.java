/*
 * Checks the start sequence and the main screen against the server, and provides helpers that
 * AppStart and AppStartScreenshot reuse. startFromSplash runs the launcher screen and returns its
 * next intent, and startMain builds MainActivity directly. productLists, rowCount and waitForRows
 * find the pull-to-refresh product lists in the main screen's view tree and poll, through
 * StandInTestCase.idleUntil, until the first list has rows. Each test begins from the state
 * resetServerAndApp leaves: no current user and a reset server.
 */
package com.bridelia.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.bridelia.pay.guide.GuideActivity;
import com.bridelia.pay.guide.SplashActivity;
import com.bridelia.pay.user.UserLoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: splash, guide on the first run, the main screen with its five tabs.
 */
public class AppStartTest extends StandInTestCase {

    /** Starts the launcher activity as the system would and returns the activity it opens next. */
    static Intent startFromSplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor advances the main looper's clock by 1100 ms and runs messages posted with delays
        // up to that. A splash that waits longer starts nothing in time, and next is null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash must finish itself as well as start the next screen.
        assertTrue(splash.isFinishing());
        return next;
    }

    static MainActivity startMain() {
        // Built without an explicit intent, unlike the splash and guide path.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** The product lists the main screen holds, in view order. */
    static List<PullToRefreshListView> productLists(View root) {
        List<PullToRefreshListView> lists = new ArrayList<PullToRefreshListView>();
        collect(root, lists);
        return lists;
    }

    private static void collect(View view, List<PullToRefreshListView> lists) {
        // Both the type and the id must match. The walk is depth-first, parent before children, so
        // index 0 is the first matching list in layout order.
        if (view instanceof PullToRefreshListView && view.getId() == R.id.ptr_product_list) {
            lists.add((PullToRefreshListView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    static int rowCount(PullToRefreshListView list) {
        ListAdapter adapter = appAdapter(list.getRefreshableView());
        // A list with no adapter yet counts as 0 rows rather than failing.
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Waits until the first product list under root shows rows from the server. */
    static PullToRefreshListView waitForRows(final MainActivity main) {
        idleUntil(new Condition() {
            public boolean holds() {
                // The lookup is repeated on every poll, and an empty result is allowed, because
                // the tab's list may not be in the view tree yet.
                List<PullToRefreshListView> lists = productLists(main.findViewById(R.id.fl_main));
                return !lists.isEmpty() && rowCount(lists.get(0)) > 0;
            }
        });
        return productLists(main.findViewById(R.id.fl_main)).get(0);
    }

    @Test
    public void firstStartShowsTheGuideAndItsStartButtonOpensMain() {
        Intent next = startFromSplash();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // Jumps to the last page so the start button is clicked where a user would reach it; idle
        // lets the page change run first.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btn_guide_start).performClick();

        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The first-run flag reads as true when it is absent, so this passes only if the guide
        // wrote false.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                .getBoolean("isFirstIn", true));
    }

    @Test
    public void secondStartGoesStraightToMain() {
        // commit writes synchronously, so the splash started next reads false.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstIn", false).commit();
        Intent next = startFromSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachProductTabShowsTheServersRows() {
        MainActivity main = startMain();
        // 理财: the honor list (8 products in the seed)
        assertEquals(8, rowCount(waitForRows(main)));

        main.selectTab(MainActivity.TAB_TOUZI);
        // 投资: the project list, grouped (3 groups) and followed by the history divider
        idleUntil(new Condition() {
            public boolean holds() {
                shadowOf(Looper.getMainLooper()).idle();
                return rowCount(productLists(main.findViewById(R.id.fl_main)).get(0)) == 4;
            }
        });

        main.selectTab(MainActivity.TAB_TRANSFER);
        // 转让: the transfer offers (3 in the seed)
        idleUntil(new Condition() {
            public boolean holds() {
                List<PullToRefreshListView> lists = productLists(main.findViewById(R.id.fl_main));
                return !lists.isEmpty() && rowCount(lists.get(0)) == 3;
            }
        });

        main.selectTab(MainActivity.TAB_MORE);
        // Runs the tab switch before the More tab's rows are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.findViewById(R.id.tr_interactive_update));
        // isShown requires the row and all its ancestors to be visible, so the More tab must be
        // the one displayed.
        assertTrue(main.findViewById(R.id.tr_interactive_help).isShown());
    }

    @Test
    public void assetsTabOpensLoginWhenLoggedOut() {
        MainActivity main = startMain();
        android.support.v4.app.FragmentTabHost host = (android.support.v4.app.FragmentTabHost) main.findViewById(R.id.th_main);
        // resetServerAndApp cleared the current user, so clicking the assets tab must start the
        // login screen.
        host.getTabWidget().getChildAt(MainActivity.TAB_ASSETS).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        // Only checks that the login screen can be created and started from that intent.
        Robolectric.buildActivity(UserLoginActivity.class, login).setup();
    }

    @Test
    public void backOnMainAsksBeforeExiting() {
        MainActivity main = startMain();
        // A single back key-down must raise the confirm dialog and leave the activity running.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出吗?", shadowOf(dialog).getMessage().toString());
        assertFalse(main.isFinishing());
    }
}
