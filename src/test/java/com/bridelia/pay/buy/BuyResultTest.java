/*
 * Drives BuyResultActivity with hand-built intents and checks which panel it shows and where each
 * button leads, reading started intents through BuyTestCase.next. The extras choose the screen's
 * content: isSuccess picks the panel, resultText or message fills it, and type picks the retry
 * target. Type 9 sends retry to RedeemCurrentActivity, type 6 to BuyFixedActivity, and with no
 * type retry only finishes the screen.
 */
package com.bridelia.pay.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;

import org.junit.Test;

/**
 * The trade result screen as the trade screens open it: its buttons go to the assets tab, close to the
 * main screen, or retry the screen the trade came from.
 */
public class BuyResultTest extends BuyTestCase {

    @Test
    public void successGoesToTheAssetsTabOrCloses() {
        // Success case: resultText must appear verbatim in the success panel, and the fail panel
        // must be gone.
        Intent intent = new Intent();
        intent.putExtra("isSuccess", true);
        intent.putExtra("resultText", "您购买的1,000元“禾泰”已成功提交！");
        intent.putExtra("type", "6");
        BuyResultActivity result = start(BuyResultActivity.class, intent);
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_buy_result_success).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.ll_buy_result_fail).getVisibility());
        assertEquals("您购买的1,000元“禾泰”已成功提交！", BuyFixedTest.text(result, R.id.tv_buy_result_success_content));
        // The action bar's return button is invisible, so the user leaves only through the two
        // success buttons.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.btn_actionbar_return).getVisibility());

        result.findViewById(R.id.btn_buy_success_goto_assets).performClick();
        // A -1 default makes a missing tab extra fail the check instead of passing as tab 0.
        assertEquals(MainActivity.TAB_ASSETS, next(result, MainActivity.class).getIntExtra(MainActivity.EXTRA_MAIN_TAB, -1));
        result.findViewById(R.id.btn_buy_success_close).performClick();
        Intent main = next(result, MainActivity.class);
        // Close goes to tab 0 with FLAG_ACTIVITY_CLEAR_TOP, so an already running main screen
        // comes to the front and the screens above it are dropped.
        assertEquals(0, main.getIntExtra(MainActivity.EXTRA_MAIN_TAB, -1));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void failureRetriesTheScreenItCameFrom() {
        Intent intent = new Intent();
        intent.putExtra("isSuccess", false);
        intent.putExtra("message", "验证码错误");
        intent.putExtra("type", "9");
        BuyResultActivity result = start(BuyResultActivity.class, intent);
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_buy_result_fail).getVisibility());
        assertEquals("验证码错误", BuyFixedTest.text(result, R.id.tv_buy_result_fail_content));
        assertEquals("重新提现", BuyFixedTest.text(result, R.id.btn_buy_result_re_buy));
        result.findViewById(R.id.btn_buy_result_re_buy).performClick();
        // Type 9 makes retry reopen RedeemCurrentActivity with isRebuy set.
        assertTrue(next(result, RedeemCurrentActivity.class).getBooleanExtra("isRebuy", false));

        // The same intent is reused, so isSuccess false and the message carry over and only the
        // type changes; type 6 gives the button another label and a BuyFixedActivity target.
        intent.putExtra("type", "6");
        result = start(BuyResultActivity.class, intent);
        assertEquals("重新购买", BuyFixedTest.text(result, R.id.btn_buy_result_re_buy));
        result.findViewById(R.id.btn_buy_result_re_buy).performClick();
        next(result, BuyFixedActivity.class);
        result.findViewById(R.id.btn_buy_fial_close).performClick();
        assertEquals(0, next(result, MainActivity.class).getIntExtra(MainActivity.EXTRA_MAIN_TAB, -1));

        // a result without a screen to retry goes back
        intent.removeExtra("type");
        result = start(BuyResultActivity.class, intent);
        result.findViewById(R.id.btn_buy_result_re_buy).performClick();
        // Without a type the retry click starts nothing and finishes the result screen.
        assertEquals(null, shadowOf(result).getNextStartedActivity());
        assertTrue(result.isFinishing());
    }
}
