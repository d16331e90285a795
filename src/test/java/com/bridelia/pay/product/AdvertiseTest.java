/*
 * Exercises AdvertiseFragment, the banner MainActivity adds under the tag "advertise", with
 * PayDataManager, which holds the requested adverts, and AdvertiseDetailActivity, whose page calls
 * back through named bridge methods. startWithAdverts sets up MainActivity and idles until the
 * manager holds three adverts and the ViewPager has an adapter; the tests then work the pager, the
 * popup and the detail page's bridge. Before each test the static popupShown flag is reset and the
 * manager's listener cleared, because both outlive a single activity. Helpers such as idleUntil,
 * started, callBridge, loadedUrl and loginAs are inherited from ProductTestSupport.
 */
package com.bridelia.pay.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bridelia.data.pay.AdvertisementVO;
import com.bridelia.data.pay.PayDataManager;
import com.bridelia.data.pay.ProductCache;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.components.BankImageCache;
import com.bridelia.pay.more.AdvertiseDetailActivity;
import com.bridelia.pay.user.UserLoginActivity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * The advertisement banner on the 理财 tab, fed by the adverts the app requests at start, its
 * one-time popup advert, and the advert detail page with its bridge calls.
 */
public class AdvertiseTest extends ProductTestSupport {

    /**
     * Kept as fields so tests can recreate or re-enter the main screen and then look up its new
     * banner fragment.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private AdvertiseFragment banner;

    @Before
    public void freshProcess() throws Exception {
        // The popup shows once per process; each test stands for a new start of the app.
        java.lang.reflect.Field shown = AdvertiseFragment.class.getDeclaredField("popupShown");
        shown.setAccessible(true);
        shown.setBoolean(null, false);
        // PayDataManager is a singleton, so a listener left by an earlier test's screen would
        // otherwise still be called back.
        PayDataManager.getInstance().setListener(null);
    }

    /** Starts the main screen and waits until its banner shows the server's adverts. */
    private void startWithAdverts() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        banner = (AdvertiseFragment) main.getSupportFragmentManager().findFragmentByTag("advertise");
        idleUntil(new Condition() {
            public boolean holds() {
                // Both must hold: the adverts have arrived (three here) and the fragment has
                // already built its pager adapter from them.
                return PayDataManager.getInstance().getAdvertiseCount() == 3 && pager().getAdapter() != null;
            }
        });
    }

    private ViewPager pager() {
        return (ViewPager) main.findViewById(R.id.vp_advertise);
    }

    /** Waits for the popup advert. */
    private void waitForPopup() {
        idleUntil(new Condition() {
            public boolean holds() {
                // popupWindow stays null until the fragment creates it, hence the null check
                // before isShowing.
                return banner.popupWindow != null && banner.popupWindow.isShowing();
            }
        });
    }

    /** Opens the detail of the advert at index from the banner. */
    private AdvertiseDetailActivity openAdvert(int index) {
        // The click listener opens the advert at the pager's current item, so the item must be
        // selected first.
        pager().setCurrentItem(index);
        banner.imageClickListener.onClick(pager());
        // started checks the recorded intent's target class; building the detail from it imitates
        // its launch.
        Intent intent = started(main, AdvertiseDetailActivity.class);
        return Robolectric.buildActivity(AdvertiseDetailActivity.class, intent).setup().get();
    }

    @Test
    public void bannerScrollsTheServersAdvertsAndThePopupClosesItself() {
        startWithAdverts();
        assertEquals(3, pager().getAdapter().getCount());
        assertEquals(View.VISIBLE, ((View) pager().getParent()).getVisibility());
        waitForPopup();

        // Advances the looper clock 5000 ms, running the popup's timed dismissal and the banner's
        // timed page change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertFalse(banner.popupWindow.isShowing());
        // the banner moved on after 3 s; a tap opens the advert it shows
        assertEquals(1, pager().getCurrentItem());
        banner.imageClickListener.onClick(pager());
        Intent detail = started(main, AdvertiseDetailActivity.class);
        assertEquals("金汇活宝随存随取", ((AdvertisementVO) detail.getSerializableExtra("itemVO")).title);
    }

    @Test
    public void aPopupImageArrivingAfterTheScreenTurnedShowsOnceOnTheTurnedScreen() throws Exception {
        // the popup image is not cached yet, and images arrive only when the test lets them
        java.lang.reflect.Field cache = BankImageCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
        PausedExecutorService images = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(images);
        startWithAdverts();
        final AdvertiseFragment first = banner;
        idleUntil(new Condition() {
            public boolean holds() {
                // A non-null loadTask shows the first fragment has queued its popup image load.
                return first.loadTask != null;
            }
        });

        // recreate destroys the activity and builds a new one with a new banner fragment, while
        // the first fragment's load is still queued.
        mainController.recreate();
        main = mainController.get();
        banner = (AdvertiseFragment) main.getSupportFragmentManager().findFragmentByTag("advertise");
        // Runs the load queued by the first fragment, now after its screen has gone.
        images.runAll();
        waitForPopup();
        // The popup shows on the new fragment and the first fragment never created one, so it
        // appears once.
        assertNull(first.popupWindow);
    }

    @Test
    public void advertsArrivingAfterTheMainScreenClosedChangeNothingOnIt() {
        // getAdvertise returns an object reference; a new object at index 0 means the manager has
        // stored a fresh answer.
        final AdvertisementVO old = PayDataManager.getInstance().getAdvertise(0);
        // The screen is fully destroyed before the request below is answered.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // the answer to the banner's request comes after the main screen has closed
        PayDataManager.getInstance().requestAdvertises();
        // Passes once the manager has replaced its adverts, with nothing thrown from the closed
        // screen's banner.
        idleUntil(new Condition() {
            public boolean holds() {
                return PayDataManager.getInstance().getAdvertise(0) != old;
            }
        });
    }

    @Test
    public void tappingThePopupOpensTheFirstAdvert() {
        startWithAdverts();
        waitForPopup();
        // The popup's image opens advert 0 and closes the popup.
        banner.popupWindow.getContentView().findViewById(R.id.iv_popup_activity).performClick();
        assertFalse(banner.popupWindow.isShowing());
        Intent detail = started(main, AdvertiseDetailActivity.class);
        assertEquals("禾泰宝新品上线", ((AdvertisementVO) detail.getSerializableExtra("itemVO")).title);
    }

    @Test
    public void thePopupsButtonClosesIt() {
        startWithAdverts();
        waitForPopup();
        banner.popupWindow.getContentView().findViewById(R.id.bt_popup_activity_btn).performClick();
        assertFalse(banner.popupWindow.isShowing());
        // The close button starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void advertPageOpensItsProductAndTheMainTabs() {
        startWithAdverts();
        AdvertiseDetailActivity advert = openAdvert(0);
        assertEquals(base() + "/web/advert/1", loadedUrl(advert));
        // fetch's second element is the page text; it must call the outDetailFunction bridge
        // method for callBridge below to imitate it.
        assertTrue(((String) fetch(loadedUrl(advert))[1]).contains("window.payapp.outDetailFunction()"));
        assertEquals("禾泰宝新品上线", title(advert, R.id.ab_advertise_detail));
        // callBridge invokes the named bridge method as the page's script would.
        callBridge(advert, "outDetailFunction");
        assertEquals("SP001", started(advert, FixedDetailActivity.class).getStringExtra("code"));

        callBridge(advert, "outTouziFunction");
        Intent touzi = started(advert, MainActivity.class);
        // the main screen, stopped under the advert, comes back to the front with the new intent
        mainController.pause().stop();
        mainController.newIntent(touzi).restart().start().resume().postResume();
        // Idling runs the posted tab change before the current tab is read.
        idle();
        assertEquals(MainActivity.TAB_TOUZI, ((FragmentTabHost) main.findViewById(R.id.th_main)).getCurrentTab());
        callBridge(advert, "outLicaiFunction");
        // Only the intent's tab extra is checked; main is not re-entered this time.
        assertEquals(MainActivity.TAB_LICAI, started(advert, MainActivity.class).getIntExtra(MainActivity.EXTRA_MAIN_TAB, -1));
    }

    @Test
    public void currentFundAdvertOpensTheCurrentDetailFromTheLoadedList() {
        startWithAdverts();
        AdvertiseDetailActivity advert = openAdvert(1);
        callBridge(advert, "outDetailFunction");
        // The current-fund detail needs the unfixed product from ProductCache, which loads in the
        // background, so the screen is built only once it is there.
        Intent intent = started(advert, CurrentDetailActivity.class);
        idleUntil(new Condition() {
            public boolean holds() {
                return ProductCache.getInstance().getUnfixedProduct() != null;
            }
        });
        CurrentDetailActivity current = Robolectric.buildActivity(CurrentDetailActivity.class, intent).setup().get();
        // The loaded address combines the product code SPC01 and the company HT from that product.
        assertEquals(webAppUrl() + "/unfixdetail/SPC01/HT?type=AndroidApp", loadedUrl(current));

        // before the 禾泰宝 list has been read, the screen opens empty
        ProductCache.getInstance().productList = null;
        CurrentDetailActivity empty = Robolectric.buildActivity(CurrentDetailActivity.class, intent).setup().get();
        assertNull(loadedUrl(empty));
    }

    @Test
    public void projectAdvertAsksToLogInFirst() {
        startWithAdverts();
        AdvertiseDetailActivity advert = openAdvert(2);
        callBridge(advert, "outDetailFunction");
        // Advert 2's detail needs a login, so the login screen is started first.
        Intent login = started(advert, UserLoginActivity.class);

        loginAs("13800000001");
        // Delivering RESULT_OK for the login request lets the advert continue to the project
        // detail it was asked for.
        shadowOf(advert).receiveResult(login, android.app.Activity.RESULT_OK, login);
        Intent project = started(advert, ProjectDetailActivity.class);
        assertEquals("PJA01", project.getStringExtra("code"));
    }

    @Test
    public void advertShareAddsTheFriendWhenTheAdvertNeedsALogin() {
        startWithAdverts();
        // The social service whose weixinContent records what a share would send.
        UMSocialService service = ProductDetailTest.shareService();
        AdvertiseDetailActivity plain = openAdvert(0);
        callBridge(plain, "outShareFunction");
        assertEquals(base() + "/site/advert/1", service.weixinContent.targetUrl);
        // The share text is the advert's summary followed directly by its site address.
        assertEquals("禾泰宝90天1期热销中" + base() + "/site/advert/1", service.weixinContent.text);

        AdvertiseDetailActivity invite = openAdvert(2);
        // The action bar's right button shares too; this advert needs a login first.
        invite.findViewById(R.id.btn_action_bar_right).performClick();
        Intent login = started(invite, UserLoginActivity.class);
        loginAs("13800000001");
        shadowOf(invite).receiveResult(login, android.app.Activity.RESULT_OK, login);
        // After login, the shared address gains friendId set to the logged-in user, U1001 for
        // 13800000001.
        assertEquals(base() + "/site/advert/3?friendId=U1001", service.weixinContent.targetUrl);

        // a user without a bound card is told first
        loginAs("13800000002");
        callBridge(invite, "outShareFunction");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The second user has no bound card, so a dialog is shown before the share.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("您还没有绑卡"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog shares anyway, now with the second user's id, U1002.
        assertEquals(base() + "/site/advert/3?friendId=U1002", service.weixinContent.targetUrl);
    }
}
