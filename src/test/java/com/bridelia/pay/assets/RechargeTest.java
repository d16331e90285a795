/*
 * Exercises the balance recharge screen end to end. open starts it with the reorder-to-front flag
 * and waits until the card spinner holds at least one card. fill types the amount and password and
 * presses confirm, and each test then checks either the started result page's extras or a toast.
 * Server effects are seen through the AssetsManager singleton: a success test waits for
 * accountBalance to reach the new value, and a failure test waits for loaded before reading the
 * unchanged balance.
 */
package com.bridelia.pay.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.pay.BankInfoVO;
import com.bridelia.pay.R;
import com.bridelia.pay.buy.BankListSpinner;
import com.bridelia.pay.buy.BuyResultActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Recharge (BalanceRechargeActivity): amount, card and trade password; the balance grows on the
 * server.
 */
public class RechargeTest extends AssetsTestCase {

    /** The recharge screen as the balance screen's recharge row opens it, with the user's cards loaded. */
    static BalanceRechargeActivity open() {
        final BalanceRechargeActivity screen = start(BalanceRechargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BalanceRechargeActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        idleUntil(new Condition() {
            public boolean holds() {
                BankListSpinner cards = (BankListSpinner) screen.findViewById(R.id.sp_recharge_balance_bank_list);
                // Waiting for a count above zero, not just a non-null adapter, means
                // getSelectedItem returns a card rather than null.
                return cards.getAdapter() != null && cards.getAdapter().getCount() > 0;
            }
        });
        return screen;
    }

    /**
     * fill always clicks confirm, so the screen's own validation runs on every call, even with an
     * empty amount.
     */
    static void fill(BalanceRechargeActivity screen, String amount, String password) {
        ((EditText) screen.findViewById(R.id.et_recharge_balance_amount)).setText(amount);
        ((EditText) screen.findViewById(R.id.et_recharge_balance_password)).setText(password);
        screen.findViewById(R.id.btn_recharge_balance_confirm).performClick();
    }

    @Test
    public void aRechargeFromTheCardGrowsTheBalance() {
        loginAs("13800000001");
        BalanceRechargeActivity screen = open();
        BankInfoVO card = (BankInfoVO) ((BankListSpinner) screen.findViewById(R.id.sp_recharge_balance_bank_list)).getSelectedItem();
        assertEquals("ICBC", card.bankNo);
        assertEquals("6222020000001234", card.bankAccount);

        fill(screen, "1000", "123456");
        Intent result = awaitStarted(screen, BuyResultActivity.class);
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertEquals("11", result.getStringExtra("type"));
        // The balance starts at 5000, as the failure test asserts, so a recharge of 1000 should
        // reach 6000. The wait polls for that because the refresh arrives asynchronously after the
        // result page starts.
        idleUntil(new Condition() {
            public boolean holds() {
                return AssetsManager.getInstance().accountBalance == 6000;
            }
        });
        // A successful submit clears the password field.
        assertEquals("", ((EditText) screen.findViewById(R.id.et_recharge_balance_password)).getText().toString());
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheBalanceStays() {
        loginAs("13800000001");
        BalanceRechargeActivity screen = open();
        fill(screen, "1000", "654321");
        Intent result = awaitStarted(screen, BuyResultActivity.class);
        assertFalse(result.getBooleanExtra("isSuccess", true));
        assertEquals("交易密码错误", result.getStringExtra("message"));
        // Waiting on loaded rather than on a value makes the read below happen after the refresh,
        // so 5000 shows that nothing was added.
        idleUntil(new Condition() {
            public boolean holds() {
                return AssetsManager.getInstance().loaded;
            }
        });
        assertEquals(5000, AssetsManager.getInstance().accountBalance, 0.001);
    }

    @Test
    public void anAmountOverTheCardsLimitOrNoneAtAllIsNotSent() {
        loginAs("13800000001");
        BalanceRechargeActivity screen = open();
        // 600000 exceeds the card's single-transaction limit named in the toast, so the screen
        // refuses it without a request.
        fill(screen, "600000", "123456");
        assertEquals("工商银行最大支持限额：单笔50万元，每日累计50万元", ShadowToast.getTextOfLatestToast());
        fill(screen, "", "123456");
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        // Idling the main looper flushes any pending start, so a null next activity shows that
        // neither refused submit opened a result page.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }
}
