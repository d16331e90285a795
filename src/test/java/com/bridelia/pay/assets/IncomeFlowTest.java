/*
 * Drives the income list screen the way each opener starts it, with a profitType extra and, for
 * one opener, a product code, then checks row counts and the first row's rendering. The static
 * open helper builds the intent, starts the activity and idles until the adapter's items are
 * non-null, so every assertion after it sees a loaded list. An empty result still counts as
 * loaded, because only null is waited on.
 */
package com.bridelia.pay.assets;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.bridelia.pay.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The income flow (TradingCurrentActivity, ProfitAdapter) with the extras each screen that opens it
 * passes: current fund "A0", fixed list "B0", honor page "J0,J1,J2" with the product, private page
 * "H0".
 */
public class IncomeFlowTest extends AssetsTestCase {

    static TradingCurrentActivity open(String profitType, String cashFundCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradingCurrentActivity.class);
        intent.putExtra("profitType", profitType);
        // cashFundCode is put only when non-null, so openers without a product leave the extra
        // absent rather than set to null.
        if (cashFundCode != null) {
            intent.putExtra("cashFundCode", cashFundCode);
        }
        final TradingCurrentActivity screen = start(TradingCurrentActivity.class, intent);
        // Waiting on items rather than on getCount lets a result with zero rows end the wait
        // instead of hanging it.
        idleUntil(new Condition() {
            public boolean holds() {
                return screen.adapter.items != null;
            }
        });
        return screen;
    }

    @Test
    public void eachOpenerGetsItsOwnIncomesNewestFirst() {
        loginAs("13800000001");
        TradingCurrentActivity current = open("A0", null);
        assertEquals(7, current.adapter.getCount());
        View newest = current.adapter.getView(0, null, null);
        assertEquals("活宝收益", text(newest, R.id.tv_renderer_trading_current_type));
        assertEquals("2.1", text(newest, R.id.tv_renderer_trading_current_profit));

        TradingCurrentActivity fixed = open("B0", null);
        assertEquals(3, fixed.adapter.getCount());
        assertEquals("定期收益", text(fixed.adapter.getView(0, null, null), R.id.tv_renderer_trading_current_type));

        // The same multi-type string gives two rows with one product code and none with the other,
        // which shows that the product extra filters the result.
        assertEquals(2, open("J0,J1,J2", "HN005").adapter.getCount());
        assertEquals(0, open("J0,J1,J2", "SP005").adapter.getCount());

        TradingCurrentActivity privateIncome = open("H0", null);
        assertEquals(0, privateIncome.adapter.getCount());
        // With no private incomes, the list view itself is hidden rather than left showing
        // nothing.
        assertEquals(View.GONE, privateIncome.pullToRefreshList.getRefreshableView().getVisibility());
    }
}
