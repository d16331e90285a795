/*
 * Drives MainActivity under Robolectric through its More tab. openMoreTab sets up the activity,
 * clickTab clicks an indicator in the FragmentTabHost's TabWidget and drains the main looper, and
 * clickRow clicks a row and reads back the intent the activity's shadow recorded. Each test then
 * builds the started activity from that intent and checks its views, dialogs, clipboard or
 * follow-up intents. Push notifications arrive as application broadcasts, and a singleTask return
 * is imitated by passing a new intent through the controller's lifecycle. The last test empties
 * BankImageCache and pauses AsyncTask work, so image loads for a recycled advert row finish only
 * when the test runs them.
 */
package com.bridelia.pay.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.StandInTestCase;
import com.bridelia.data.pay.AdvertisementVO;
import com.bridelia.pay.components.BankImageCache;
import com.bridelia.standin.StandInServer;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The More tab's rows (help, about, watch us, feedback, call), opening a push notification, and
 * the main screen's tab chosen by another screen, and the advert list's rows.
 */
public class MoreTest extends StandInTestCase {

    /** The main screen as started from the launcher, with its More tab clicked. */
    static ActivityController<MainActivity> openMoreTab() {
        // setup() runs create through resume and makes the window visible, so the tab host and its
        // TabWidget exist before clickTab looks them up.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        clickTab(controller.get(), MainActivity.TAB_MORE);
        return controller;
    }

    static void clickTab(MainActivity main, int tab) {
        // Clicks the indicator view at index tab; this needs the real TabHost to add indicator
        // views to the TabWidget (see RealTabHost).
        tabHost(main).getTabWidget().getChildAt(tab).performClick();
        // The tab change and its fragment transaction are posted to the main looper, so they run
        // only once it is idled; callers assert right after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static FragmentTabHost tabHost(MainActivity main) {
        return (FragmentTabHost) main.findViewById(R.id.th_main);
    }

    /** Clicks a row and returns the intent of the activity it starts. */
    static Intent clickRow(MainActivity main, int rowId) {
        main.findViewById(rowId).performClick();
        // getNextStartedActivity removes the recorded intent it returns and gives null when none
        // is left, so each call consumes one start.
        return shadowOf(main).getNextStartedActivity();
    }

    static AlertDialog latestAlertDialog() {
        // Returns null if no dialog has been shown; a dialog of another kind fails the cast.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void helpRowListsTheQuestionsAndAToggleOpensAndClosesItsAnswer() {
        MainActivity main = openMoreTab().get();
        Intent help = clickRow(main, R.id.tr_interactive_help);
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_help_list);
        ListAdapter adapter = list.getAdapter();
        String[] questions = activity.getResources().getStringArray(R.array.question);
        // One row per question, so the adapter's count must match the question array's length.
        assertEquals(questions.length, adapter.getCount());

        // A null convertView makes the adapter inflate a fresh row; position 1 checks that
        // question and answer come from the same index.
        View row = adapter.getView(1, null, list);
        assertEquals(questions[1], ((TextView) row.findViewById(R.id.tv_help_question)).getText().toString());
        assertEquals(activity.getResources().getStringArray(R.array.answer)[1],
                ((TextView) row.findViewById(R.id.tv_help_answer)).getText().toString());
        View answer = row.findViewById(R.id.expandable);
        assertEquals(View.GONE, answer.getVisibility());
        // The toggle flips the answer's visibility each time: GONE to VISIBLE, then back to GONE
        // on the second click.
        row.findViewById(R.id.expandable_toggle_button).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        row.findViewById(R.id.expandable_toggle_button).performClick();
        assertEquals(View.GONE, answer.getVisibility());
    }

    @Test
    public void aboutRowShowsTheDescriptionAndItsBackButtonGoesBack() {
        MainActivity main = openMoreTab().get();
        Intent about = clickRow(main, R.id.tr_interactive_about);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        String text = ((TextView) activity.findViewById(R.id.tv_about_desc)).getText().toString();
        assertTrue(text.contains(activity.getString(R.string.text_about_desc)));
        assertTrue(text.contains(activity.getString(R.string.text_about_copyright)));

        // Without the push-message type, the back button only finishes; no activity is started,
        // unlike the push case below.
        activity.findViewById(R.id.btn_actionbar_return).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openingAPushNotificationShowsItsMessageAndBackGoesToTheFirstTab() {
        ActivityController<MainActivity> controller = openMoreTab();
        MainActivity main = controller.get();
        // Starting on the More tab makes the later TAB_LICAI assertion show a real switch.
        assertEquals(MainActivity.TAB_MORE, tabHost(main).getCurrentTab());

        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is handled by a receiver the app registers for ACTION_NOTIFICATION_OPENED;
        // it starts AboutActivity from the application, so the intent is read from the
        // application's shadow, not from main.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_ALERT, "新产品今日开售"));
        // Idling delivers the queued broadcast to its receiver.
        shadowOf(Looper.getMainLooper()).idle();
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The "pushMessage" type makes AboutActivity show the alert text instead of its
        // description, and makes its back button return to MainActivity.
        assertEquals("pushMessage", about.getStringExtra("type"));

        // Stops main as it would be while the about screen covers it, so the next lifecycle steps
        // are a valid restart.
        controller.pause().stop();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("新产品今日开售", ((TextView) activity.findViewById(R.id.tv_about_desc)).getText().toString());

        activity.findViewById(R.id.btn_actionbar_return).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The return intent names the first tab through EXTRA_MAIN_TAB; -1 is only the default for
        // a missing extra.
        assertEquals(MainActivity.TAB_LICAI, back.getIntExtra(MainActivity.EXTRA_MAIN_TAB, -1));

        // MainActivity is singleTask: the intent arrives through onNewIntent.
        controller.newIntent(back).restart().start().resume().postResume();
        // The same main instance is checked, so the tab switch must happen in the existing
        // activity.
        assertEquals(MainActivity.TAB_LICAI, tabHost(main).getCurrentTab());
    }

    @Test
    public void aPushNotificationWithoutTextOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty alert text is the case under test: the receiver starts nothing for it.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_ALERT, ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aTabChosenAfterAnotherScreenChoseOneIsKept() {
        ActivityController<MainActivity> controller = openMoreTab();
        MainActivity main = controller.get();
        // Back from a push message's about page: the first tab.
        controller.pause().stop();
        // Built like the about screen's return intent, carrying TAB_LICAI.
        Intent back = new Intent(main, MainActivity.class).putExtra(MainActivity.EXTRA_MAIN_TAB, MainActivity.TAB_LICAI);
        controller.newIntent(back).restart().start().resume().postResume();
        assertEquals(MainActivity.TAB_LICAI, tabHost(main).getCurrentTab());

        // Then the More tab is clicked and help is opened and closed: the More tab stays.
        clickTab(main, MainActivity.TAB_MORE);
        // The returned intent is ignored; only the stop and restart that opening help causes
        // matter here.
        clickRow(main, R.id.tr_interactive_help);
        // A plain restart carries no new intent; the assertion fails if the earlier EXTRA_MAIN_TAB
        // is applied again on resume.
        controller.pause().stop().restart().start().resume().postResume();
        assertEquals(MainActivity.TAB_MORE, tabHost(main).getCurrentTab());
    }

    @Test
    public void watchUsRowsCopyTheirAccountToTheClipboard() {
        MainActivity main = openMoreTab().get();
        Intent watch = clickRow(main, R.id.tr_interactive_watch);
        assertEquals(WatchUsActivity.class.getName(), watch.getComponent().getClassName());
        WatchUsActivity activity = Robolectric.buildActivity(WatchUsActivity.class, watch).setup().get();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        // rows and accounts are parallel arrays: clicking rows[i] must show and copy the string at
        // accounts[i].
        int[] rows = {R.id.tr_watch_us_weixin, R.id.tr_watch_us_qq, R.id.tr_watch_us_weibo};
        int[] accounts = {R.string.title_security_weixin, R.string.title_security_qq, R.string.title_security_weibo};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            AlertDialog dialog = latestAlertDialog();
            assertEquals(activity.getString(accounts[i]), shadowOf(dialog).getMessage().toString());
            // The positive button closes the dialog and puts the shown account on the clipboard.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            // Each pass overwrites the clipboard, so after the loop it holds the last account, the
            // weibo one.
            assertEquals(activity.getString(accounts[i]), clipboard.getText().toString());
        }

        // Cancel closes the dialog and leaves the clipboard as it was.
        activity.findViewById(R.id.tr_watch_us_weixin).performClick();
        AlertDialog dialog = latestAlertDialog();
        // The negative button only dismisses the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Still the weibo account from the loop's last pass, showing cancel wrote nothing.
        assertEquals(activity.getString(R.string.title_security_weibo), clipboard.getText().toString());
    }

    @Test
    public void feedbackRowSendsTheTypedTextThroughTheFeedbackAgent() {
        MainActivity main = openMoreTab().get();
        main.findViewById(R.id.tr_interactive_feedback).performClick();
        AlertDialog dialog = latestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's input is found by walking its view tree, since no id is used for it.
        EditText input = findEditText(dialog.getWindow().getDecorView());
        assertNotNull(input);
        input.setText("希望增加更多产品");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // "更多..." is the tag under which MainActivity adds its More fragment; findFragmentByTag
        // returns null for any other tag.
        MoreFragment fragment = (MoreFragment) main.getSupportFragmentManager().findFragmentByTag("更多...");
        // sentMessages records every text the agent sends, so a one-item list means the positive
        // button sent exactly once.
        assertEquals(Arrays.asList("希望增加更多产品"), fragment.feedbackAgent.sentMessages);
    }

    /**
     * Depth-first search in child order: returns the first EditText found, or null when the tree
     * has none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void callRowDialsTheServiceNumber() throws Exception {
        MainActivity main = openMoreTab().get();
        Intent call = clickRow(main, R.id.interactive_call_phone);
        // ACTION_CALL dials at once instead of opening the dialer, which is why the manifest must
        // also request CALL_PHONE below.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + main.getString(R.string.title_security_tel_value), call.getData().toString());

        // requestedPermissions lists the manifest's uses-permission entries for the app's own
        // package.
        String[] permissions = main.getPackageManager().getPackageInfo(main.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(permissions).contains(android.Manifest.permission.CALL_PHONE));
    }

    @Test
    public void aRecycledAdvertRowShowsOnlyTheImageOfItsNewAdvert() throws Exception {
        // Clears BankImageCache's private static singleton by reflection, so getInstance builds a
        // new, empty cache and no image is cached in advance.
        java.lang.reflect.Field cache = BankImageCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
        // Queued AsyncTask work runs only when runAll is called, letting the test choose when each
        // image arrives.
        PausedExecutorService images = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(images);
        // Both adverts point at the local server's port; ad2's address differs from ad1's only in
        // the file name.
        String ad1 = "http://127.0.0.1:" + StandInServer.DEFAULT_PORT + "/img/ad1.png";
        String ad2 = ad1.replace("ad1", "ad2");
        AdvertiseAdapter adapter = new AdvertiseAdapter(RuntimeEnvironment.getApplication());
        adapter.setAdvertises(Arrays.asList(new AdvertisementVO(new org.json.JSONObject().put("listImage", ad1)),
                new AdvertisementVO(new org.json.JSONObject().put("listImage", ad2))));
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // A null convertView inflates a new row; the same row object is passed back later to
        // imitate ListView recycling.
        View row = adapter.getView(0, null, list);
        ImageView image = (ImageView) row.findViewById(R.id.iv_advertise_image);
        images.runAll();
        // runAll performs the download; idling then delivers the result to the row on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The row shows the very bitmap the cache holds for ad1, compared by object.
        assertEquals(BankImageCache.getInstance().getBitmap(ad1), ((BitmapDrawable) image.getDrawable()).getBitmap());

        // The row moves to the second advert, whose image is not cached: the first one's goes.
        adapter.getView(1, row, list);
        // The row is cleared while ad2's load is still queued, so no old image is left on it.
        assertNull(image.getDrawable());
        // It moves back before that image arrives: the late image stays out of it.
        adapter.getView(0, row, list);
        // This runs ad2's queued load after the row has returned to ad1; ad1's image comes from
        // the cache.
        images.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // ad1's bitmap is still shown, so the late ad2 result was not applied to the row.
        assertEquals(BankImageCache.getInstance().getBitmap(ad1), ((BitmapDrawable) image.getDrawable()).getBitmap());
    }
}
