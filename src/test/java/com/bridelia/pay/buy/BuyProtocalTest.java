/*
 * Tests the agreement pages linked from the buy screen. For normal products, BuyProtocalActivity
 * receives a type extra and shows the server's agreement text. For the P2P product, the link opens
 * ProtocalWebViewActivity on a URL built from the configured webAppUrl. open() waits until the
 * agreement text has loaded before returning.
 */
package com.bridelia.pay.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bridelia.data.core.AppConfig;
import com.bridelia.pay.R;
import com.bridelia.pay.product.ProtocalWebViewActivity;

import org.junit.Test;

/**
 * The agreements the buy screen links to: BuyProtocalActivity with the server's text, and the p2p loan
 * agreement page in ProtocalWebViewActivity.
 */
public class BuyProtocalTest extends BuyTestCase {

    static BuyProtocalActivity open(Intent intent) {
        final BuyProtocalActivity screen = start(BuyProtocalActivity.class, intent);
        // The content arrives from the server, so an empty text view means the agreement has not
        // loaded yet.
        idleUntil(new Condition() {
            public boolean holds() {
                return BuyFixedTest.text(screen, R.id.tv_buy_protocal_content).length() > 0;
            }
        });
        return screen;
    }

    @Test
    public void buyAndRolloverAgreementsShowTheServersText() {
        BuyFixedActivity buy = BuyFixedTest.openBuy("SP001");
        buy.findViewById(R.id.tv_buy_fixed_protocal).performClick();
        Intent agreement = next(buy, BuyProtocalActivity.class);
        // Type "buy" selects the purchase agreement, while the rollover link opens the same
        // activity with its own title and text.
        assertEquals("buy", agreement.getStringExtra("type"));
        BuyProtocalActivity screen = open(agreement);
        assertEquals("认购协议", BuyFixedTest.text(screen, R.id.tv_actionbar_title));
        assertTrue(BuyFixedTest.text(screen, R.id.tv_buy_protocal_content).startsWith("禾泰宝90天1期认购协议"));
        // The action bar's right button closes the agreement screen.
        screen.findViewById(R.id.btn_action_bar_right).performClick();
        assertTrue(screen.isFinishing());

        buy.findViewById(R.id.ll_buy_fixed_rollover_protocal).performClick();
        BuyProtocalActivity rollover = open(next(buy, BuyProtocalActivity.class));
        assertEquals("滚存产品购买提示", BuyFixedTest.text(rollover, R.id.tv_actionbar_title));
        assertTrue(BuyFixedTest.text(rollover, R.id.tv_buy_protocal_content).contains("禾泰宝90天1期到期时本金及收益将自动认购"));
    }

    @Test
    public void p2pLoanAgreementIsTheServersPage() {
        BuyFixedActivity buy = BuyFixedTest.openBuy("P2P01");
        // For P2P01 the link text names the loan agreement and leads to a web page instead of
        // BuyProtocalActivity.
        assertEquals("《借款协议》", BuyFixedTest.text(buy, R.id.tv_buy_fixed_protocal));
        buy.findViewById(R.id.tv_buy_fixed_protocal).performClick();
        Intent page = next(buy, ProtocalWebViewActivity.class);
        assertEquals("借款协议", page.getStringExtra("title"));
        // The URL is the configured webAppUrl plus the protocal path and the product code, and
        // fetching it returns the loan agreement's text.
        assertEquals(AppConfig.getInstance().getValue("webAppUrl") + "/p2p/protocal/?code=P2P01", page.getStringExtra("url"));
        assertTrue(get(page.getStringExtra("url")).contains("小微贷借款协议"));
    }
}
