/*
 * Tests the voucher screen's two tabs. Starting the screen queries usable vouchers with the usable
 * button selected. Clicking the unusable button deselects it and runs the second query, so each
 * wait re-reads the list's adapter and polls for the expected count. A user with no vouchers ends
 * with the list view hidden and the empty tip shown, which ProductListTest.tip reads from the
 * pull-to-refresh list.
 */
package com.bridelia.pay.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bridelia.pay.R;
import com.bridelia.pay.product.ProductListTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The user's vouchers (AssetsVoucherActivity, opened by the account centre's voucher row): the
 * usable and the unusable tab, each filled from its own query (giveStatus 1 or 2).
 */
public class VoucherTest extends AssetsTestCase {

    @Test
    public void theTwoTabsShowUsableAndUsedOrExpiredVouchers() {
        loginAs("13800000001");
        final AssetsVoucherActivity screen = start(AssetsVoucherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssetsVoucherActivity.class));
        idleUntil(new Condition() {
            public boolean holds() {
                // The adapter may still be null before the first response arrives, so it is
                // checked before its count is read.
                return appAdapter(screen.listView) != null && appAdapter(screen.listView).getCount() == 2;
            }
        });
        assertTrue(screen.usableButton.isSelected());
        View first = appAdapter(screen.listView).getView(0, null, screen.listView);
        assertEquals("￥10", text(first, R.id.tv_voucher_num));
        assertEquals("未使用", text(first, R.id.tv_voucher_status));
        // The fund line lists each product the voucher is limited to, by name and code, separated
        // by commas.
        assertEquals("仅限购买：禾泰宝90天1期SP001，荣耀理财1号HN001", text(first, R.id.tv_voucher_fund));

        screen.unusableButton.performClick();
        // The selection moves to the unusable tab as soon as it is clicked, before its query
        // returns.
        assertFalse(screen.usableButton.isSelected());
        idleUntil(new Condition() {
            public boolean holds() {
                return appAdapter(screen.listView) != null && appAdapter(screen.listView).getCount() == 1;
            }
        });
        View used = appAdapter(screen.listView).getView(0, null, screen.listView);
        assertEquals("￥20", text(used, R.id.tv_voucher_num));
        assertEquals("已使用", text(used, R.id.tv_voucher_status));
    }

    @Test
    public void aUserWithoutVouchersSeesTheEmptyTip() {
        loginAs("13800000002");
        final AssetsVoucherActivity screen = start(AssetsVoucherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssetsVoucherActivity.class));
        idleUntil(new Condition() {
            public boolean holds() {
                // A hidden list comes from both the empty and the error outcome, so the tip text
                // is checked to tell them apart.
                return screen.pullToRefreshList.getRefreshableView().getVisibility() == View.GONE;
            }
        });
        // the empty tip, not the error tip (which hides the list too)
        assertEquals("没有记录", ProductListTest.tip(screen.pullToRefreshList).getText().toString());
    }
}
