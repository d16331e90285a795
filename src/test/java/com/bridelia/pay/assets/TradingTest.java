/*
 * Tests the trading-record list reached from the assets tab's action-bar button, which loads
 * records in pages and asks for the next page when scrolled to the end. scrollToEnd gives the list
 * a tall layout so that every row is laid out and the last visible position is the last row. It
 * then calls the screen's scroll listener with the idle state directly. A tapped row sends its
 * record object to the detail screen as a serializable extra, which the test then starts and
 * checks.
 */
package com.bridelia.pay.assets;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.bridelia.data.assets.AssetsRecordVO;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;

import org.junit.Test;

/**
 * Trading records (TradingActivity), paged by scrolling to the end, and a record's detail
 * (TradingDetailActivity).
 */
public class TradingTest extends AssetsTestCase {

    /** Lays the list out tall enough to show every row, then reports that scrolling stopped. */
    static void scrollToEnd(TradingActivity screen) {
        // A height of 100000 pixels fits every loaded row, so the listener sees the end of the
        // list reached.
        screen.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        screen.listView.layout(0, 0, 480, 100000);
        screen.scrollListener.onScrollStateChanged(screen.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void recordsComeInPagesAndARecordOpensItsDetail() {
        loginAs("13800000001");
        MainActivity main = openAssetsTab();
        AssetsTabTest.idleUntilLoaded();
        main.findViewById(R.id.fl_main).findViewById(R.id.btn_action_bar_right).performClick();
        final TradingActivity screen = start(TradingActivity.class, nextStarted(main, TradingActivity.class));
        idleUntil(new Condition() {
            public boolean holds() {
                return screen.adapter.getCount() > 0;
            }
        });
        // 17 records, 15 a page; the last row of a page that is not the last says more are coming
        assertEquals(15, screen.adapter.getCount());
        // 17 records at 15 per page need two pages: 15 and then 2.
        assertEquals(2, screen.recordList.totalPage);
        View last = screen.adapter.getView(14, null, screen.listView);
        assertEquals(View.VISIBLE, last.findViewById(R.id.tv_renderer_trading_loading_tip).getVisibility());

        scrollToEnd(screen);
        idleUntil(new Condition() {
            public boolean holds() {
                return screen.adapter.getCount() == 17;
            }
        });
        // the last page: scrolling to the end asks for nothing more
        scrollToEnd(screen);
        // pageIndex stays at 2 after the second scroll, so no third page is requested past
        // totalPage.
        assertEquals(2, screen.pageIndex);

        View row = screen.adapter.getView(2, null, screen.listView);
        assertEquals("活宝提现", text(row, R.id.tv_renderer_trading_type));
        assertEquals("(金汇活宝)", text(row, R.id.tv_renderer_trading_product_name));
        assertEquals("1,000元", text(row, R.id.tv_renderer_trading_amount));

        tapRow(screen.listView, 2);
        Intent detail = nextStarted(screen, TradingDetailActivity.class);
        assertEquals("活宝提现", ((AssetsRecordVO) detail.getSerializableExtra("recordVO")).typeDesc);
        TradingDetailActivity detailScreen = start(TradingDetailActivity.class, detail);
        assertEquals("活宝提现", text(detailScreen, R.id.tv_trading_detail_type));
        // The detail shows the product's full name and the amount with two decimals, where the
        // list row shows the short name and a whole amount.
        assertEquals("(禾泰金汇活宝)", text(detailScreen, R.id.tv_trading_detail_product_full_name));
        assertEquals("1,000.00元", text(detailScreen, R.id.tv_trading_detail_amount));
        assertEquals("工商银行:+1,000.00元", text(detailScreen, R.id.tv_trading_detail_way));
        assertEquals(View.VISIBLE, detailScreen.findViewById(R.id.ll_trading_detail_post_time).getVisibility());
        assertEquals("成功", text(detailScreen, R.id.tv_trading_detail_status));
    }
}
