/*
 * Runs the current-fund withdrawal end to end against StandInServer. open waits until
 * RedeemCurrentActivity has its card spinner and arrival text, type fills amount and password,
 * confirm clicks and captures the RedeemSMSCodeActivity intent, and openSms with submitCode run
 * that screen and capture the BuyResultActivity intent. Tests then read the server account to see
 * whether shares and balance moved. A wrong password is not refused at confirm: it still reaches
 * the SMS screen and fails only in the result.
 */
package com.bridelia.pay.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bridelia.data.pay.DealParamsVO;
import com.bridelia.pay.R;
import com.bridelia.pay.assets.RedeemSMSCodeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Redeeming the current fund (活宝提现) as the assets screen opens it: amount, card or fund account, quick or
 * normal arrival, the trade password, then the SMS code screen and the submit.
 */
public class RedeemCurrentTest extends BuyTestCase {

    /**
     * Both the spinner adapter and the arrival text are filled by asynchronous replies, so the
     * screen is returned only once both are in.
     */
    static RedeemCurrentActivity open() {
        final RedeemCurrentActivity redeem = start(RedeemCurrentActivity.class, new Intent());
        idleUntil(new Condition() {
            public boolean holds() {
                return ((Spinner) redeem.findViewById(R.id.sp_redeem_current_bank_list)).getAdapter() != null
                        && BuyFixedTest.text(redeem, R.id.tv_redeem_current_time).length() > 0;
            }
        });
        return redeem;
    }

    static void type(RedeemCurrentActivity redeem, String amount, String password) {
        ((EditText) redeem.findViewById(R.id.et_redeem_current_amount)).setText(amount);
        ((EditText) redeem.findViewById(R.id.et_redeem_current_password)).setText(password);
    }

    /** Confirms and waits for the SMS code screen. */
    static Intent confirm(final RedeemCurrentActivity redeem) {
        redeem.findViewById(R.id.btn_redeem_current_confirm).performClick();
        final Intent[] sms = new Intent[1];
        idleUntil(new Condition() {
            public boolean holds() {
                // The intent is stored inside the condition because getNextStartedActivity removes
                // it; reading it again after the wait would give null.
                sms[0] = shadowOf(redeem).getNextStartedActivity();
                return sms[0] != null;
            }
        });
        assertEquals(RedeemSMSCodeActivity.class.getName(), sms[0].getComponent().getClassName());
        return sms[0];
    }

    /** The SMS screen sends the code as it opens; types the code (null: the one the server sent) and submits. */
    static Intent submitCode(Intent smsIntent, String code) {
        // Both steps in one call for tests that do not need the SMS screen again.
        return submitCode(openSms(smsIntent), code);
    }

    /** Starts the SMS screen and waits for the code it sends as it opens. */
    static RedeemSMSCodeActivity openSms(Intent smsIntent) {
        final RedeemSMSCodeActivity sms = start(RedeemSMSCodeActivity.class, smsIntent);
        idleUntil(new Condition() {
            public boolean holds() {
                // The code is read from the server's record for this mobile and type withdrawJhb;
                // its presence shows that the send-on-open request reached the server.
                return JSON.parseObject(get("/standin/vcode?mobile=" + MOBILE + "&type=withdrawJhb")).getString("code") != null;
            }
        });
        assertEquals("已向您注册尾号为0001的手机号发送验证码", BuyFixedTest.text(sms, R.id.tv_bank_verify_sms_code));
        return sms;
    }

    /** Types the code (null: the one the server sent) on the SMS screen and submits; the result screen's intent. */
    static Intent submitCode(final RedeemSMSCodeActivity sms, String code) {
        if (code == null) {
            // A null code asks for the one the server issued, read fresh at submit time so a
            // resent code is picked up.
            code = JSON.parseObject(get("/standin/vcode?mobile=" + MOBILE + "&type=withdrawJhb")).getString("code");
        }
        ((EditText) sms.findViewById(R.id.et_bank_verify_sms_code)).setText(code);
        sms.findViewById(R.id.btn_finish_bank_verify_sms_code).performClick();
        final Intent[] result = new Intent[1];
        idleUntil(new Condition() {
            public boolean holds() {
                result[0] = shadowOf(sms).getNextStartedActivity();
                return result[0] != null;
            }
        });
        assertEquals(BuyResultActivity.class.getName(), result[0].getComponent().getClassName());
        // Type 9 is what makes the result screen's retry reopen RedeemCurrentActivity.
        assertEquals("9", result[0].getStringExtra("type"));
        return result[0];
    }

    static double shares() {
        // The current fund's shares as the server holds them, for before-and-after checks.
        return account().getJSONObject("current").getDoubleValue("shares");
    }

    @Test
    public void quickRedeemToTheCardWithTheSmsCode() {
        RedeemCurrentActivity redeem = open();
        // The redeemable amount is the 20000 holding, shown with grouping and two decimals.
        assertEquals("20,000.00元", BuyFixedTest.text(redeem, R.id.tv_redeem_current_can_redeem_amount));
        type(redeem, "1000", "123456");
        assertEquals("实时到账(单笔限额1万元)", BuyFixedTest.text(redeem, R.id.tv_redeem_current_time));
        assertEquals("每日限3笔,您还可以提3笔", BuyFixedTest.text(redeem, R.id.tv_redeem_current_tip));

        // 1000 is within the single-withdrawal quick limit, so the arrival text offers real-time
        // arrival.
        Intent sms = confirm(redeem);
        DealParamsVO deal = (DealParamsVO) sms.getSerializableExtra("paramsVO");
        // exceedflag 0 marks a withdrawal within the quick quota; bankNo is the bound card.
        assertEquals("0", deal.exceedflag);
        assertEquals("ICBC", deal.bankNo);
        Intent result = submitCode(sms, null);
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertEquals("您提现成功,资金实时到账。", result.getStringExtra("resultText"));
        // 20000 − 1000 = 19000 shares remain, and the newest record, at index 0, is the
        // withdrawal.
        assertEquals(19000, shares(), 0);
        JSONObject record = account().getJSONArray("records").getJSONObject(0);
        assertEquals("currentOut", record.getString("type"));
    }

    @Test
    public void wrongPasswordOrCodeIsRefused() {
        RedeemCurrentActivity redeem = open();
        type(redeem, "1000", "000000");
        // Confirm still opens the SMS screen with the wrong password; the refusal comes in the
        // result.
        Intent wrongPassword = submitCode(confirm(redeem), null);
        assertFalse(wrongPassword.getBooleanExtra("isSuccess", true));
        assertEquals("交易密码错误", wrongPassword.getStringExtra("message"));

        type(redeem, "1000", "123456");
        RedeemSMSCodeActivity sms = openSms(confirm(redeem));
        // The SMS screen is kept open so the next submit reuses it.
        Intent wrongCode = submitCode(sms, "000000");
        assertEquals("验证码错误", wrongCode.getStringExtra("message"));
        // A refused code moves nothing: shares stay 20000.
        assertEquals(20000, shares(), 0);
        // the right code typed next on the same screen goes through
        assertTrue(submitCode(sms, null).getBooleanExtra("isSuccess", false));
        assertEquals(19000, shares(), 0);
    }

    @Test
    public void beyondTheQuickQuotaGoesNormalAndTheFundAccountGetsItAtOnce() {
        RedeemCurrentActivity redeem = open();
        // 15000 is over the quick limit, so with the card selected arrival falls back to the next
        // workday.
        type(redeem, "15000", "123456");
        assertEquals("单笔提现金额超过实时到账额度限制,到账时间以银行为准", BuyFixedTest.text(redeem, R.id.tv_redeem_current_tip));
        assertEquals(BuyCurrentTest.nextWorkday(), BuyFixedTest.text(redeem, R.id.tv_redeem_current_time));

        // Picking the fund account row switches the arrival date to today and hides the quota tip.
        select((Spinner) redeem.findViewById(R.id.sp_redeem_current_bank_list), "资金账户");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, BuyFixedTest.text(redeem, R.id.tv_redeem_current_time));
        assertEquals(View.GONE, redeem.findViewById(R.id.tv_redeem_current_tip).getVisibility());
        Intent sms = confirm(redeem);
        // exceedflag is 1 because the amount is over the quota, even though the money goes to the
        // fund account.
        assertEquals("1", ((DealParamsVO) sms.getSerializableExtra("paramsVO")).exceedflag);
        Intent result = submitCode(sms, null);
        assertEquals("您提现成功,预计" + today + "到账。", result.getStringExtra("resultText"));
        JSONObject account = account();
        // 20000 − 15000 = 5000 shares left; the balance of 5000 + 15000 = 20000 shows the money
        // reached the fund account at once.
        assertEquals(5000, account.getJSONObject("current").getDoubleValue("shares"), 0);
        assertEquals(20000, account.getDoubleValue("balance"), 0);
    }

    @Test
    public void moreThanTheHoldingIsRefused() {
        RedeemCurrentActivity redeem = open();
        // One cent over the 20000 holding is refused on the screen with a toast, and no SMS screen
        // starts.
        type(redeem, "20000.01", "123456");
        redeem.findViewById(R.id.btn_redeem_current_confirm).performClick();
        assertEquals("超出总金额", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(redeem).getNextStartedActivity());
    }
}
