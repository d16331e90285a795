package com.bridelia.pay.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.pay.DealParamsVO;
import com.bridelia.data.pay.FundFixedDetailVO;
import com.bridelia.data.pay.QueryHttpDelegate;
import com.bridelia.pay.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying a fixed-term product: BuyFixedActivity as the detail page opens it, the trade password
 * screen, the result screen, and the server's state afterwards.
 */
public class BuyFixedTest extends BuyTestCase {

    /** What the product detail page puts in "detailVO": the parsed /fix/{code} reply. */
    static FundFixedDetailVO detail(String code) {
        Object[] box = new Object[1];
        new QueryHttpDelegate().queryFixedProduct(code, into(box));
        return new FundFixedDetailVO(await(box));
    }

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

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types the password(s) on the password screen and confirms; returns the result screen's intent. */
    static Intent pay(Intent passwordIntent, String password, String fundPassword) {
        final PasswordActivity screen = start(PasswordActivity.class, passwordIntent);
        ((EditText) screen.findViewById(R.id.et_password_jiaoyi)).setText(password);
        if (fundPassword != null) {
            ((EditText) screen.findViewById(R.id.et_password_huachuang)).setText(fundPassword);
        }
        screen.findViewById(R.id.btn_password_confirm).performClick();
        final Intent[] result = new Intent[1];
        idleUntil(new Condition() {
            public boolean holds() {
                result[0] = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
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
        idleUntil(new Condition() {
            public boolean holds() {
                return buy.findViewById(R.id.rl_buy_fixed_voucher).getVisibility() == View.VISIBLE;
            }
        });

        type(buy, "10");
        assertEquals("10,000.00元", text(buy, R.id.tv_buy_fixed_wait_pay));
        ((CheckBox) buy.findViewById(R.id.cb_buy_fixed_use_balance)).setChecked(true);
        buy.findViewById(R.id.tv_buy_fixed_use_voucher).performClick();
        select((Spinner) buy.findViewById(R.id.sp_buy_fixed_voucher_list), "50.0元");
        assertEquals("9,950元", text(buy, R.id.tv_buy_fixed_balance_amount));
        ((android.widget.RadioButton) buy.findViewById(R.id.rb_buy_fixed_rollover)).setChecked(true);
        buy.findViewById(R.id.tv_buy_fixed_agree).performClick();
        buy.findViewById(R.id.btn_buy_fixed_confirm).performClick();

        Intent password = next(buy, PasswordActivity.class);
        DealParamsVO deal = (DealParamsVO) password.getSerializableExtra("params");
        assertEquals("a", deal.payType);
        assertEquals(50, deal.voucherAmount, 0);
        assertEquals(9950, deal.currentAmount, 0);

        Intent result = pay(password, "123456", null);
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertTrue(result.getStringExtra("resultText").startsWith("您购买的10,000元“禾泰”已成功提交"));

        JSONObject account = account();
        assertEquals(10050, account.getJSONObject("current").getDoubleValue("shares"), 0);
        assertTrue(account.getJSONArray("vouchers").getJSONObject(1).getBooleanValue("used"));
        JSONArray positions = account.getJSONArray("positions");
        JSONObject bought = positions.getJSONObject(positions.size() - 1);
        assertEquals("SP001", bought.getString("code"));
        assertEquals(10000, bought.getDoubleValue("amount"), 0);
        assertEquals(2, bought.getIntValue("deferStatus"));
        assertEquals(2490000, detail("SP001").remainMoney, 0);
        // the assets summary the result screen refreshed
        idleUntil(new Condition() {
            public boolean holds() {
                return AssetsManager.getInstance().currentAssets.enableBalance == 10050;
            }
        });
    }
}
