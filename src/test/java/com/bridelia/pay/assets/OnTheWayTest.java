/*
 * Checks the on-the-way screen reached by clicking its row on the assets tab. The test waits for
 * the tab's data and captures the intent the click started. It then launches the activity from
 * that intent and idles until its items field is set before reading two rows. Row 0 is a holding
 * that is not yet accruing and row 1 is a pending withdrawal, and both are read through the list's
 * app adapter.
 */
package com.bridelia.pay.assets;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;

import org.junit.Test;

/**
 * The on-the-way list (AssetsOnTheWayAcitivity) from the assets tab.
 */
public class OnTheWayTest extends AssetsTestCase {

    @Test
    public void listsMoneyNotAccruingYetAndWithdrawalsOnTheirWay() {
        loginAs("13800000001");
        MainActivity main = openAssetsTab();
        AssetsTabTest.idleUntilLoaded();
        main.findViewById(R.id.rl_assets_ontheway).performClick();
        // nextStarted only reads the intent the click recorded; start actually creates the screen,
        // so the click alone runs none of the screen's code.
        final AssetsOnTheWayAcitivity screen = start(AssetsOnTheWayAcitivity.class,
                nextStarted(main, AssetsOnTheWayAcitivity.class));
        idleUntil(new Condition() {
            public boolean holds() {
                return screen.items != null;
            }
        });
        assertEquals(2, appAdapter(screen.refreshableList).getCount());
        View holding = appAdapter(screen.refreshableList).getView(0, null, screen.refreshableList);
        assertEquals("禾泰宝90天4期", text(holding, R.id.tv_ontheway_name));
        assertEquals("待起息", text(holding, R.id.tv_ontheway_type));
        // Amounts are grouped by thousands with no decimals, so 5000 shows as "5,000".
        assertEquals("5,000", text(holding, R.id.tv_ontheway_amount));
        View withdrawal = appAdapter(screen.refreshableList).getView(1, null, screen.refreshableList);
        assertEquals("提现在途", text(withdrawal, R.id.tv_ontheway_type));
        assertEquals("800", text(withdrawal, R.id.tv_ontheway_amount));
    }
}
