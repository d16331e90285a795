/*
 * Tests offering a fixed holding for transfer. open clicks the transfer button on row 1 of the
 * fixed list, starts the transfer screen and waits until availableCount is positive, which means
 * the terms have loaded. offer builds on open: it types shares and discount, ticks the agreement,
 * types the password, confirms and returns the result page's intent, which RevokeTest reuses. The
 * main test checks the price computed from the terms, follows both rules links and submits. It
 * then checks the offer on the fixed list and in the transfer tab of a fresh main screen, where
 * productList finds the list by walking the view tree.
 */
package com.bridelia.pay.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.buy.BuyResultActivity;
import com.bridelia.pay.product.ProtocalWebViewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Transfer of a fixed holding (assets TransferActivity from the fixed list's "转让" button): shares,
 * discount, the computed price, total and fee, the rules links, the trade password; the offer then
 * shows in the products tab's transfer list.
 */
public class TransferTest extends AssetsTestCase {

    /** The transfer screen of the transferable fixed holding (SP004, 5000 shares), with its terms loaded. */
    static TransferActivity open() {
        AssetsFixActivity list = AssetsFixTest.openFromTab(R.id.tr_assets_fixed);
        AssetsFixTest.row(list, 1).findViewById(R.id.tv_user_position_set).performClick();
        final TransferActivity screen = start(TransferActivity.class, nextStarted(list, TransferActivity.class));
        idleUntil(new Condition() {
            public boolean holds() {
                // Waiting on availableCount keeps the typing that follows from being checked
                // against zero available shares.
                return screen.availableCount > 0;
            }
        });
        return screen;
    }

    static void type(TransferActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Offers the shares at the discount with the password, agreeing to the rules; returns the result page's intent. */
    static Intent offer(String shares, String discount, String password) {
        TransferActivity screen = open();
        type(screen, R.id.et_transfer_count, shares);
        type(screen, R.id.et_transfer_discount, discount);
        // The agreement must be ticked before confirm, because the main test shows the confirm
        // button stays disabled until then.
        screen.findViewById(R.id.cb_transfer_agree).performClick();
        type(screen, R.id.et_transfer_password, password);
        screen.findViewById(R.id.btn_transfer_confirm).performClick();
        return awaitStarted(screen, BuyResultActivity.class);
    }

    @Test
    public void anOfferIsPricedFromTheTermsAndJoinsTheTransferList() {
        loginAs("13800000001");
        TransferActivity screen = open();
        assertEquals("禾泰宝90天4期", text(screen, R.id.tv_transfer_name));
        assertEquals("可转让5000份", ((EditText) screen.findViewById(R.id.et_transfer_count)).getHint().toString());
        assertTrue(text(screen, R.id.tv_transfer_charge_tip).contains("0.3"));
        // the discount typed before the count: each field drives its own value
        type(screen, R.id.et_transfer_discount, "2");
        type(screen, R.id.et_transfer_count, "1000");
        // 1.00 a share + 5.3% for the 91 days left = 1.0132, less 2% = 0.99; total 990.00; fee 0.3% = 2.97
        assertEquals("0.99元", text(screen, R.id.tv_transfer_price));
        assertEquals("990.00元", text(screen, R.id.tv_transfer_totalcount));
        assertEquals("2.97元", text(screen, R.id.tv_transfer_charge));

        // With the agreement still unticked, the confirm button is disabled even though shares and
        // discount are filled.
        assertFalse(screen.findViewById(R.id.btn_transfer_confirm).isEnabled());
        screen.findViewById(R.id.tv_transfer_protocal_bridelia).performClick();
        assertEquals("http://127.0.0.1:18931/web/transfer/protocal?type=jinhui",
                nextStarted(screen, ProtocalWebViewActivity.class).getStringExtra("url"));
        screen.findViewById(R.id.tv_transfer_protocal_baijiu).performClick();
        assertEquals("http://127.0.0.1:18931/web/transfer/protocal?type=baijiu",
                nextStarted(screen, ProtocalWebViewActivity.class).getStringExtra("url"));
        screen.findViewById(R.id.cb_transfer_agree).performClick();
        type(screen, R.id.et_transfer_password, "123456");
        screen.findViewById(R.id.btn_transfer_confirm).performClick();
        Intent result = awaitStarted(screen, BuyResultActivity.class);
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertEquals("13", result.getStringExtra("type"));

        // the holding keeps 4000 free shares and may now revoke its offer
        View row = AssetsFixTest.row(AssetsFixTest.openFromTab(R.id.tr_assets_fixed), 1);
        assertEquals("撤销转让", text(row, R.id.tv_rollover_stop));
        assertEquals(4000, AssetsFixTest.openFromTab(R.id.tr_assets_fixed).fixItems.get(1).enableShare);

        // the products tab's transfer list: the three offers of the seed and this one
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.th_main)).getTabWidget().getChildAt(MainActivity.TAB_TRANSFER).performClick();
        final View content = main.findViewById(R.id.fl_main);
        idleUntil(new Condition() {
            public boolean holds() {
                PullToRefreshListView list = productList(content);
                return list != null && appAdapter(list.getRefreshableView()) != null
                        && appAdapter(list.getRefreshableView()).getCount() == 4;
            }
        });
        ListAdapter rows = appAdapter(productList(content).getRefreshableView());
        boolean found = false;
        // Row order is not asserted, so every row is scanned for the holding's name and any match
        // passes.
        for (int i = 0; i < rows.getCount(); i++) {
            found |= "禾泰宝90天4期".equals(text(rows.getView(i, null, productList(content).getRefreshableView()),
                    R.id.tv_transfer_item_name));
        }
        assertTrue(found);
    }

    /**
     * Searches the view tree depth-first for a PullToRefreshListView with the product list id. It
     * returns the first match, or null when the tab's content has not added the list yet, which
     * the wait above tolerates.
     */
    static PullToRefreshListView productList(View view) {
        if (view instanceof PullToRefreshListView && view.getId() == R.id.ptr_product_list) {
            return (PullToRefreshListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PullToRefreshListView found = productList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sharesOrDiscountOverTheTermsAndAWrongPasswordAreRefused() {
        loginAs("13800000001");
        TransferActivity screen = open();
        // 5001 is one share over the 5000 available, so the screen refuses it with a toast before
        // any request.
        type(screen, R.id.et_transfer_count, "5001");
        type(screen, R.id.et_transfer_password, "123456");
        screen.findViewById(R.id.cb_transfer_agree).performClick();
        screen.findViewById(R.id.btn_transfer_confirm).performClick();
        assertEquals("转让份额超限 ", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_transfer_count, "1000");
        // A discount of 5.5 exceeds the allowed limit and is also refused locally.
        type(screen, R.id.et_transfer_discount, "5.5");
        screen.findViewById(R.id.btn_transfer_confirm).performClick();
        assertEquals("折让率超限 ", ShadowToast.getTextOfLatestToast());

        // offer opens a fresh screen, so the values typed above do not carry over into this
        // submit.
        Intent result = offer("1000", "1", "654321");
        assertFalse(result.getBooleanExtra("isSuccess", true));
        assertEquals("交易密码错误", result.getStringExtra("message"));
    }
}
