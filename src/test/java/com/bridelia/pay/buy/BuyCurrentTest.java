/*
 * Tests transfers into the current fund through BuyCurrentActivity, paid either by card or from
 * the fund account. open() waits for the card list and the earnings date before returning.
 * submit() fills the amount and password, confirms, and returns the BuyResultActivity intent.
 * Balances and shares are then checked against the server state from account(). Expected figures
 * assume current shares start at 20000 and the fund account balance at 5000.
 */
package com.bridelia.pay.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.pay.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Putting money into the current fund (活宝转入): from its detail page (code, company, fundName) or from the
 * assets screen (no extras).
 */
public class BuyCurrentTest extends BuyTestCase {

    static BuyCurrentActivity open(Intent intent) {
        // The earnings-date text is checked too because it is filled in separately from the card
        // list, and the tests compare it.
        final BuyCurrentActivity buy = start(BuyCurrentActivity.class, intent);
        idleUntil(new Condition() {
            public boolean holds() {
                return ((Spinner) buy.findViewById(R.id.sp_buy_current_bank_list)).getAdapter() != null
                        && BuyFixedTest.text(buy, R.id.tv_buy_current_date).length() > 0;
            }
        });
        return buy;
    }

    static Intent submit(final BuyCurrentActivity buy, String amount, String password) {
        ((EditText) buy.findViewById(R.id.et_buy_current_amount)).setText(amount);
        ((EditText) buy.findViewById(R.id.et_buy_current_password)).setText(password);
        buy.findViewById(R.id.btn_buy_current_confirm).performClick();
        // A one-element array lets the anonymous Condition hand the intent back, since a local
        // variable captured by it cannot be reassigned.
        final Intent[] result = new Intent[1];
        idleUntil(new Condition() {
            public boolean holds() {
                // getNextStartedActivity removes the intent from the queue, so each call to submit
                // sees only the screen its own confirm started; a second submit on the same screen
                // does not see the first result.
                result[0] = shadowOf(buy).getNextStartedActivity();
                return result[0] != null;
            }
        });
        assertEquals(BuyResultActivity.class.getName(), result[0].getComponent().getClassName());
        return result[0];
    }

    /** The next weekday, as the server dates the first earnings. */
    static String nextWorkday() {
        Calendar c = Calendar.getInstance();
        // The loop moves forward at least one day and skips only Saturday and Sunday. From Friday
        // it returns Monday, and from Monday it returns Tuesday; public holidays are not
        // considered.
        do {
            c.add(Calendar.DAY_OF_MONTH, 1);
        } while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void putsMoneyInFromTheDetailPageByCard() {
        Intent intent = new Intent();
        intent.putExtra("code", "SPC01");
        intent.putExtra("company", "HT");
        intent.putExtra("fundName", "金汇活宝");
        BuyCurrentActivity buy = open(intent);
        // With a fundName extra the product name repeats the fund name after the dot; from the
        // assets screen, with no extras, only the base name appears.
        assertEquals("产品名称：金汇活宝·金汇活宝", BuyFixedTest.text(buy, R.id.tv_buy_current_name));
        assertEquals("提交成功后，预计您将在" + nextWorkday() + "看到收益或用活宝购买其他示例平台产品。",
                BuyFixedTest.text(buy, R.id.tv_buy_current_date));
        assertTrue(buy.findViewById(R.id.btn_buy_current_confirm).isEnabled());

        // A wrong trade password still opens the result screen, but with isSuccess false and type
        // "8", which marks a current-fund buy.
        Intent wrong = submit(buy, "1000", "111111");
        assertFalse(wrong.getBooleanExtra("isSuccess", true));
        assertEquals("交易密码错误", wrong.getStringExtra("message"));
        assertEquals("8", wrong.getStringExtra("type"));

        Intent result = submit(buy, "1000", "123456");
        assertTrue(result.getBooleanExtra("isSuccess", false));
        JSONObject account = account();
        // 20000 existing shares plus the 1000 bought gives 21000, and the newest record at index 0
        // is the currentIn entry.
        assertEquals(21000, account.getJSONObject("current").getDoubleValue("shares"), 0);
        JSONObject record = account.getJSONArray("records").getJSONObject(0);
        assertEquals("currentIn", record.getString("type"));
        assertEquals(1000, record.getDoubleValue("amount"), 0);
    }

    @Test
    public void putsMoneyInFromTheFundAccountWithItsPassword() {
        BuyCurrentActivity buy = open(new Intent());
        assertEquals("产品名称：金汇活宝", BuyFixedTest.text(buy, R.id.tv_buy_current_name));
        // Choosing the fund account switches the password field's hint to the fund password, and
        // fund payments are checked against 888888.
        select((Spinner) buy.findViewById(R.id.sp_buy_current_bank_list), "资金账户");
        assertEquals("请输入示例资金密码", ((EditText) buy.findViewById(R.id.et_buy_current_password)).getHint().toString());

        ((EditText) buy.findViewById(R.id.et_buy_current_amount)).setText("6000");
        ((EditText) buy.findViewById(R.id.et_buy_current_password)).setText("888888");
        buy.findViewById(R.id.btn_buy_current_confirm).performClick();
        // 6000 exceeds the fund account's 5000, so the screen refuses it with a toast and starts
        // nothing.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        assertTrue(submit(buy, "500", "888888").getBooleanExtra("isSuccess", false));
        JSONObject account = account();
        // Paying 500 leaves 5000 − 500 = 4500 in the balance and brings shares to 20000 + 500 =
        // 20500.
        assertEquals(4500, account.getDoubleValue("balance"), 0);
        assertEquals(20500, account.getJSONObject("current").getDoubleValue("shares"), 0);
    }

    @Test
    public void emptyAmountIsRefused() {
        BuyCurrentActivity buy = open(new Intent());
        ((EditText) buy.findViewById(R.id.et_buy_current_password)).setText("123456");
        // With the amount left blank, the screen refuses locally and no result screen is queued.
        buy.findViewById(R.id.btn_buy_current_confirm).performClick();
        assertEquals("请输入金额!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(buy).getNextStartedActivity());
    }

    @Test
    public void theAmountTakesTwoDecimalsAtMost() {
        EditText amount = (EditText) open(new Intent()).findViewById(R.id.et_buy_current_amount);
        // After the text is set to 100.5, the appended digits pass only up to the second decimal:
        // the first 5 of "55" is kept, then every further 5 is dropped, leaving 100.55.
        amount.setText("100.5");
        amount.append("55");
        amount.append("5");
        assertEquals("100.55", amount.getText().toString());
    }

    @Test
    public void aBuyBeforeTheAssetsArriveIsAnsweredByTheServer() {
        // With currentAssets cleared, the screen still submits, and the refusal comes from the
        // server's message instead of a local check.
        AssetsManager.getInstance().currentAssets = null;
        Intent result = submit(open(new Intent()), "1000", "123456");
        assertEquals("活宝产品不存在", result.getStringExtra("message"));
    }
}
