/*
 * Tests buying fixed-term products through BuyFixedActivity, PasswordActivity and
 * BuyResultActivity, then compares the server's account afterwards. detail() fetches a product the
 * way its detail page does, and openBuy() starts the buy screen with it and waits for the card
 * list. type() sets the share count. pay() drives the password screen and returns the result
 * intent. Each buy test feeds the intent that the buy screen queued for PasswordActivity into
 * pay(). Expected figures assume 20000 in current shares, a fund account balance of 5000, and 1000
 * per share for SP001.
 */
package com.bridelia.pay.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bridelia.data.assets.AssetsFixItemVO;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.pay.DealParamsVO;
import com.bridelia.data.pay.FundFixedDetailVO;
import com.bridelia.data.pay.QueryHttpDelegate;
import com.bridelia.data.user.UserManager;
import com.bridelia.pay.R;
import com.bridelia.pay.assets.AssetsFixActivity;
import com.bridelia.pay.user.bank.BankOpenAccountActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying a fixed-term product: BuyFixedActivity as the detail page opens it, the trade password
 * screen, the result screen, and the server's state afterwards.
 */
public class BuyFixedTest extends BuyTestCase {

    /** What the product detail page puts in "detailVO": the parsed /fix/{code} reply. */
    static FundFixedDetailVO detail(String code) {
        // The reply arrives through a callback, so into(box) stores it in the box and await(box)
        // blocks for it before it is parsed.
        Object[] box = new Object[1];
        new QueryHttpDelegate().queryFixedProduct(code, into(box));
        return new FundFixedDetailVO(await(box));
    }

    /**
     * Only the card list is waited for; tests that need the voucher row wait for it separately,
     * since it appears later.
     */
    static BuyFixedActivity openBuy(String code) {
        Intent intent = new Intent();
        intent.putExtra("detailVO", detail(code));
        final BuyFixedActivity buy = start(BuyFixedActivity.class, intent);
        idleUntil(new Condition() {
            public boolean holds() {
                return ((Spinner) buy.findViewById(R.id.sp_buy_fixed_bank_list)).getAdapter() != null;
            }
        });
        return buy;
    }

    static void type(BuyFixedActivity buy, String count) {
        ((EditText) buy.findViewById(R.id.et_buy_fixed_count)).setText(count);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types the password(s) on the password screen and confirms; returns the result screen's intent. */
    public static Intent pay(Intent passwordIntent, String password, String fundPassword) {
        // The password screen is started from the intent the buy screen queued, so the
        // DealParamsVO it carries is the one the buy screen built.
        final PasswordActivity screen = start(PasswordActivity.class, passwordIntent);
        ((EditText) screen.findViewById(R.id.et_password_jiaoyi)).setText(password);
        // The second password field is filled only when a fund password is given, which is the
        // case for fund-account payments.
        if (fundPassword != null) {
            ((EditText) screen.findViewById(R.id.et_password_huachuang)).setText(fundPassword);
        }
        screen.findViewById(R.id.btn_password_confirm).performClick();
        final Intent[] result = new Intent[1];
        idleUntil(new Condition() {
            public boolean holds() {
                // getNextStartedActivity takes the intent from the queue, so calling pay() again
                // on a fresh screen for a retry does not return an earlier result.
                result[0] = shadowOf(screen).getNextStartedActivity();
                return result[0] != null;
            }
        });
        assertEquals(BuyResultActivity.class.getName(), result[0].getComponent().getClassName());
        return result[0];
    }

    @Test
    public void buysWithVoucherAndCurrentBalanceAndRollsOver() {
        BuyFixedActivity buy = openBuy("SP001");
        assertEquals("禾泰宝90天1期", text(buy, R.id.tv_buy_fixed_name));
        assertEquals(View.VISIBLE, buy.findViewById(R.id.rl_buy_fixed_balance_hb).getVisibility());
        assertEquals(View.VISIBLE, buy.findViewById(R.id.ll_buy_fixed_rollover_select).getVisibility());
        // The voucher row appears only once the user's vouchers load, and selecting from its
        // spinner before then would find no entries.
        idleUntil(new Condition() {
            public boolean holds() {
                return buy.findViewById(R.id.rl_buy_fixed_voucher).getVisibility() == View.VISIBLE;
            }
        });

        // Ten shares of SP001 cost 10,000.00.
        type(buy, "10");
        assertEquals("10,000.00元", text(buy, R.id.tv_buy_fixed_wait_pay));
        ((CheckBox) buy.findViewById(R.id.cb_buy_fixed_use_balance)).setChecked(true);
        buy.findViewById(R.id.tv_buy_fixed_use_voucher).performClick();
        select((Spinner) buy.findViewById(R.id.sp_buy_fixed_voucher_list), "50.0元");
        // Using both the 活宝 balance and the 50 voucher leaves 10000 − 50 = 9950 to be taken from
        // 活宝.
        assertEquals("9,950元", text(buy, R.id.tv_buy_fixed_balance_amount));
        ((RadioButton) buy.findViewById(R.id.rb_buy_fixed_rollover)).setChecked(true);
        buy.findViewById(R.id.tv_buy_fixed_agree).performClick();
        buy.findViewById(R.id.btn_buy_fixed_confirm).performClick();

        Intent password = next(buy, PasswordActivity.class);
        DealParamsVO deal = (DealParamsVO) password.getSerializableExtra("params");
        // Pay type "a" is what the buy screen sets for voucher plus current balance; the card pays
        // nothing here.
        assertEquals("a", deal.payType);
        assertEquals(50, deal.voucherAmount, 0);
        assertEquals(9950, deal.currentAmount, 0);

        Intent result = pay(password, "123456", null);
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertTrue(result.getStringExtra("resultText").startsWith("您购买的10,000元“禾泰”已成功提交"));

        JSONObject account = account();
        // 20000 − 9950 taken for the buy leaves 10050 shares. Voucher index 1 is the 50 voucher,
        // now marked used.
        assertEquals(10050, account.getJSONObject("current").getDoubleValue("shares"), 0);
        assertTrue(account.getJSONArray("vouchers").getJSONObject(1).getBooleanValue("used"));
        JSONArray positions = account.getJSONArray("positions");
        JSONObject bought = positions.getJSONObject(positions.size() - 1);
        assertEquals("SP001", bought.getString("code"));
        assertEquals(10000, bought.getDoubleValue("amount"), 0);
        // The new position is the last in the list, and a deferStatus of 2 is what choosing
        // rollover records.
        assertEquals(2, bought.getIntValue("deferStatus"));
        // The product's remaining amount is fetched again and checked after the 10000 sold, at
        // 2490000.
        assertEquals(2490000, detail("SP001").remainMoney, 0);
        // the fixed list shows all the bought shares rolling over (its row offers to stop)
        final AssetsFixActivity fixed = start(AssetsFixActivity.class, new Intent().putExtra("type", "6"));
        // fixItems is filled asynchronously once the fixed list loads, and a null value means it
        // has not arrived yet.
        idleUntil(new Condition() {
            public boolean holds() {
                return fixed.fixItems != null;
            }
        });
        AssetsFixItemVO row = fixed.fixItems.get(fixed.fixItems.size() - 1);
        assertEquals("SP001", row.fundCode);
        assertTrue(row.isRollover);
        assertEquals(10000, row.deferShare);
        // the assets summary the result screen refreshed
        idleUntil(new Condition() {
            public boolean holds() {
                // This waits for the summary to reflect the buy, because the income checked next
                // comes from the same refresh.
                return AssetsManager.getInstance().currentAssets.enableBalance == 10050;
            }
        });
        // the fixed holdings' income at their end: 150 and 0 held, 5.5% of 10000 for the 90 days bought
        assertEquals(285.62, AssetsManager.getInstance().fixedAssets.incomeBalance, 0.001);
    }

    @Test
    public void theRiskLineAndTheFirstBuyAreTheUsersOwn() {
        // the appraisal of U1001 (较高) covers the project's rank (中), that of U1003 (较低) does not
        assertEquals("该产品风险等级为中，符合您的风险承受能力。如有必要，请在官网重新测评风险", text(openBuy("PJA01"), R.id.tv_buy_fixed_risk));
        // firstBuy on HN005 is 1 for the default user and 0 for 13800000003, so the detail reply
        // is computed per logged-in user.
        assertEquals(1, detail("HN005").firstBuy);
        loginAs("13800000003");
        assertEquals("该产品风险等级为中，超出了您的风险承受能力。如有必要，请在官网重新测评风险", text(openBuy("PJA01"), R.id.tv_buy_fixed_risk));
        assertEquals(0, detail("HN005").firstBuy);
    }

    @Test
    public void fundAccountPaymentAsksBothPasswords() {
        BuyFixedActivity buy = openBuy("SP001");
        // Twenty-five shares cost 25000: all 20000 from 活宝, and the remaining 5000 from the fund
        // account, recorded as bankAmount.
        type(buy, "25");
        ((CheckBox) buy.findViewById(R.id.cb_buy_fixed_use_balance)).setChecked(true);
        select((Spinner) buy.findViewById(R.id.sp_buy_fixed_bank_list), "资金账户");
        buy.findViewById(R.id.cb_buy_fixed_agree).performClick();
        buy.findViewById(R.id.btn_buy_fixed_confirm).performClick();
        Intent password = next(buy, PasswordActivity.class);
        DealParamsVO deal = (DealParamsVO) password.getSerializableExtra("params");
        // Pay type "5" together with useTwoPassword makes the password screen ask for both the
        // trade and the fund password.
        assertEquals("5", deal.payType);
        assertTrue(deal.useTwoPassword);
        assertEquals(5000, deal.bankAmount, 0);

        // Each wrong password is reported with its own message, and neither attempt touches the
        // 20000 shares.
        Intent wrongTrade = pay(password, "000000", "888888");
        assertFalse(wrongTrade.getBooleanExtra("isSuccess", true));
        assertEquals("交易密码错误", wrongTrade.getStringExtra("message"));
        Intent wrongFund = pay(password, "123456", "000000");
        assertEquals("资金密码错误", wrongFund.getStringExtra("message"));
        assertEquals(20000, account().getJSONObject("current").getDoubleValue("shares"), 0);

        assertTrue(pay(password, "123456", "888888").getBooleanExtra("isSuccess", false));
        JSONObject account = account();
        // After the right pair, both sources are used up: 20000 − 20000 shares and 5000 − 5000
        // balance.
        assertEquals(0, account.getJSONObject("current").getDoubleValue("shares"), 0);
        assertEquals(0, account.getDoubleValue("balance"), 0);
    }

    @Test
    public void theCardLimitHoldsForTheCardPartOnly() {
        // 510 shares: 20000 from 活宝, 490000 by the ICBC card whose single limit is 500000
        BuyFixedActivity buy = openBuy("SP001");
        type(buy, "510");
        ((CheckBox) buy.findViewById(R.id.cb_buy_fixed_use_balance)).setChecked(true);
        buy.findViewById(R.id.cb_buy_fixed_agree).performClick();
        buy.findViewById(R.id.btn_buy_fixed_confirm).performClick();
        DealParamsVO deal = (DealParamsVO) next(buy, PasswordActivity.class).getSerializableExtra("params");
        // The card's single limit of 500000 is checked against the 490000 card part, not against
        // the 510000 total, so the buy proceeds.
        assertEquals(490000, deal.bankAmount, 0);
    }

    @Test
    public void secondPasswordFieldShowsOnlyWhenNeeded() {
        BuyFixedActivity buy = openBuy("SP001");
        type(buy, "1");
        buy.findViewById(R.id.cb_buy_fixed_agree).performClick();
        buy.findViewById(R.id.btn_buy_fixed_confirm).performClick();
        PasswordActivity screen = start(PasswordActivity.class, next(buy, PasswordActivity.class));
        assertEquals(View.GONE, screen.findViewById(R.id.et_password_huachuang).getVisibility());
        assertEquals("请输入交易密码", ((EditText) screen.findViewById(R.id.et_password_jiaoyi)).getHint().toString());
        // With a card-only payment of one share, the screen shows a single trade password field
        // and the 1,000.00 bank amount.
        assertTrue(text(screen, R.id.tv_bank_amount).startsWith("工商银行：1,000.00元"));
        // Confirming with an empty password is refused by a toast, without contacting the server.
        screen.findViewById(R.id.btn_password_confirm).performClick();
        assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void amountsOutsideTheProductsRulesAreRefused() {
        BuyFixedActivity project = openBuy("PJA01");
        // The agree box is ticked first, so the refusals below come from the amount rules.
        project.findViewById(R.id.cb_buy_fixed_agree).performClick();
        type(project, "3");
        project.findViewById(R.id.btn_buy_fixed_confirm).performClick();
        // Three shares is under PJA01's minimum.
        assertEquals("小于最小购买份数", ShadowToast.getTextOfLatestToast());
        type(project, "1001");
        // 1001 shares exceeds what PJA01 has left, so the pay text shows the overrun as soon as it
        // is typed, before confirm.
        assertEquals("购买份数超限", text(project, R.id.tv_buy_fixed_wait_pay));
        project.findViewById(R.id.btn_buy_fixed_confirm).performClick();
        assertEquals("已超出剩余份数", ShadowToast.getTextOfLatestToast());
        // Clicking agree again unticks it, so a valid 5 shares is refused for the missing
        // agreement.
        project.findViewById(R.id.cb_buy_fixed_agree).performClick();
        type(project, "5");
        project.findViewById(R.id.btn_buy_fixed_confirm).performClick();
        assertEquals("请勾选并阅读认购协议 ", ShadowToast.getTextOfLatestToast());

        BuyFixedActivity honor = openBuy("HN001");
        honor.findViewById(R.id.cb_buy_fixed_agree).performClick();
        type(honor, "1500");
        honor.findViewById(R.id.btn_buy_fixed_confirm).performClick();
        // HN001 must be bought in multiples of 1000, and 1500 is not one.
        assertEquals("请输入1000.0的倍数", ShadowToast.getTextOfLatestToast());

        BuyFixedActivity p2p = openBuy("P2P01");
        p2p.findViewById(R.id.cb_buy_fixed_agree).performClick();
        // 250100 exceeds P2P01's allowed amount, and no screen is started for it.
        type(p2p, "250100");
        p2p.findViewById(R.id.btn_buy_fixed_confirm).performClick();
        assertEquals("购买金额超限", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(p2p).getNextStartedActivity());
    }

    @Test
    public void serverRefusesAVoucherBelowItsMinimumAmount() {
        BuyFixedActivity buy = openBuy("SP001");
        idleUntil(new Condition() {
            public boolean holds() {
                return buy.findViewById(R.id.rl_buy_fixed_voucher).getVisibility() == View.VISIBLE;
            }
        });
        // One share is 1000, well under the voucher's 10000 minimum. The client lets it through as
        // pay type "8", and only the server refuses.
        type(buy, "1");
        ((CheckBox) buy.findViewById(R.id.cb_buy_fixed_use_voucher)).setChecked(true);
        select((Spinner) buy.findViewById(R.id.sp_buy_fixed_voucher_list), "50.0元");
        buy.findViewById(R.id.cb_buy_fixed_agree).performClick();
        buy.findViewById(R.id.btn_buy_fixed_confirm).performClick();
        Intent password = next(buy, PasswordActivity.class);
        assertEquals("8", ((DealParamsVO) password.getSerializableExtra("params")).payType);

        Intent result = pay(password, "123456", null);
        assertEquals("购买金额未满10000元，不能使用该红包", result.getStringExtra("message"));
        // The refused buy leaves the voucher at index 1 unused.
        assertFalse(account().getJSONArray("vouchers").getJSONObject(1).getBooleanValue("used"));
    }

    @Test
    public void productOpenedByCodeLoadsBeforeItCanBeBought() {
        Intent intent = new Intent();
        intent.putExtra("code", "HN001");
        // Opening with only a code makes the screen fetch the product itself, so fields stay inert
        // until it arrives.
        final BuyFixedActivity buy = start(BuyFixedActivity.class, intent);
        // typing while the product is still on its way is ignored
        type(buy, "1000");
        buy.findViewById(R.id.btn_buy_fixed_confirm).performClick();
        assertEquals(null, shadowOf(buy).getNextStartedActivity());
        idleUntil(new Condition() {
            public boolean holds() {
                return "荣耀理财1号".equals(text(buy, R.id.tv_buy_fixed_name));
            }
        });
        assertEquals("募集期内可购买，募集结束次日起息", text(buy, R.id.tv_buy_fixed_buy_tip));
        type(buy, "2000");
        assertEquals("2,000.00元", text(buy, R.id.tv_buy_fixed_wait_pay));
    }

    @Test
    public void backingOutOfAccountOpeningStaysOnTheBuyScreen() {
        // 13800000002 is sent to account opening as the screen sets up; pausing and resuming must
        // not send them there a second time.
        loginAs("13800000002");
        ActivityController<BuyFixedActivity> screen = Robolectric.buildActivity(BuyFixedActivity.class,
                new Intent().putExtra("code", "HN001")).setup();
        // The next call is expected to find the queued account-opening intent and take it from the
        // queue, so the check after resume sees only new starts.
        next(screen.get(), BankOpenAccountActivity.class);
        screen.pause().resume();
        assertEquals(null, shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void aClosedScreensCardListNoLongerFollowsTheUser() {
        ActivityController<BuyFixedActivity> screen = Robolectric.buildActivity(BuyFixedActivity.class,
                new Intent().putExtra("detailVO", detail("SP001"))).setup();
        final Spinner cards = (Spinner) screen.get().findViewById(R.id.sp_buy_fixed_bank_list);
        idleUntil(new Condition() {
            public boolean holds() {
                return cards.getAdapter() != null;
            }
        });
        // After destroy, logging out must leave this spinner's adapter in place, meaning the
        // destroyed screen no longer reacts to user changes.
        screen.pause().stop().destroy();
        UserManager.getInstance().logout();
        assertTrue(cards.getAdapter() != null);
    }
}
