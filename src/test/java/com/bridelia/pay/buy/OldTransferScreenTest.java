package com.bridelia.pay.buy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.bridelia.data.assets.AssetsFixItemVO;
import com.bridelia.pay.R;

import org.json.JSONObject;
import org.junit.Test;

/**
 * buy.TransferActivity, another version's transfer screen that nothing starts: it opens with a held item
 * and prices the transfer with the fee ratio from the server's fund detail.
 */
public class OldTransferScreenTest extends BuyTestCase {

    @Test
    public void opensWithAHeldItemAndPricesTheTransfer() throws Exception {
        JSONObject held = new JSONObject().put("codesimpleName", "禾泰宝90天5期").put("fundCode", "SP005")
                .put("fundCompany", "HT").put("enableShare", 10000).put("openPrice", 1).put("incomeRatio", 0.052);
        Intent intent = new Intent();
        intent.putExtra("item", new AssetsFixItemVO(held));
        final TransferActivity screen = start(TransferActivity.class, intent);
        assertEquals("禾泰宝90天5期", BuyFixedTest.text(screen, R.id.tv_transfer_name));
        assertEquals("10000份", BuyFixedTest.text(screen, R.id.tv_transfer_discount_tip));
        idleUntil(new Condition() {
            public boolean holds() {
                return screen.chargeRatio != 0;
            }
        });
        assertEquals(0.002, screen.chargeRatio, 0);

        ((EditText) screen.findViewById(R.id.et_transfer_count)).setText("1000");
        assertEquals("2元", BuyFixedTest.text(screen, R.id.tv_transfer_charge));
    }
}
