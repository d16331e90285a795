/*
 * Checks how MainActivity handles VIEW links to the web site. link builds an address under base()
 * plus "/site", resolves it with CATEGORY_BROWSABLE as a browser would and targets the resolved
 * activity, so every test also depends on the manifest's intent filters. Tests set up MainActivity
 * with such an intent, or hand one to the running activity through newIntent, and read the started
 * intents; links needing a login go through UserLoginActivity and continue once its result is
 * delivered with receiveResult. serverToken gets a valid token for a user and then clears the
 * app's user, so the link itself has to log in.
 */
package com.bridelia.pay.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.bridelia.data.user.UserManager;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.buy.BuyCurrentActivity;
import com.bridelia.pay.buy.BuyFixedActivity;
import com.bridelia.pay.user.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Links sent to the main screen (a VIEW intent, as the manifest's filter lets through): detail
 * pages, login by token or a switch of account, and the buy links.
 */
public class DeepLinkTest extends ProductTestSupport {

    /** A link to the web site (the config's webSiteUrl), sent where the manifest's filters send it. */
    static Intent link(String pathAndQuery) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(base() + "/site" + pathAndQuery));
        // If no filter matches, resolve returns null and this line throws, so link only suits
        // addresses the manifest accepts.
        ActivityInfo activity = resolve(intent).activityInfo;
        return intent.setClassName(activity.packageName, activity.name);
    }

    static ResolveInfo resolve(Intent intent) {
        // addCategory changes the intent and returns it, so the intent link returns also carries
        // BROWSABLE.
        return RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent.addCategory(Intent.CATEGORY_BROWSABLE), 0);
    }

    @Test
    public void theAppOpensOnlyTheWebSitesDetailAndBuyLinks() {
        assertEquals(MainActivity.class.getName(), link("/project/detail?code=PJA01").getComponent().getClassName());
        // Another host, and a site path outside the filters, both resolve to nothing.
        assertNull(resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example.org/today/detail"))));
        assertNull(resolve(new Intent(Intent.ACTION_VIEW, Uri.parse(base() + "/site/about"))));
    }

    /** Starts a server session for the user and leaves the app logged out; returns the token. */
    static String serverToken(String mobile) {
        // loginAs gives a session and its token; only the app's current user is cleared
        // afterwards.
        String token = loginAs(mobile).token;
        UserManager.getInstance().currentUser = null;
        return token;
    }

    @Test
    public void detailLinksOpenTheirDetailScreens() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link("/project/detail?code=PJA01")).setup();
        MainActivity main = controller.get();
        assertEquals("PJA01", started(main, ProjectDetailActivity.class).getStringExtra("code"));

        // the running main screen gets the next link
        controller.pause();
        controller.newIntent(link("/spirit/detail?code=SP001")).resume();
        assertEquals("SP001", started(main, FixedDetailActivity.class).getStringExtra("code"));
        // a link is followed once
        controller.pause().resume();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void linkWithATokenLogsInThenOpensTheDetail() {
        String token = serverToken("13800000001");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                link("/project/detail?code=PJA02&userId=U1001&token=" + token)).setup().get();
        // The token login runs in the background, so the test waits for it before checking the
        // user.
        idleUntil(new Condition() {
            public boolean holds() {
                return UserManager.getInstance().isLoggedIn();
            }
        });
        assertEquals("13800000001", UserManager.getInstance().currentUser.mobile);
        assertEquals("PJA02", started(main, ProjectDetailActivity.class).getStringExtra("code"));
    }

    @Test
    public void linkWithAStaleTokenLeavesTheUserLoggedOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                link("/project/detail?code=PJA02&userId=U1001&token=expired")).setup().get();
        // A failed login leaves no state to wait for, so a fixed sleep lets the background check
        // finish before idling delivers its result.
        Thread.sleep(300);
        idle();
        assertTrue(!UserManager.getInstance().isLoggedIn());
        // The failed login opens no detail screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void linkForAnotherUserAsksToSwitchAccounts() {
        String token = serverToken("13800000001");
        // Another user is logged in, so the link's mobile differs and the app asks before
        // switching.
        loginAs("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                link("/spirit/detail?code=SP001&userId=U1001&token=" + token + "&mobile=13800000001")).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已为您跳转至APP，您当前的APP账号为13800000002，是否替换为13800000001?", shadowOf(dialog).getMessage().toString());
        // Confirming logs in as the link's user with its token.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(new Condition() {
            public boolean holds() {
                return UserManager.getInstance().isLoggedIn();
            }
        });
        // U1001 is the user of 13800000001, the account the link named.
        assertEquals("U1001", UserManager.getInstance().currentUser.userId);
        assertEquals("SP001", started(main, FixedDetailActivity.class).getStringExtra("code"));
    }

    @Test
    public void keepingTheAccountOpensTheDetailForTheCurrentUser() {
        String token = serverToken("13800000001");
        loginAs("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                link("/spirit/detail?code=SP001&userId=U1001&token=" + token + "&mobile=13800000001")).setup().get();
        // Declining keeps the current account, and the detail still opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("U1002", UserManager.getInstance().currentUser.userId);
        assertEquals("SP001", started(main, FixedDetailActivity.class).getStringExtra("code"));
    }

    @Test
    public void buyLinksLogInThenOpenTheBuyScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link("/buy?code=SP001")).setup().get();
        Intent login = started(main, UserLoginActivity.class);
        // A fixed-product buy asks for login with request code 9; the current-fund buy below uses
        // 10.
        assertEquals(9, login.getIntExtra("requestCode", 0));
        loginAs("13800000001");
        // The login intent itself serves as the result data; RESULT_OK lets main continue to the
        // buy screen.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, login);
        assertEquals("SP001", started(main, BuyFixedActivity.class).getStringExtra("code"));

        // Logs out again so the second link also needs a login.
        UserManager.getInstance().currentUser = null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                link("/buy?code=SPC01&company=HT&fundName=" + Uri.encode("金汇活宝"))).setup();
        login = started(controller.get(), UserLoginActivity.class);
        assertEquals(10, login.getIntExtra("requestCode", 0));
        loginAs("13800000001");
        shadowOf(controller.get()).receiveResult(login, Activity.RESULT_OK, login);
        Intent buy = started(controller.get(), BuyCurrentActivity.class);
        assertEquals("SPC01", buy.getStringExtra("code"));
        assertEquals("HT", buy.getStringExtra("company"));
        assertEquals("金汇活宝", buy.getStringExtra("fundName"));

        // logged in: straight to the buy screen
        controller.pause();
        controller.newIntent(link("/buy?code=SP002")).resume();
        assertEquals("SP002", started(controller.get(), BuyFixedActivity.class).getStringExtra("code"));
    }
}
