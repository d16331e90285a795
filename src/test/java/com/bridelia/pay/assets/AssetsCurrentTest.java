/*
 * Opens the current-fund holdings screen from the assets tab, as a user does, and checks its
 * amounts, the seven-point achartengine income chart, and where each button leads. openFromTab
 * chains openAssetsTab, AssetsTabTest.idleUntilLoaded and a click on the current-fund row. It then
 * starts the activity from the intent nextStarted returns and waits until both the chart and the
 * tip are filled.
 */
package com.bridelia.pay.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.buy.BuyCurrentActivity;
import com.bridelia.pay.buy.RedeemCurrentActivity;

import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.junit.Test;

/**
 * Current-fund holdings (AssetsCurrentActivity): total, profit, the quick-withdraw tip, the income
 * chart and the buttons that lead on.
 */
public class AssetsCurrentTest extends AssetsTestCase {

    static AssetsCurrentActivity openFromTab() {
        MainActivity main = openAssetsTab();
        AssetsTabTest.idleUntilLoaded();
        main.findViewById(R.id.tr_assets_current).performClick();
        final AssetsCurrentActivity screen = start(AssetsCurrentActivity.class, nextStarted(main, AssetsCurrentActivity.class));
        // Both parts must be filled before the screen counts as loaded; waiting on only one could
        // leave the other empty when the assertions run.
        idleUntil(new Condition() {
            public boolean holds() {
                return screen.container.getChildCount() > 0 && text(screen, R.id.tv_assets_current_tip).length() > 0;
            }
        });
        return screen;
    }

    @Test
    public void showsTheHoldingTheLimitsAndTheRecentIncomeChart() {
        loginAs("13800000001");
        AssetsCurrentActivity screen = openFromTab();
        assertEquals("20,000.00元", text(screen, R.id.tv_assets_current_total));
        assertEquals("123.45元", text(screen, R.id.tv_assets_current_profit));
        assertTrue(text(screen, R.id.tv_assets_current_tip).contains("每日限3笔，每笔限10,000元"));

        TimeSeries incomes = ((GraphicalView) screen.container.getChildAt(0)).getDataset().getSeriesAt(0);
        // the last seven days, oldest first
        assertEquals(7, incomes.getItemCount());
        // The double values are compared with a 0.001 tolerance.
        assertEquals(1.95, incomes.getY(0), 0.001);
        assertEquals(2.10, incomes.getY(6), 0.001);
        // panning stops half a point beyond the first and the last, as x runs over the points' indices
        double[] panLimits = ((GraphicalView) screen.container.getChildAt(0)).getRenderer().getPanLimits();
        assertEquals(-0.5, panLimits[0], 0);
        assertEquals(6.5, panLimits[1], 0);
        assertEquals(View.GONE, screen.noDataImage.getVisibility());

        screen.findViewById(R.id.btn_assets_current_buy).performClick();
        // Each click must start the named activity; nextStarted is given the expected class.
        nextStarted(screen, BuyCurrentActivity.class);
        screen.findViewById(R.id.btn_assets_current_redeem).performClick();
        nextStarted(screen, RedeemCurrentActivity.class);
        screen.findViewById(R.id.btn_action_bar_right).performClick();
        Intent incomeList = nextStarted(screen, TradingCurrentActivity.class);
        // A0 is this screen's profitType; the fixed list in AssetsFixTest sends B0 to the same
        // activity.
        assertEquals("A0", incomeList.getStringExtra("profitType"));
    }
}
