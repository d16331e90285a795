/*
 * Tests AppUpdateManager's checks by starting MainActivity against StandInServer, whose state sets
 * the latest version, force version and update log it reports. Replies arrive off the main thread,
 * so the helpers idle the main looper until a toast or dialog appears, or for a fixed time when
 * nothing should appear. The force rule is also tested directly through setForceUpdateFromVersion
 * against HttpDelegate's app version 1.0.0. Two base pieces close the file: getMetaDataOrDefault
 * and a RepeatingTimer whose callback is cleared.
 */
package com.bridelia.pay.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;

import com.bridelia.data.core.HttpDelegate;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.StandInTestCase;
import com.bridelia.standin.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Update checks: by hand from the More tab's version row, silently at start (on Wi-Fi only), and
 * the forced update when the server's force version is newer in its first three parts; the base
 * screen's meta-data default and the repeating timer.
 */
public class AppUpdateTest extends StandInTestCase {

    static MainActivity startMain() {
        // setup runs the activity through create, start and resume, so the start-time check has
        // fired when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void clickVersionRow(MainActivity main) {
        ((FragmentTabHost) main.findViewById(R.id.th_main)).getTabWidget().getChildAt(MainActivity.TAB_MORE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tr_interactive_update).performClick();
    }

    static void useWifi() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a connected Wi-Fi network as the active one; without it the start-time check shows
        // nothing, as the first part of the silent test shows.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static AlertDialog waitForDialog() {
        idleUntil(new Condition() {
            public boolean holds() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // Both checks are needed: the latest dialog may be an earlier one that has already
                // closed.
                return dialog != null && dialog.isShowing();
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void waitForToast(final String text) {
        idleUntil(new Condition() {
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Idles the main looper for a while, long enough for the stand-in's answer to arrive. */
    static void idleAWhile() {
        // A fixed 1.5 s window is used where nothing should appear, since there is then no event
        // to wait for; the 20 ms sleeps give the server's reply time to arrive between idles.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void manualCheckSaysWhenTheAppIsUpToDateOrTheCheckFails() {
        MainActivity main = startMain();
        clickVersionRow(main);
        waitForToast("当前为最新版本");

        // The property points the update request at another server path, and the check then
        // reports the network failure toast.
        System.setProperty("standin.update.url", "http://127.0.0.1:" + StandInServer.DEFAULT_PORT + "/api/standin/none");
        try {
            main.findViewById(R.id.tr_interactive_update).performClick();
            waitForToast("请检查网络连接");
        } finally {
            // Cleared in finally so later checks use the normal update URL even if the wait fails.
            System.clearProperty("standin.update.url");
        }
        // Neither the up-to-date case nor the failure opens a dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void manualCheckShowsTheUpdateDialogForANewerVersion() {
        StandInServer.setState("latestVersion", "1.1.0", "updateLog", "新增帮助中心");
        MainActivity main = startMain();
        clickVersionRow(main);
        AlertDialog dialog = waitForDialog();
        assertEquals("发现新版本 1.1.0", title(dialog));
        assertEquals("新增帮助中心", shadowOf(dialog).getMessage().toString());

        // Not forced (the force version equals the app's): "later" closes it for good.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The latest dialog is still this one: dismissing did not reopen it, unlike the forced
        // case below.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateNowDownloadsTheOfferedVersionIntoTheCacheFolder() throws Exception {
        StandInServer.setState("latestVersion", "1.1.0", "updateLog", "新增帮助中心");
        MainActivity main = startMain();
        clickVersionRow(main);
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("开始下载"));

        // The download lands in the cache folder under a name built from the offered version, and
        // the toast reports its absolute path.
        File file = new File(main.getCacheDir(), "update-1.1.0.apk");
        waitForToast("下载文件地址 : " + file.getAbsolutePath());
        // The whole file is compared, so the served body must name the app, the version and the
        // update log.
        assertEquals("bridelia-pay 1.1.0\n新增帮助中心\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void silentCheckAtStartShowsTheDialogOnlyForANewerVersionOnWifi() {
        // Newer, but not on Wi-Fi: no check.
        StandInServer.setState("latestVersion", "1.1.0");
        // Each startMain builds a fresh MainActivity and so runs a fresh start-time check.
        startMain();
        idleAWhile();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Older, then equal, on Wi-Fi: nothing is said.
        useWifi();
        StandInServer.setState("latestVersion", "0.9.0");
        startMain();
        idleAWhile();
        StandInServer.setState("latestVersion", "1.0.0");
        startMain();
        idleAWhile();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Neither an older nor an equal version gives a dialog or a toast.
        assertNull(ShadowToast.getLatestToast());

        // Newer on Wi-Fi: the update dialog; "later" closes it.
        StandInServer.setState("latestVersion", "1.1.0");
        startMain();
        AlertDialog dialog = waitForDialog();
        assertEquals("发现新版本 1.1.0", title(dialog));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aNewerForceVersionMakesLaterShowItsMessageAndTheDialogAgain() {
        useWifi();
        StandInServer.setState("latestVersion", "2.0.0", "forceVersion", "2.0.0", "forceInfo", "请更新到2.0.0");
        startMain();
        AlertDialog dialog = waitForDialog();
        assertEquals("发现新版本 2.0.0", title(dialog));

        // The force version 2.0.0 is newer than 1.0.0, so later shows forceInfo as a toast and
        // opens a new dialog instead of letting the user go on.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请更新到2.0.0", ShadowToast.getTextOfLatestToast());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        assertEquals("发现新版本 2.0.0", title(again));
    }

    @Test
    public void forceComparesTheFirstThreePartsOfTheVersion() {
        MyApplication.getInstance().initializeOnce();
        assertEquals("1.0.0", HttpDelegate.getAppVersion());
        AppUpdateManager manager = new AppUpdateManager();
        String[] newer = {"1.0.1", "1.1.0", "2.0.0", "1.0.1.0"};
        String[] notNewer = {"1.0.0", "0.9.9", "1.0.0.9", "0.10.10"};
        for (String version : newer) {
            manager.setForceUpdateFromVersion(version);
            // The version is the assertion message, so a failure names the string that broke.
            assertTrue(version, manager.forceUpdate);
        }
        for (String version : notNewer) {
            manager.setForceUpdateFromVersion(version);
            assertFalse(version, manager.forceUpdate);
        }
    }

    @Test
    public void anAbsentMetaDataKeyGivesTheCallersDefault() {
        MainActivity main = startMain();
        // An absent key gives the caller's default, while NEED_VERIFY_CERT is present and returns
        // its own value false despite the default true.
        assertEquals("web", main.getMetaDataOrDefault("NO_SUCH_KEY", "web"));
        assertEquals("false", main.getMetaDataOrDefault("NEED_VERIFY_CERT", "true"));
    }

    @Test
    public void aTimerWhoseCallbackIsClearedStopsTicking() {
        final int[] ticks = {0};
        // The callback counts ticks so the test can see both the timer running and its stopping.
        RepeatingTimer<String> timer = new RepeatingTimer<String>(1, "data", new RepeatingTimer.TimerCallback<String>() {
            public void onTick(String data) {
                ticks[0]++;
            }
        });
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Two ticks in 2500 ms of main looper time.
        assertEquals(2, ticks[0]);

        timer.setDataAndCallback(null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // After the callback and data are cleared no message of what 1 is left queued, so the
        // timer no longer schedules its next tick.
        assertFalse(timer.handler.hasMessages(1));
    }
}
