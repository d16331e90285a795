/*
 * Tests withdrawing money from the balance through BalanceRedeemActivity, followed by the SMS code
 * step in RedeemSMSCodeActivity and BuyResultActivity. The static helpers chain together. open()
 * reaches the withdrawal screen from the balance tab and waits for its limits and card list.
 * amount() fills the amount, and confirm() also fills the password, presses confirm and waits
 * until a withdraw code is on record for the phone. Each test logs in as 13800000001, whose
 * balance starts at 5000, so every expected balance is derived from that figure.
 */
package com.bridelia.pay.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.pay.DealParamsVO;
import com.bridelia.pay.R;
import com.bridelia.pay.buy.BankListSpinner;
import com.bridelia.pay.buy.BuyResultActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Withdrawal (BalanceRedeemActivity) with quick or normal arrival and its limits, then the SMS code
 * (RedeemSMSCodeActivity): sent on arrival, counted down, sent again, and the submit.
 */
public class WithdrawTest extends AssetsTestCase {

    /** The withdrawal screen opened from the balance screen, with the user's cards and the limits loaded. */
    static BalanceRedeemActivity open() {
        // The withdrawal screen is only reachable through the balance screen's redeem row, so the
        // balance screen is opened first and its click yields the intent to start.
        AssetsBalanceActivity balance = BalanceTest.openFromTab();
        balance.findViewById(R.id.tr_assets_balance_redeem).performClick();
        final BalanceRedeemActivity screen = start(BalanceRedeemActivity.class,
                nextStarted(balance, BalanceRedeemActivity.class));
        // Both the redeem limit and the card spinner load asynchronously; tests read
        // tv_redeem_current_tip and pick a card, so returning before both arrive would make those
        // reads race.
        idleUntil(new Condition() {
            public boolean holds() {
                BankListSpinner cards = (BankListSpinner) screen.findViewById(R.id.sp_redeem_current_bank_list);
                // The adapter can be set while still empty, so a count above zero is also required
                // before the card list counts as loaded.
                return screen.redeemLimit != null && cards.getAdapter() != null && cards.getAdapter().getCount() > 0;
            }
        });
        return screen;
    }

    static void amount(BalanceRedeemActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.et_redeem_current_amount)).setText(amount);
    }

    /** Types the amount and password and confirms; returns the SMS screen it opens, started. */
    static RedeemSMSCodeActivity confirm(BalanceRedeemActivity screen, String amount, String password) {
        amount(screen, amount);
        ((EditText) screen.findViewById(R.id.et_redeem_current_password)).setText(password);
        screen.findViewById(R.id.btn_redeem_current_confirm).performClick();
        // The SMS screen sends its code on arrival, so this waits for a non-empty withdraw code
        // for the user's phone; tests then read that code back with lastVcode.
        final RedeemSMSCodeActivity sms = start(RedeemSMSCodeActivity.class, awaitStarted(screen, RedeemSMSCodeActivity.class));
        idleUntil(new Condition() {
            public boolean holds() {
                return !lastVcode("13800000001", "withdraw").isEmpty();
            }
        });
        return sms;
    }

    @Test
    public void aQuickWithdrawalNeedsTheSmsCodeAndLowersTheBalance() {
        loginAs("13800000001");
        // The balance of 5000 shows as the withdrawable amount, and none of the daily limit of 3
        // has been used yet.
        BalanceRedeemActivity screen = open();
        assertEquals("5,000.00元", text(screen, R.id.tv_redeem_current_can_redeem_amount));
        assertEquals("每日限3笔,您还可以提3笔", text(screen, R.id.tv_redeem_current_tip));
        amount(screen, "800");
        // 800 is below the single quick limit, so the arrival-time text keeps its quick-arrival
        // suffix.
        assertTrue(text(screen, R.id.tv_redeem_current_time).endsWith("(单笔限额5万元)"));

        RedeemSMSCodeActivity sms = confirm(screen, "800", "123456");
        assertEquals("已向您注册尾号为0001的手机号发送验证码", text(sms, R.id.tv_bank_verify_sms_code));
        Button resend = (Button) sms.findViewById(R.id.btn_verify_sms_check_code);
        // idleFor advances the main looper's clock, so the resend countdown runs without real
        // waiting; one second in, the button is still disabled and shows the counter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(resend.isEnabled());
        assertTrue(resend.getText().toString().startsWith("获取验证码("));
        // Sixty more seconds carries the clock past the countdown, after which the resend button
        // is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(resend.isEnabled());
        // The first code is kept so the wait below can tell when the resend has stored a new one.
        String first = lastVcode("13800000001", "withdraw");
        resend.performClick();
        idleUntil(new Condition() {
            public boolean holds() {
                return !lastVcode("13800000001", "withdraw").equals(first);
            }
        });

        ((EditText) sms.findViewById(R.id.et_bank_verify_sms_code)).setText(lastVcode("13800000001", "withdraw"));
        sms.findViewById(R.id.btn_finish_bank_verify_sms_code).performClick();
        // Type "10" on the result intent marks this as a withdrawal result for BuyResultActivity.
        Intent result = awaitStarted(sms, BuyResultActivity.class);
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertEquals("10", result.getStringExtra("type"));
        // The balance refreshes asynchronously after the result: 5000 − 800 = 4200.
        idleUntil(new Condition() {
            public boolean holds() {
                return AssetsManager.getInstance().accountBalance == 4200;
            }
        });
        // the quick withdrawal counts against today's quick withdrawals
        assertEquals(1, open().redeemLimit.withdrawnStrokeCount);
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndTheRightOneTypedNextWithdraws() {
        loginAs("13800000001");
        // The code typed first is chosen so it always differs from the one sent: 111111 if the
        // sent code happens to be 000000, otherwise 000000.
        RedeemSMSCodeActivity sms = confirm(open(), "800", "123456");
        String sent = lastVcode("13800000001", "withdraw");
        ((EditText) sms.findViewById(R.id.et_bank_verify_sms_code)).setText(sent.equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.btn_finish_bank_verify_sms_code).performClick();
        Intent result = awaitStarted(sms, BuyResultActivity.class);
        assertFalse(result.getBooleanExtra("isSuccess", true));
        assertEquals("短信验证码错误", result.getStringExtra("message"));
        // Waiting for the assets manager to finish loading ensures the balance read next is the
        // refreshed one and not a stale value.
        idleUntil(new Condition() {
            public boolean holds() {
                return AssetsManager.getInstance().loaded;
            }
        });
        // A refused code leaves the balance at 5000, and the same SMS screen still accepts the
        // right code afterwards.
        assertEquals(5000, AssetsManager.getInstance().accountBalance, 0.001);

        ((EditText) sms.findViewById(R.id.et_bank_verify_sms_code)).setText(sent);
        sms.findViewById(R.id.btn_finish_bank_verify_sms_code).performClick();
        assertTrue(awaitStarted(sms, BuyResultActivity.class).getBooleanExtra("isSuccess", false));
    }

    @Test
    public void overTheQuickLimitTheWithdrawalIsNormalAndOverTheBalanceItIsRefused() {
        loginAs("13800000001");
        // Recharging 60000 raises the balance to 65000, which is enough to test an amount over the
        // quick limit.
        BalanceRechargeActivity recharge = RechargeTest.open();
        RechargeTest.fill(recharge, "60000", "123456");
        awaitStarted(recharge, BuyResultActivity.class);
        idleUntil(new Condition() {
            public boolean holds() {
                return AssetsManager.getInstance().accountBalance == 65000;
            }
        });
        BalanceRedeemActivity screen = open();
        amount(screen, "60000");
        // At 60000 the amount is over the quick single limit (the 5万 shown earlier), so the tip
        // switches to normal arrival and the time text loses its limit suffix.
        assertEquals("单笔提现金额超过快速到账额度限制,到账时间以银行为准", text(screen, R.id.tv_redeem_current_tip));
        assertFalse(text(screen, R.id.tv_redeem_current_time).contains("单笔限额"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_redeem_current_tip).getVisibility());

        // 65000.01 exceeds the 65000 balance by one cent, so confirm shows a toast and starts
        // nothing.
        amount(screen, "65000.01");
        ((EditText) screen.findViewById(R.id.et_redeem_current_password)).setText("123456");
        screen.findViewById(R.id.btn_redeem_current_confirm).performClick();
        assertEquals("余额超限，请重新输入", ShadowToast.getTextOfLatestToast());
        // The looper is idled first so that a delayed start would also be caught;
        // peekNextStartedActivity checks the queue without taking from it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void theSmsScreenGetsWhatTheWithdrawalScreenChose() {
        loginAs("13800000001");
        BalanceRedeemActivity screen = open();
        amount(screen, "800");
        ((EditText) screen.findViewById(R.id.et_redeem_current_password)).setText("123456");
        screen.findViewById(R.id.btn_redeem_current_confirm).performClick();
        // This reads the intent handed to the SMS screen without starting it, so only what the
        // withdrawal screen chose is checked.
        Intent sms = awaitStarted(screen, RedeemSMSCodeActivity.class);
        DealParamsVO params = (DealParamsVO) sms.getSerializableExtra("paramsVO");
        assertEquals(800, params.amount, 0.001);
        assertTrue(params.isQuickRedeem);
        // ICBC is the bank of the default first card in the spinner, since the test never changes
        // the selection.
        assertEquals("ICBC", params.bankNo);
        // isCurrent is false here, which separates a balance withdrawal from a current-fund
        // redemption on the same SMS screen.
        assertFalse(sms.getBooleanExtra("isCurrent", true));
    }
}
