/*
 * Checks the detail screens that product list rows open, and the page bridge each of them exposes.
 * openRow clicks a row, takes the intent the main screen started and builds that screen from it.
 * assertPage then checks the URL the web view loaded against webAppUrl plus a path. It also
 * fetches that page from the server and looks for the expected window.payapp call. waitForDetail
 * polls until productItem holds a FundFixedDetailVO, which marks the server's detail answer as
 * applied. Bridge calls made through callBridge are then checked by the intents they start or by
 * the share content the share service holds afterwards.
 */
package com.bridelia.pay.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bridelia.data.pay.FundFixedDetailVO;
import com.bridelia.data.pay.ProductItemVO;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.buy.BuyCurrentActivity;
import com.bridelia.pay.buy.BuyFixedActivity;
import com.bridelia.pay.user.UserLoginActivity;
import com.bridelia.pay.user.bank.BankOpenAccountActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The detail screens the list rows open: each loads its page from webAppUrl and its detail from
 * the server, and answers the page's bridge calls (buy, profit, explanation, share).
 */
public class ProductDetailTest extends ProductTestSupport {

    /** Opens the detail screen a list row starts, as the system would start it. */
    static <T extends android.app.Activity> T openRow(MainActivity main, PullToRefreshListView list, int index, Class<T> screen) {
        // clickRow passes position index + 1 because of the list's header; the intent the main
        // screen started is the one used to build the detail screen.
        clickRow(list, index);
        Intent intent = started(main, screen);
        // Every list row tested here opens its detail with type "current", whatever the screen
        // class.
        assertEquals("current", intent.getStringExtra("type"));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Asserts the screen loaded webAppUrl + path and that the server serves that page with the given bridge call. */
    static void assertPage(android.app.Activity screen, String path, String bridgeCall) {
        String url = loadedUrl(screen);
        assertEquals(webAppUrl() + path, url);
        // fetch percent-encodes non-ASCII characters first; page[0] is the HTTP status and page[1]
        // the body.
        Object[] page = fetch(url);
        assertEquals(200, page[0]);
        // The body is also the failure message, so a mismatch prints the page the server served.
        assertTrue((String) page[1], ((String) page[1]).contains("window.payapp." + bridgeCall));
    }

    static void waitForDetail(final ProductDetailActivity screen) {
        idleUntil(new Condition() {
            public boolean holds() {
                // Until the server's detail answer is applied, productItem holds another type or
                // nothing, so this waits for that answer and not just for the screen.
                return screen.productItem instanceof FundFixedDetailVO;
            }
        });
    }

    static FixedDetailActivity openFixedByCode(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FixedDetailActivity.class).putExtra("code", code);
        // An intent with only a code gives the screen no list item, so it must fetch the detail
        // before the test can use it.
        FixedDetailActivity screen = Robolectric.buildActivity(FixedDetailActivity.class, intent).setup().get();
        waitForDetail(screen);
        return screen;
    }

    static UMSocialService shareService() {
        // The tests read the share texts and the open count from the service returned here, after
        // a screen has shared.
        return com.umeng.socialize.controller.s.a("com.bridelia.pay", RequestType.SOCIAL);
    }

    @Test
    public void licaiRowsOpenTheirDetailPages() {
        MainActivity main = startMain();
        PullToRefreshListView honor = waitForList(main, 0, 8);
        HonorDetailActivity honorDetail = openRow(main, honor, 0, HonorDetailActivity.class);
        // Honor rows load /honor/detail/<code> with type=AndroidApp, and their page offers
        // buyProjectFunc().
        assertPage(honorDetail, "/honor/detail/HN001?type=AndroidApp", "buyProjectFunc()");
        assertEquals("荣耀理财1号 HN001", title(honorDetail, R.id.ab_base_detail));
        waitForDetail(honorDetail);
        assertEquals("honor", honorDetail.productItem.listType);

        ((ViewPager) main.findViewById(R.id.vp_licai)).setCurrentItem(1);
        PullToRefreshListView spirit = waitForList(main, 1, 9);
        FixedDetailActivity fixed = openRow(main, spirit, 1, FixedDetailActivity.class);
        // The fixed product's served page is checked for showAppAlert(0) rather than a buy call.
        assertPage(fixed, "/detail/SP001?type=AndroidApp", "showAppAlert(0)");
        assertEquals("禾泰•禾泰宝90天1期", title(fixed, R.id.ab_base_detail));
        waitForDetail(fixed);

        // Row 0 of the spirit list is the current fund; its path carries both the code SPC01 and
        // the company HT.
        CurrentDetailActivity current = openRow(main, spirit, 0, CurrentDetailActivity.class);
        assertPage(current, "/unfixdetail/SPC01/HT?type=AndroidApp", "buyProjectFunc()");
        assertEquals("禾泰•金汇活宝", title(current, R.id.ab_fund_current_detail));
    }

    @Test
    public void touziAndTransferRowsOpenTheirDetailPages() {
        MainActivity main = startMain();
        waitForList(main, 0, 8);
        selectTab(main, MainActivity.TAB_TOUZI);
        // The first 投资 list shows 4 rows before the second page of the pager is selected.
        waitForList(main, 0, 4);
        ((ViewPager) main.findViewById(R.id.vp_touzi)).setCurrentItem(1);
        P2PDetailActivity p2p = openRow(main, waitForList(main, 1, 7), 0, P2PDetailActivity.class);
        assertPage(p2p, "/p2p/detail/P2P01?type=AndroidApp", "buyProjectFunc()");
        waitForDetail(p2p);
        assertEquals("小微贷 P2P01", title(p2p, R.id.ab_base_detail));

        selectTab(main, MainActivity.TAB_TRANSFER);
        TransferProductDetailActivity transfer = openRow(main, waitForList(main, 0, 3), 0, TransferProductDetailActivity.class);
        String url = loadedUrl(transfer);
        // Transfer URLs carry the offer's fields as query parameters; remainCycle depends on the
        // clock, so only the fixed start and end are compared.
        assertTrue(url, url.startsWith(webAppUrl() + "/transfer/detail/PJB02?rateYear=7.50&remainCycle="));
        assertTrue(url, url.contains("&eachPrice=1002.5&") && url.endsWith("&clientId=100001&status=1"));
        assertEquals(200, fetch(url)[0]);
        assertEquals("银杏债B-2期", title(transfer, R.id.ab_base_detail));
        // no detail query and no share for transfer offers
        idle();
        // After idling, productItem is still no FundFixedDetailVO, which shows no detail was
        // fetched for the offer.
        assertTrue(!(transfer.productItem instanceof FundFixedDetailVO));
        assertEquals(View.INVISIBLE, transfer.findViewById(R.id.btn_action_bar_right).getVisibility());
        // an offer has no explanations to open
        callBridge(transfer, "showAppAlert", 0);
        // showAppAlert(0) on an offer queues no intent, so getNextStartedActivity gives null.
        assertNull(shadowOf(transfer).getNextStartedActivity());
    }

    @Test
    public void buyFromThePageChecksLoginThenAccountThenOpensTheBuyScreen() {
        FixedDetailActivity fixed = openFixedByCode("SP001");
        // On a fixed product, calculateProfitFunc starts no screen.
        callBridge(fixed, "calculateProfitFunc");
        assertNull(shadowOf(fixed).getNextStartedActivity());

        callBridge(fixed, "buyProjectFunc");
        Intent login = started(fixed, UserLoginActivity.class);
        // Without a login, buy starts UserLoginActivity and passes requestCode 1 as an extra.
        assertEquals(1, login.getIntExtra("requestCode", 0));

        // This account is logged in but has no bank account, so buy leads to
        // BankOpenAccountActivity; the next account has one and reaches the buy screen.
        loginAs("13800000002");
        callBridge(fixed, "buyProjectFunc");
        started(fixed, BankOpenAccountActivity.class);

        loginAs("13800000001");
        callBridge(fixed, "buyProjectFunc");
        // The buy screen receives the product as the Serializable "detailVO", keeping the code and
        // the spirit list type.
        ProductItemVO detail = (ProductItemVO) started(fixed, BuyFixedActivity.class).getSerializableExtra("detailVO");
        assertEquals("SP001", detail.code);
        assertEquals("spirit", detail.listType);
    }

    @Test
    public void currentFundPageBuysAfterLogin() {
        MainActivity main = startMain();
        waitForList(main, 0, 8);
        ((ViewPager) main.findViewById(R.id.vp_licai)).setCurrentItem(1);
        CurrentDetailActivity current = openRow(main, waitForList(main, 1, 9), 0, CurrentDetailActivity.class);
        callBridge(current, "calculateProfitFunc");
        callBridge(current, "buyProjectFunc");
        Intent login = started(current, UserLoginActivity.class);

        loginAs("13800000001");
        // Returning RESULT_OK for the login intent resumes the buy, without a second
        // buyProjectFunc call.
        shadowOf(current).receiveResult(login, android.app.Activity.RESULT_OK, login);
        Intent buy = started(current, BuyCurrentActivity.class);
        assertEquals("SPC01", buy.getStringExtra("code"));
        assertEquals("HT", buy.getStringExtra("company"));
        // The fund name has no company prefix here, unlike the screen title "禾泰•金汇活宝".
        assertEquals("金汇活宝", buy.getStringExtra("fundName"));
    }

    @Test
    public void thePageOpensTheProductsExplanations() {
        FixedDetailActivity fixed = openFixedByCode("SP001");
        // Index 1 opens the risk note; index 3 below starts nothing.
        callBridge(fixed, "showAppAlert", 1);
        Intent explain = started(fixed, ProjectExplainActivity.class);
        ProjectExplainActivity screen = Robolectric.buildActivity(ProjectExplainActivity.class, explain).setup().get();
        assertEquals("风险提示", title(screen, R.id.ab_project_explain));
        assertEquals("理财有风险，投资需谨慎。预期收益不代表实际收益。",
                text(screen.getWindow().getDecorView(), R.id.tv_project_explain).trim());

        // the product has three explanations
        callBridge(fixed, "showAppAlert", 3);
        assertNull(shadowOf(fixed).getNextStartedActivity());
    }

    @Test
    public void shareCarriesTheProductsTitleAndLink() {
        UMSocialService service = shareService();
        // Comparing against the count before this test keeps the check independent of shares made
        // by earlier tests.
        int opened = service.sharePanelOpenCount;
        FixedDetailActivity fixed = openFixedByCode("SP001");
        fixed.findViewById(R.id.btn_action_bar_right).performClick();
        assertEquals(opened + 1, service.sharePanelOpenCount);
        assertEquals(webAppUrl() + "/detail/SP001", service.weixinContent.targetUrl);
        // The WeChat text starts with name, term and yearly rate and ends with a space and the
        // page link, which has no type=AndroidApp.
        assertTrue(service.weixinContent.text, service.weixinContent.text.startsWith("禾泰•禾泰宝90天1期, 90天，年化收益5.50%"));
        assertTrue(service.weixinContent.text.endsWith(" " + webAppUrl() + "/detail/SP001"));
        assertEquals(webAppUrl() + "/detail/SP001", service.circleContent.targetUrl);

        // the project page shares through its bridge: the product's share text and link
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class).putExtra("code", "PJA01");
        ProjectDetailActivity project = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
        waitForDetail(project);
        callBridge(project, "shareFunc");
        assertEquals(webAppUrl() + "/project/detail/PJA01", service.weixinContent.targetUrl);
        // The project page's text ends with the link and has no space before it, unlike the fixed
        // product's text.
        assertEquals("银杏债A-1期，预期年化收益6.0%，快来看看吧" + webAppUrl() + "/project/detail/PJA01", service.weixinContent.text);
    }

    @Test
    public void currentFundShareCarriesItsLink() {
        MainActivity main = startMain();
        waitForList(main, 0, 8);
        ((ViewPager) main.findViewById(R.id.vp_licai)).setCurrentItem(1);
        CurrentDetailActivity current = openRow(main, waitForList(main, 1, 9), 0, CurrentDetailActivity.class);
        current.findViewById(R.id.btn_action_bar_right).performClick();
        UMSocialService service = shareService();
        assertEquals(webAppUrl() + "/unfixdetail/SPC01/HT", service.weixinContent.targetUrl);
        // For the current fund only the link at the end of the text is fixed.
        assertTrue(service.weixinContent.text.endsWith(webAppUrl() + "/unfixdetail/SPC01/HT"));
    }

    @Test
    public void aDetailOpenedByCodeLoadsItsPageOnceTheDetailArrives() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FixedDetailActivity.class).putExtra("code", "SP002");
        FixedDetailActivity fixed = Robolectric.buildActivity(FixedDetailActivity.class, intent).setup().get();
        // Opened by code, the screen knows its page only after the detail arrives, so the URL is
        // checked after waitForDetail.
        waitForDetail(fixed);
        assertPage(fixed, "/detail/SP002?type=AndroidApp", "buyProjectFunc()");
        assertEquals("禾泰•禾泰宝90天2期", title(fixed, R.id.ab_base_detail));
    }

    @Test
    public void protocolPageOpensWithItsUrlAndTitle() {
        String url = webAppUrl() + "/p2p/protocal/?code=P2P01";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProtocalWebViewActivity.class)
                .putExtra("url", url).putExtra("title", "借款协议");
        ProtocalWebViewActivity screen = Robolectric.buildActivity(ProtocalWebViewActivity.class, intent).setup().get();
        // The protocol screen loads exactly the url extra and titles its action bar with the title
        // extra.
        assertEquals(url, loadedUrl(screen));
        assertEquals("借款协议", title(screen, R.id.ac_protocal_webview));
    }
}
