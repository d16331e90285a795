/*
 * Drives a full first start under Robolectric and prints each step instead of asserting. It runs
 * SplashActivity through AppStartTest.startFromSplash, then GuideActivity paged to its end with
 * its start button clicked, then MainActivity from the intent the guide started. It prints the tab
 * titles and the text of every row of the first product list once AppStartTest.waitForRows sees
 * server rows. Finally it runs the splash once more; AppStartTest asserts the same steps.
 */
package com.bridelia.pay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TabWidget;
import android.widget.TextView;

import com.bridelia.pay.guide.GuideActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README): runs the app from its launcher against the stand-in server,
 * as the system would, and prints what the main screen shows. Not part of the test suite.
 */
public class AppStart extends StandInTestCase {

    @Test
    public void start() {
        System.out.println("== first start");
        Intent next = AppStartTest.startFromSplash();
        System.out.println("splash opens " + next.getComponent().getShortClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        System.out.println("guide pages: " + pager.getAdapter().getCount());
        // The start button is clicked on the last page, where a user reaches it; idle runs the
        // work the page change posts before the click.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btn_guide_start).performClick();
        Intent main = shadowOf(guide).getNextStartedActivity();
        System.out.println("guide start button opens " + main.getComponent().getShortClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TabWidget tabs = ((FragmentTabHost) activity.findViewById(R.id.th_main)).getTabWidget();
        StringBuilder titles = new StringBuilder("tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(" [").append(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tv_tab_item_title)).getText()).append(']');
        }
        System.out.println(titles);
        PullToRefreshListView list = AppStartTest.waitForRows(activity);
        System.out.println("visible product list:");
        ListAdapter adapter = appAdapter(list.getRefreshableView());
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with no recycled view builds a fresh row for each position, so every adapter
            // row is printed, not only the ones on screen.
            System.out.println("  " + texts(adapter.getView(i, null, list.getRefreshableView())));
        }

        System.out.println("== second start");
        // The guide run above has already written the first-run flag as false, so this shows where
        // a returning start goes.
        next = AppStartTest.startFromSplash();
        System.out.println("splash opens " + next.getComponent().getShortClassName());
    }

    private static String texts(View view) {
        // Only visible TextViews contribute, each followed by a space; a hidden ViewGroup hides
        // its whole subtree, and other views add nothing.
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
