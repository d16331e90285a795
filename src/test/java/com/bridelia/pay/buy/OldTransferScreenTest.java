/*
 * Opens TransferActivity directly with an AssetsFixItemVO and checks how it prices a transfer: the
 * screen fetches a fee ratio and a last interest day from the server, then shows fee, interest and
 * net price as the share count changes. One test builds the held item by hand and pins the server
 * time to check the accrued-interest sum. The other takes a holding from the fixed list through
 * AssetsDelegate, submits the transfer and rereads that holding to see its shares fall.
 */
package com.bridelia.pay.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bridelia.data.assets.AssetsDelegate;
import com.bridelia.data.assets.AssetsFixItemVO;
import com.bridelia.pay.R;
import com.bridelia.util.DateUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;

/**
 * buy.TransferActivity, another version's transfer screen that nothing starts: it opens with a held item,
 * prices the transfer with the fee ratio and last interest day from the server's fund detail and offers it.
 */
public class OldTransferScreenTest extends BuyTestCase {

    @Test
    public void opensWithAHeldItemAndPricesTheTransfer() throws Exception {
        // A hand-built holding: 10000 shares at open price 1, with incomeRatio as a fraction, the
        // figures the pricing below multiplies.
        JSONObject held = new JSONObject().put("codesimpleName", "禾泰宝90天5期").put("fundCode", "SP005")
                .put("fundCompany", "HT").put("enableShare", 10000).put("openPrice", 1).put("incomeRatio", 0.052);
        Intent intent = new Intent();
        intent.putExtra("item", new AssetsFixItemVO(held));
        final TransferActivity screen = start(TransferActivity.class, intent);
        assertEquals("禾泰宝90天5期", BuyFixedTest.text(screen, R.id.tv_transfer_name));
        assertEquals("10000份", BuyFixedTest.text(screen, R.id.tv_transfer_discount_tip));
        // chargeRatio stays 0 until the fund detail reply arrives, so a non-zero value marks the
        // load as done.
        idleUntil(new Condition() {
            public boolean holds() {
                return screen.chargeRatio != 0;
            }
        });
        assertEquals(0.002, screen.chargeRatio, 0);

        ((EditText) screen.findViewById(R.id.et_transfer_count)).setText("1000");
        // Fee is shares times price times ratio: 1000 × 1 × 0.002 = 2.
        assertEquals("2元", BuyFixedTest.text(screen, R.id.tv_transfer_charge));

        // interest of 10 whole days, whatever the milliseconds of the two times
        Calendar day = Calendar.getInstance();
        // A fixed server time with zero milliseconds; lastCalcTime is then set 999 ms short of 10
        // days earlier.
        day.set(2026, Calendar.MARCH, 20, 12, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        try {
            DateUtil.setServerTime(day.getTimeInMillis());
            screen.lastCalcTime = day.getTimeInMillis() - 10 * 24 * 3600 * 1000L + 999;
            ((EditText) screen.findViewById(R.id.et_transfer_count)).setText("3650");
            // 3650 × 0.052 × 10 / 365 = 5.2, so the screen must count 10 days although the gap is
            // 999 ms short of them; a plain millisecond floor would give 9 days.
            assertEquals(5.2, screen.calcAccruedInterest(), 1e-6);
        } finally {
            // Restores the server clock in finally, so later tests see the real time even if the
            // assertion fails.
            DateUtil.setServerTime(System.currentTimeMillis());
        }
    }

    /** The fixed holding at the index as the fixed list's reply gives it to the app. */
    static AssetsFixItemVO fixedHolding(int index) {
        Object[] box = new Object[1];
        // The same type "6" goes to the query and to the parse; the reply comes back through into
        // and await.
        new AssetsDelegate().querySpiritPosition("6", into(box));
        return AssetsFixItemVO.parsePositionRecordData(await(box), "6").get(index);
    }

    @Test
    public void offersSharesOfAHoldingAsTheFixedListServesIt() {
        AssetsFixItemVO held = fixedHolding(1);
        assertEquals("SP004", held.fundCode);
        // the rate as the fraction the screen multiplies by
        assertEquals(0.053, held.incomeRatio, 1e-6);
        Intent intent = new Intent();
        intent.putExtra("item", held);
        final TransferActivity screen = start(TransferActivity.class, intent);
        idleUntil(new Condition() {
            public boolean holds() {
                return screen.chargeRatio != 0;
            }
        });
        // the fund's last interest day is not after today
        assertTrue(screen.lastCalcTime <= System.currentTimeMillis());
        ((EditText) screen.findViewById(R.id.et_transfer_count)).setText("12");
        // SP004 accrues from tomorrow: no interest yet; 12.00 less the fee 0.02
        assertEquals("0元", BuyFixedTest.text(screen, R.id.tv_transfer_price));
        assertEquals("11.98元", BuyFixedTest.text(screen, R.id.tv_transfer_totalcount));
        ((EditText) screen.findViewById(R.id.et_transfer_password)).setText("123456");
        screen.findViewById(R.id.cb_transfer_agree).performClick();
        screen.findViewById(R.id.btn_transfer_confirm).performClick();
        // Confirm answers asynchronously; peek waits without removing the intent, which next then
        // takes and checks.
        idleUntil(new Condition() {
            public boolean holds() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        assertTrue(next(screen, BuyResultActivity.class).getBooleanExtra("isSuccess", false));
        // The holding is read again from the server: 4988 is 5000 less the 12 shares just
        // transferred.
        assertEquals(4988, fixedHolding(1).enableShare);
    }
}
