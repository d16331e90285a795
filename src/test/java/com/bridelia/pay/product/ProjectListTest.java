/*
 * Walks from the main screen to the investment tab and opens its first grouped row. It checks the
 * project list that the grouped row starts: the titles, the four project rows and their status
 * labels. The same project row is then tapped twice. Logged out, it goes through login and ends on
 * the account-opening screen. Logged in as a user who passes the checks, it opens that project's
 * detail page. Each screen is built from the intent the screen before it started, so the steps
 * must run in this order.
 */
package com.bridelia.pay.product;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bridelia.data.pay.ProductItemVO;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.user.UserLoginActivity;
import com.bridelia.pay.user.bank.BankOpenAccountActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A grouped row of the 银杏债 list opens the group's projects; a project opens after login and
 * real-name checks.
 */
public class ProjectListTest extends ProductTestSupport {

    @Test
    public void groupRowListsItsProjectsAndAProjectOpensAfterTheChecks() {
        MainActivity main = startMain();
        // The main screen's list has to be loaded before the tab switch, and the tab's own list is
        // awaited again after it, so the click lands on a loaded grouped row.
        waitForList(main, 0, 8);
        selectTab(main, MainActivity.TAB_TOUZI);
        clickRow(waitForList(main, 0, 4), 0);
        Intent group = started(main, ProjectListActivity.class);
        // Building the project list from the captured intent gives it the group's extras exactly
        // as the app passed them.
        ProjectListActivity screen = Robolectric.buildActivity(ProjectListActivity.class, group).setup().get();
        assertEquals("银杏债A", title(screen, R.id.ab_project_list));
        assertEquals("银杏债A-1期", text(screen.getWindow().getDecorView(), R.id.tv_project_title));
        // The first pull-to-refresh list on this screen holds the group's projects.
        PullToRefreshListView projects = productLists(screen.getWindow().getDecorView()).get(0);
        assertEquals(4, rowCount(projects));
        View first = row(projects, 0);
        assertEquals("银杏·银杏债A-1期", text(first, R.id.tv_project_item_alias));
        assertEquals("6", text(first, R.id.tv_project_expect_value));
        assertEquals("投资起点", text(first, R.id.tv_project_time_title));
        // The minimum investment is shown with a thousands separator, so 5000 reads as "5,000".
        assertEquals("5,000", text(first, R.id.tv_project_time_value));
        assertEquals("热销中", text(first, R.id.tv_project_status_label));
        // Row 1 is left out here because the test taps it below.
        assertEquals("即将发售", text(row(projects, 2), R.id.tv_project_status_label));
        assertEquals("已结束", text(row(projects, 3), R.id.tv_project_status_label));

        // logged out: login first (request 8), then the real-name check
        clickRow(projects, 1);
        Intent login = started(screen, UserLoginActivity.class);
        loginAs("13800000002");
        // The login intent is handed back as the result data with RESULT_OK. That lets the project
        // list carry on from the login to the real-name check.
        org.robolectric.Shadows.shadowOf(screen).receiveResult(login, Activity.RESULT_OK, login);
        // User 13800000002 does not pass the real-name check, so the tap ends on the
        // account-opening screen rather than the project.
        started(screen, BankOpenAccountActivity.class);

        // User 13800000001 passes both checks, so the same tap now reaches the project.
        loginAs("13800000001");
        clickRow(projects, 1);
        Intent detail = started(screen, ProjectDetailActivity.class);
        // Row 1 is the second project, so the detail intent carries the ProductItemVO coded PJA02
        // under "itemVO".
        assertEquals("PJA02", ((ProductItemVO) detail.getSerializableExtra("itemVO")).code);
        ProjectDetailActivity project = Robolectric.buildActivity(ProjectDetailActivity.class, detail).setup().get();
        // The detail URL is built from the web app base, the path /project/detail/ and the item
        // code, followed by type=AndroidApp.
        assertEquals(webAppUrl() + "/project/detail/PJA02?type=AndroidApp", loadedUrl(project));
        assertEquals("银杏债A-2期", title(project, R.id.ab_base_detail));
    }
}
