/*
 * Base class for the buy tests. Before each test it initializes the app, logs in the fixed user
 * and waits until AssetsManager holds both the assets and the bank list, so screens opened later
 * find them loaded. The static helpers wrap asynchronous work: into gives a ResponseCallback that
 * drops a reply or a fault into a one-slot array, and await idles until that slot fills. next,
 * select, account and get check started intents, pick spinner rows and read StandInServer state
 * over HTTP.
 */
package com.bridelia.pay.buy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.StandInTestCase;
import com.bridelia.pay.common.LoadingHelper;
import com.bridelia.pay.common.MyApplication;
import com.bridelia.standin.StandInServer;

import org.junit.Before;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * The buy screens' tests: U1001 (trade password 123456, 活宝 20000, balance 5000, an ICBC card, vouchers
 * V1 10元 and V2 50元 for SP001) is logged in, and the app has loaded the assets and cards as login does.
 */
public abstract class BuyTestCase extends StandInTestCase {
    /**
     * The logged-in user's mobile; account() and the SMS code lookups in the redeem tests query
     * the server with it.
     */
    static final String MOBILE = "13800000001";

    @Before
    public void loginWithAssets() {
        // What the splash screen does at the app's start.
        MyApplication.getInstance().initializeOnce();
        // Dismisses any loading dialog and clears AssetsManager's cached assets and bound cards,
        // so the wait below passes only once this login's data has arrived.
        LoadingHelper.dismiss();
        AssetsManager assets = AssetsManager.getInstance();
        assets.reset();
        assets.bindCardBanks = null;
        loginAs(MOBILE);
        // What UserManager.setCurrentUser does after a login.
        assets.refresh();
        // Both fields must be non-null because refresh answers asynchronously and the buy screens
        // read currentAssets and bankList as they open.
        idleUntil(new Condition() {
            public boolean holds() {
                return AssetsManager.getInstance().currentAssets != null && AssetsManager.getInstance().bankList != null;
            }
        });
    }

    /** A reply of one of the app's delegates, as its callback gets it. */
    static Object await(final Object[] box) {
        idleUntil(new Condition() {
            public boolean holds() {
                return box[0] != null;
            }
        });
        // The slot must start null, since any non-null value ends the wait at once.
        return box[0];
    }

    static ResponseCallback into(final Object[] box) {
        return new ResponseCallback() {
            public void resultHandler(Object result, Map<String, String> params) {
                box[0] = result;
            }

            public void faultHandler(Object fault, Map<String, String> params) {
                // A fault is stored as an AssertionError object rather than thrown; being non-null
                // it also ends await, so the caller gets it back as the reply instead of waiting
                // forever.
                box[0] = new AssertionError("fault: " + fault);
            }
        };
    }

    /** The next screen the activity started, checked to be of the expected class. */
    static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so repeated calls walk the started
        // screens in order; if nothing was started the intent is null and getComponent throws.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits until the spinner has rows and selects the first one whose text starts with prefix. */
    static void select(final Spinner spinner, final String prefix) {
        idleUntil(new Condition() {
            public boolean holds() {
                return spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0;
            }
        });
        // Rows are matched by their toString prefix and the first match wins.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().startsWith(prefix)) {
                spinner.setSelection(i);
                // Idling runs the spinner's posted selection handling, so the screen has reacted
                // to the new row before the caller reads it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + prefix + " in the spinner");
    }

    /** The user's money as the stand-in server holds it now. */
    static JSONObject account() {
        return JSON.parseObject(get("/standin/account?mobile=" + MOBILE));
    }

    /** A GET on the stand-in server (pages, test controls). */
    static String get(String path) {
        try {
            // A path that already starts with http, such as a URL a screen built, is fetched as
            // is; any other path goes to the local StandInServer port.
            URL url = new URL(path.startsWith("http") ? path : "http://127.0.0.1:" + StandInServer.DEFAULT_PORT + path);
            InputStream in = url.openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8; any failure above becomes an AssertionError so the
            // test fails at the call.
            return out.toString("UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
