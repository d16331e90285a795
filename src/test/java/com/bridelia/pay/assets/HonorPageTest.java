/*
 * Drives the web-view holdings pages for honor and private products by calling the activity's
 * "payapp" bridge directly, with the holding JSON the page's script would get from the server.
 * serverGet reads holdings as the logged-in user, and webGet replays a web-view request with the
 * app's cookies. A redemption runs from gotoPrebook through AssetsHonorRedemptionActivity and
 * AssetsPasswordActivity to BuyResultActivity. The holding's frozenAmount on the server shows the
 * effect of a redemption, and gotoCancel undoes it. The other bridge calls open the buying and
 * income screens, which are checked through their intent extras.
 */
package com.bridelia.pay.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.user.UserManager;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.buy.BuyFixedActivity;
import com.bridelia.pay.buy.BuyFixedTest;
import com.bridelia.pay.buy.BuyResultActivity;
import com.bridelia.pay.buy.PasswordActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The honor and private holdings pages (AssetsListWebViewActivity). The page's script calls the
 * bridge the activity registers as "payapp"; the tests call it as the script would, with the holdings
 * the page lists: redeem (AssetsHonorRedemptionActivity, then AssetsPasswordActivity with the expected
 * income), cancel a pending redemption, buy more, view the income.
 */
public class HonorPageTest extends AssetsTestCase {

    /**
     * Opens the tab, waits for it to load, clicks the given row (honor or private in these tests),
     * and builds the web-view activity from the intent that row sent.
     */
    static AssetsListWebViewActivity openFromTab(int rowId) {
        MainActivity main = openAssetsTab();
        AssetsTabTest.idleUntilLoaded();
        main.findViewById(rowId).performClick();
        return start(AssetsListWebViewActivity.class, nextStarted(main, AssetsListWebViewActivity.class));
    }

    static AssetsListWebViewActivity.JavascriptInterface bridge(AssetsListWebViewActivity page) {
        WebView web = (WebView) page.findViewById(R.id.detail_webview_view);
        // The shadow web view keeps each interface under the name it was added with, so this
        // returns the very object the page's script calls as payapp.
        return (AssetsListWebViewActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("payapp");
    }

    /** A GET as the page's web view sends it: with the cookies the app set for the URL. */
    static String webGet(String url) {
        // CookieManager's cookies for the URL become the Cookie header. When there are none,
        // getCookie returns null and no header is sent.
        return get(url, CookieManager.getInstance().getCookie(url));
    }

    /** The honor holding the page lists (as its script gets it from the server). */
    static JSONObject honorHolding() throws Exception {
        // The first entry of the data array is the honor holding these tests redeem and cancel;
        // its relateCode is PS3.
        return serverGet("/api/user/honor/position", "").getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void aHoldingIsRedeemedWithItsExpectedIncomeAndTheRedemptionCancelled() throws Exception {
        loginAs("13800000001");
        AssetsListWebViewActivity page = openFromTab(R.id.tr_assets_honor);
        // The loaded URL ends in an empty query, so nothing in it names the user. The cookie test
        // below checks how the page's requests identify the user instead.
        assertEquals("http://127.0.0.1:18931/web/assets/honor?",
                shadowOf((WebView) page.findViewById(R.id.detail_webview_view)).getLastLoadedUrl());
        assertEquals("理财分享", text(page, R.id.tv_actionbar_title));

        // The holding goes to the bridge as a JSON string, as the script would pass it. The
        // redemption screen opens with the whole 5000 shares prefilled.
        bridge(page).gotoPrebook(honorHolding().toString());
        AssetsHonorRedemptionActivity redeem = start(AssetsHonorRedemptionActivity.class,
                nextStarted(page, AssetsHonorRedemptionActivity.class));
        assertEquals("荣耀理财5号", text(redeem, R.id.tv_order_redeem_product_name));
        assertEquals("5,000份", text(redeem, R.id.tv_order_redeem_balance));
        assertEquals("5000", text(redeem, R.id.et_order_redeem_amount));
        // a part redemption must leave the product's minimum
        ((EditText) redeem.findViewById(R.id.et_order_redeem_amount)).setText("4500");
        // Redeeming 4500 of 5000 would leave 500, under the 1000 minimum, so the toast refuses it.
        // Redeeming 2000 leaves 3000, so it goes on to the password screen.
        redeem.findViewById(R.id.btn_order_redeem_confirm).performClick();
        assertEquals("部分赎回需保留1000.0元持仓", ShadowToast.getTextOfLatestToast());
        ((EditText) redeem.findViewById(R.id.et_order_redeem_amount)).setText("2000");
        redeem.findViewById(R.id.btn_order_redeem_confirm).performClick();
        // The password screen names the holding by its relateCode.
        Intent confirmIntent = nextStarted(redeem, AssetsPasswordActivity.class);
        assertEquals("PS3", confirmIntent.getStringExtra("relateCode"));

        final AssetsPasswordActivity confirm = start(AssetsPasswordActivity.class, confirmIntent);
        // The income row turns visible once its figure is in, so the test waits for that instead
        // of a fixed time.
        idleUntil(new Condition() {
            public boolean holds() {
                return confirm.profitContainer.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("2000份", text(confirm, R.id.tv_assets_pws_amount));
        // the holding's income 60.00 for 5000 shares: 24.00 for 2000
        assertEquals("24.00份", text(confirm, R.id.tv_assets_pws_profit));
        ((EditText) confirm.findViewById(R.id.et_assets_password_jiaoyi)).setText("123456");
        confirm.findViewById(R.id.btn_assets_password_confirm).performClick();
        Intent result = awaitStarted(confirm, BuyResultActivity.class);
        // The correct password comes back on BuyResultActivity as a success of type 14, and the
        // server now counts the 2000 redeemed shares as frozen.
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertEquals("14", result.getStringExtra("type"));
        assertEquals(2000, honorHolding().getDouble("frozenAmount"), 0.001);
        // the fixed list's tip counts the redeemed shares; the summary has their money in transit
        AssetsManager.getInstance().reset();
        assertEquals("您当前持有的定期产品，0份冻结，2,000份已提/转让。",
                text(AssetsFixTest.openFromTab(R.id.tr_assets_fixed), R.id.tv_assets_fix_take_wine_tip));
        assertEquals(2000, AssetsManager.getInstance().redeemTransitAmount, 0.001);

        // Cancelling by relateCode unfreezes the shares and brings frozenAmount back to 0. A
        // second cancel finds nothing to cancel and fails with a message.
        bridge(page).gotoCancel("PS3");
        Intent cancelled = awaitStarted(page, BuyResultActivity.class);
        assertTrue(cancelled.getBooleanExtra("isSuccess", false));
        assertEquals(0, honorHolding().getDouble("frozenAmount"), 0.001);
        bridge(page).gotoCancel("PS3");
        Intent nothing = awaitStarted(page, BuyResultActivity.class);
        assertFalse(nothing.getBooleanExtra("isSuccess", true));
        assertEquals("没有可撤销的赎回申请", nothing.getStringExtra("message"));
    }

    @Test
    public void theHonorPagesHoldingsQueryFindsTheUserByTheAppsCookies() throws Exception {
        loginAs("13800000001");
        // what a login does for the web pages
        UserManager.getInstance().syncCookies(true);
        openFromTab(R.id.tr_assets_honor);
        // the page's script asks for the holdings with its own query, which names no user
        JSONObject holdings = new JSONObject(webGet("http://127.0.0.1:18931/api/user/honor/position"));
        assertEquals(0, holdings.getJSONObject("message").getInt("code"));
        assertEquals("PS3", holdings.getJSONArray("data").getJSONObject(0).getString("relateCode"));
    }

    @Test
    public void theHonorPageLeadsToBuyingMoreAndToTheIncome() {
        loginAs("13800000001");
        AssetsListWebViewActivity page = openFromTab(R.id.tr_assets_honor);
        // gotoBuy passes the product code on as the buy screen's code extra. gotoProfit opens the
        // income list for that fund, with profitType J0,J1,J2.
        bridge(page).gotoBuy("HN001");
        assertEquals("HN001", nextStarted(page, BuyFixedActivity.class).getStringExtra("code"));
        bridge(page).gotoProfit("HN005");
        Intent income = nextStarted(page, TradingCurrentActivity.class);
        assertEquals("J0,J1,J2", income.getStringExtra("profitType"));
        assertEquals("HN005", income.getStringExtra("cashFundCode"));
    }

    @Test
    public void aHoldingOfAnAllocationProductIsRedeemedWithoutItsIncome() throws Exception {
        loginAs("13800000001");
        AssetsListWebViewActivity page = openFromTab(R.id.tr_assets_honor);
        bridge(page).gotoBuy("HN001");
        final BuyFixedActivity buy = start(BuyFixedActivity.class, nextStarted(page, BuyFixedActivity.class));
        // Waits for both the bank list and the product name, so the buy screen has loaded before
        // its form is filled in.
        idleUntil(new Condition() {
            public boolean holds() {
                return ((Spinner) buy.findViewById(R.id.sp_buy_fixed_bank_list)).getAdapter() != null
                        && "荣耀理财1号".equals(text(buy, R.id.tv_buy_fixed_name));
            }
        });
        ((EditText) buy.findViewById(R.id.et_buy_fixed_count)).setText("1000");
        buy.findViewById(R.id.cb_buy_fixed_agree).performClick();
        buy.findViewById(R.id.btn_buy_fixed_confirm).performClick();
        // pay completes the purchase through the password screen. Its result must report success
        // before the new holding can be redeemed below.
        assertTrue(BuyFixedTest.pay(nextStarted(buy, PasswordActivity.class), "123456", null).getBooleanExtra("isSuccess", false));

        // HN001 is an allocation (分级) product: its redemption asks no income
        bridge(page).gotoPrebook(serverGet("/api/user/honor/position", "").getJSONArray("data").getJSONObject(1).toString());
        // After the purchase, the new HN001 holding is the second entry, and the name check
        // confirms that the right holding was passed.
        AssetsHonorRedemptionActivity redeem = start(AssetsHonorRedemptionActivity.class,
                nextStarted(page, AssetsHonorRedemptionActivity.class));
        assertEquals("荣耀理财1号", text(redeem, R.id.tv_order_redeem_product_name));
        redeem.findViewById(R.id.btn_order_redeem_confirm).performClick();
        // Confirming the prefilled amount sends showProfit false for this product.
        assertFalse(nextStarted(redeem, AssetsPasswordActivity.class).getBooleanExtra("showProfit", true));
    }

    @Test
    public void aWrongPasswordLeavesTheHoldingUntouched() throws Exception {
        loginAs("13800000001");
        // The password screen is started directly with the extras the redemption screen sends: the
        // shares, the holding's relateCode and showProfit.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AssetsPasswordActivity.class);
        intent.putExtra("occurShare", "5000");
        intent.putExtra("relateCode", "PS3");
        intent.putExtra("showProfit", true);
        final AssetsPasswordActivity confirm = start(AssetsPasswordActivity.class, intent);
        idleUntil(new Condition() {
            public boolean holds() {
                return confirm.profitContainer.getVisibility() == View.VISIBLE;
            }
        });
        ((EditText) confirm.findViewById(R.id.et_assets_password_jiaoyi)).setText("654321");
        // A wrong password reaches the result screen with an error message, and the holding's
        // frozenAmount stays 0.
        confirm.findViewById(R.id.btn_assets_password_confirm).performClick();
        Intent result = awaitStarted(confirm, BuyResultActivity.class);
        assertEquals("交易密码错误", result.getStringExtra("message"));
        assertEquals(0, honorHolding().getDouble("frozenAmount"), 0.001);
    }

    @Test
    public void thePrivatePageListsTheUsersPrivateHoldingsAndItsButtonShowsThePrivateIncome() throws Exception {
        // This user holds private products. The cookies are synced before opening the page because
        // the page's own request carries no user in its URL.
        loginAs("13800000003");
        UserManager.getInstance().syncCookies(true);
        AssetsListWebViewActivity page = openFromTab(R.id.tr_assets_private);
        WebView web = (WebView) page.findViewById(R.id.detail_webview_view);
        assertEquals("http://127.0.0.1:18931/web/assets/private?", shadowOf(web).getLastLoadedUrl());
        // Fetching the loaded URL with the app's cookies returns HTML that lists this user's
        // private holding with its amount and income.
        assertTrue(webGet(shadowOf(web).getLastLoadedUrl()).contains("<p>私募优选1号 持有50000.00元 收益960.00元</p>"));
        assertEquals("私募优选", text(page, R.id.tv_actionbar_title));
        // The action bar's right button opens the income list with profitType H0.
        page.findViewById(R.id.btn_action_bar_right).performClick();
        assertEquals("H0", nextStarted(page, TradingCurrentActivity.class).getStringExtra("profitType"));
    }
}
