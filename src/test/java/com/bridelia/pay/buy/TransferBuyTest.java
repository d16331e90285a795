/*
 * Buys a transfer offer through BuyFixedActivity. offer fetches the offer's row from the server's
 * transdeal page, openBuy wraps it in a TransferItemVO and waits for the card spinner, and payment
 * goes through PasswordActivity via BuyFixedTest.pay. The offer row is read again after each
 * payment, so the test sees enableShares fall only when the password is right and the account gain
 * the bought position. The second test follows the two rules links to ProtocalWebViewActivity and
 * fetches the URLs they carry from the server.
 */
package com.bridelia.pay.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bridelia.data.core.AppConfig;
import com.bridelia.data.pay.DealParamsVO;
import com.bridelia.data.pay.TransferItemVO;
import com.bridelia.pay.R;
import com.bridelia.pay.product.ProtocalWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying a transfer offer: BuyFixedActivity with the TransferItemVO the transfer detail page passes, by
 * share count, then the trade password and submitTransferBuy.
 */
public class TransferBuyTest extends BuyTestCase {

    /** The transfer list's row for an offer, as the transfer tab parses it. */
    static JSONObject offer(String allotno) {
        // The data array is scanned for a matching allotno; a missing offer fails the test rather
        // than returning null.
        JSONArray rows = JSON.parseObject(get("/api/online/pages/transdeal")).getJSONArray("data");
        for (int i = 0; i < rows.size(); i++) {
            if (allotno.equals(rows.getJSONObject(i).getString("allotno"))) {
                return rows.getJSONObject(i);
            }
        }
        throw new AssertionError("no offer " + allotno);
    }

    static BuyFixedActivity openBuy(String allotno) throws Exception {
        Intent intent = new Intent();
        // The fastjson row is serialized and parsed again with org.json, since this TransferItemVO
        // constructor takes an org.json JSONObject.
        intent.putExtra("detailVO", new TransferItemVO(new org.json.JSONObject(offer(allotno).toJSONString())));
        final BuyFixedActivity buy = start(BuyFixedActivity.class, intent);
        idleUntil(new Condition() {
            public boolean holds() {
                // The card spinner's adapter arrives with an asynchronous reply, so the screen is
                // returned only after it is set.
                return ((Spinner) buy.findViewById(R.id.sp_buy_fixed_bank_list)).getAdapter() != null;
            }
        });
        return buy;
    }

    @Test
    public void buysSharesOfAnOfferByCard() throws Exception {
        BuyFixedActivity buy = openBuy("T0001");
        assertEquals(View.VISIBLE, buy.findViewById(R.id.im_buy_fixed_name_transfer).getVisibility());
        // Offer T0001 has 20 shares left, at least 1 per purchase, at 1002.5 per share.
        assertEquals("当前剩余20份，最低1份起售,1002.5元/每份", BuyFixedTest.text(buy, R.id.tv_buy_fixed_buy_tip));
        BuyFixedTest.type(buy, "21");
        buy.findViewById(R.id.cb_buy_fixed_agree).performClick();
        buy.findViewById(R.id.btn_buy_fixed_confirm).performClick();
        // 21 is more than the 20 left, so confirm shows a toast and starts nothing.
        assertEquals("已超出剩余份数", ShadowToast.getTextOfLatestToast());

        BuyFixedTest.type(buy, "2");
        // 2 × 1002.5 = 2005.00 to pay.
        assertEquals("2,005.00元", BuyFixedTest.text(buy, R.id.tv_buy_fixed_wait_pay));
        buy.findViewById(R.id.btn_buy_fixed_confirm).performClick();
        Intent password = next(buy, PasswordActivity.class);
        DealParamsVO deal = (DealParamsVO) password.getSerializableExtra("params");
        // entrustAmount carries the share count, not the money, and allotnoS names the offer.
        assertEquals("2", deal.entrustAmount);
        assertEquals("T0001", deal.allotnoS);

        Intent wrong = BuyFixedTest.pay(password, "654321", null);
        assertFalse(wrong.getBooleanExtra("isSuccess", true));
        assertEquals("交易密码错误", wrong.getStringExtra("message"));
        // A refused payment leaves the offer at 20 shares.
        assertEquals("20", offer("T0001").getString("enableShares"));

        Intent result = BuyFixedTest.pay(password, "123456", null);
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertTrue(result.getStringExtra("resultText").startsWith("您购买的2,005元“银杏债B-2期”已成功提交"));
        // 20 − 2 = 18 shares left after the accepted payment.
        assertEquals("18", offer("T0001").getString("enableShares"));
        JSONArray positions = account().getJSONArray("positions");
        // The newest position is the last entry in the array.
        JSONObject bought = positions.getJSONObject(positions.size() - 1);
        assertEquals("PJB02", bought.getString("code"));
        assertEquals(2005, bought.getDoubleValue("amount"), 0);
        // The 2 offer shares become 2000 holding shares bought for 2005, and transferFrom links
        // the position to its offer.
        assertEquals(2000, bought.getDoubleValue("shares"), 0);
        assertEquals("T0001", bought.getString("transferFrom"));
    }

    @Test
    public void rulesLinksOpenTheServersPages() throws Exception {
        BuyFixedActivity buy = openBuy("T0003");
        assertEquals(View.VISIBLE, buy.findViewById(R.id.ll_buy_transfer_protocal).getVisibility());
        // The server base URL the screen joins the rules paths to.
        String web = AppConfig.getInstance().getValue("webAppUrl");

        buy.findViewById(R.id.ll_buy_transfer_protocal).performClick();
        Intent rules = next(buy, ProtocalWebViewActivity.class);
        assertEquals("交易规则", rules.getStringExtra("title"));
        assertEquals(web + "/transfer/protocal?type=jinhui", rules.getStringExtra("url"));
        // Fetching the URL checks that the server really serves that page, not only that the link
        // was built.
        assertTrue(get(rules.getStringExtra("url")).contains("转让产品按份购买"));

        buy.findViewById(R.id.tv_buy_transfer_protocal_baijiu).performClick();
        Intent detail = next(buy, ProtocalWebViewActivity.class);
        assertEquals("转让细则", detail.getStringExtra("title"));
        // The second link's URL is checked only through the page it serves.
        assertTrue(get(detail.getStringExtra("url")).contains("未售出的部分自动撤销"));
    }
}
