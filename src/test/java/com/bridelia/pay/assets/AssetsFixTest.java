/*
 * Checks AssetsFixActivity, the position list behind several rows of the assets tab, for seeded
 * users: the action bar title, header totals, rows and the activities their buttons start.
 * openFromTab reaches the list through the main screen, as a user does, and waits until fixItems
 * is set, which also happens for an empty reply. row builds a row through the app's adapter so
 * that its buttons can be clicked off screen. The last tests cover a rejected session and
 * AssetsFixListView on its own.
 */
package com.bridelia.pay.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bridelia.data.assets.AssetsFixItemVO;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.common.LoadingHelper;
import com.bridelia.pay.product.ProtocalWebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Position lists (AssetsFixActivity) of each family, with their header totals, rows and row buttons.
 */
public class AssetsFixTest extends AssetsTestCase {

    /** Opens the position list the given row of the assets tab leads to and waits for its reply. */
    static AssetsFixActivity openFromTab(int rowId) {
        MainActivity main = openAssetsTab();
        AssetsTabTest.idleUntilLoaded();
        main.findViewById(rowId).performClick();
        final AssetsFixActivity screen = start(AssetsFixActivity.class, nextStarted(main, AssetsFixActivity.class));
        idleUntil(new Condition() {
            public boolean holds() {
                // The check is non-null, not non-empty, so an empty list also counts as loaded;
                // theOtcListShowsOtcTotalsNotTheProjectsAndSaysItIsEmpty relies on this.
                return screen.fixItems != null;
            }
        });
        return screen;
    }

    static View row(AssetsFixActivity screen, int index) {
        // A null convertView makes the adapter build a new row, with its click listeners, that is
        // not attached to the window.
        return appAdapter(screen.listView).getView(index, null, screen.listView);
    }

    @Test
    public void theFixedListShowsItsTotalsAndRowsWithRolloverAndTransfer() {
        loginAs("13800000001");
        AssetsFixActivity screen = openFromTab(R.id.tr_assets_fixed);
        assertEquals("定期", text(screen, R.id.tv_actionbar_title));
        // The fixed list's header amounts carry no 元, unlike the project, OTC and trust lists
        // checked below.
        assertEquals("15,000.00", text(screen, R.id.tv_assets_fix_total_money));
        assertEquals("150.00", text(screen, R.id.tv_assets_fix_profit));
        assertEquals(2, appAdapter(screen.listView).getCount());

        View rollover = row(screen, 0);
        assertEquals("禾泰宝90天5期", text(rollover, R.id.tv_user_position_product_name));
        // Row amounts are shown without decimals.
        assertEquals("10,000", text(rollover, R.id.tv_user_position_asset));
        assertEquals("参与滚存", text(rollover, R.id.tv_user_position_set));
        // Passes whether the stop label is GONE or INVISIBLE.
        assertFalse(rollover.findViewById(R.id.tv_rollover_stop).getVisibility() == View.VISIBLE);
        rollover.findViewById(R.id.tv_user_position_set).performClick();
        Intent setting = nextStarted(screen, RolloverSettingActivity.class);
        assertEquals("SP005", setting.getStringExtra("code"));
        assertEquals(10000, setting.getIntExtra("enableShare", 0));
        // The default of true makes this fail when the extra is missing.
        assertFalse(setting.getBooleanExtra("isStop", true));

        View transfer = row(screen, 1);
        assertEquals("转让", text(transfer, R.id.tv_user_position_set));
        transfer.findViewById(R.id.tv_user_position_set).performClick();
        Intent offer = nextStarted(screen, TransferActivity.class);
        // The whole row item travels as a Serializable extra; only its fundCode is checked.
        assertEquals("SP004", ((AssetsFixItemVO) offer.getSerializableExtra("item")).fundCode);

        screen.findViewById(R.id.btn_action_bar_right).performClick();
        assertEquals("B0", nextStarted(screen, TradingCurrentActivity.class).getStringExtra("profitType"));
    }

    @Test
    public void theProjectListShowsProjectTotalsAndTheLoanAgreement() {
        loginAs("13800000001");
        AssetsFixActivity screen = openFromTab(R.id.tr_assets_project);
        assertEquals("项目投资", text(screen, R.id.tv_actionbar_title));
        assertEquals("20,000.00元", text(screen, R.id.tv_assets_fix_total_money));
        assertEquals("320.00元", text(screen, R.id.tv_assets_fix_profit));
        // The project list has no income-list button, and its rows have no set button.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_action_bar_right).getVisibility());

        View project = row(screen, 0);
        assertEquals(View.GONE, project.findViewById(R.id.tv_user_position_set).getVisibility());
        project.findViewById(R.id.tv_protocal_view).performClick();
        Intent agreement = nextStarted(screen, ProtocalWebViewActivity.class);
        // projectCode is expected unencoded, so URL-encoding it would break this assertion.
        assertEquals("http://127.0.0.1:18931/web/p2p/protocal/?code=PJB02&uid=U1001&projectCode=银杏债B",
                agreement.getStringExtra("url"));
        assertEquals("借款协议", agreement.getStringExtra("title"));
    }

    @Test
    public void otcTrustAndPrivateHoldingsShowTheirRowsAndTheOtcAndTrustRowsOpenTheirLists() {
        loginAs("13800000003");
        MainActivity main = openAssetsTab();
        AssetsTabTest.idleUntilLoaded();
        View root = main.findViewById(R.id.fl_main);
        // The tab rows show amounts without decimals; private holdings are counted in 份, not 元.
        assertEquals("30,000元", text(root.findViewById(R.id.tr_assets_otc), R.id.tv_icon_table_row_right_title));
        assertEquals("100,000元", text(root.findViewById(R.id.tr_assets_trust), R.id.tv_icon_table_row_right_title));
        assertEquals("50,000份", text(root.findViewById(R.id.tr_assets_private), R.id.tv_icon_table_row_right_title));

        String[][] lists = {{"场外", "30,000.00元", "420.00元", "场外稳盈1号"}, {"信托", "100,000.00元", "1,850.00元", "信托优选1号"}};
        int[] rows = {R.id.tr_assets_otc, R.id.tr_assets_trust};
        // Each pass opens a fresh MainActivity and list; the private row is checked only on the
        // tab.
        for (int i = 0; i < rows.length; i++) {
            AssetsFixActivity screen = openFromTab(rows[i]);
            assertEquals(lists[i][0], text(screen, R.id.tv_actionbar_title));
            assertEquals(lists[i][1], text(screen, R.id.tv_assets_fix_total_money));
            assertEquals(lists[i][2], text(screen, R.id.tv_assets_fix_profit));
            assertEquals(1, appAdapter(screen.listView).getCount());
            assertEquals(lists[i][3], text(row(screen, 0), R.id.tv_user_position_product_name));
        }
    }

    @Test
    public void theOtcListShowsOtcTotalsNotTheProjectsAndSaysItIsEmpty() {
        loginAs("13800000001");
        AssetsFixActivity screen = openFromTab(R.id.tr_assets_otc);
        assertEquals("场外", text(screen, R.id.tv_actionbar_title));
        // This user holds projects, so a non-zero total here would mean project figures reached
        // the OTC list.
        assertEquals("0.00元", text(screen, R.id.tv_assets_fix_total_money));
        assertTrue(screen.fixItems.isEmpty());
        // An empty list hides the list view itself.
        assertEquals(View.GONE, screen.refreshListView.getRefreshableView().getVisibility());
    }

    @Test
    public void aRefusedLoadTakesTheLoadingBoxDown() {
        loginAs("13800000001").token = "ended"; // a session the server no longer knows
        // Started directly with type "6" rather than from the tab.
        start(AssetsFixActivity.class, new Intent(RuntimeEnvironment.getApplication(), AssetsFixActivity.class)
                .putExtra("type", "6"));
        idleUntil(new Condition() {
            public boolean holds() {
                return "请先登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The loading box must also close on the refusal path, not only after a successful reply.
        assertFalse(LoadingHelper.isShowing());
    }

    @Test
    public void theFixListViewClearsItsItems() {
        AssetsFixListView view = new AssetsFixListView(RuntimeEnvironment.getApplication());
        // An item built from an empty JSON object is enough for the adapter to count it; no server
        // reply is involved.
        view.setListData(Collections.singletonList(new AssetsFixItemVO(new org.json.JSONObject())));
        view.reloadAdapter();
        assertEquals(1, view.getAdapter().getCount());
        view.clearItems();
        // clearItems drops both the adapter and the data rather than emptying them.
        assertNull(view.getAdapter());
        assertNull(view.getListData());
    }
}
