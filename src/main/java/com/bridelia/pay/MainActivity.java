/*
 * Hosts the app's five bottom tabs in a FragmentTabHost and routes intents, login results and back
 * presses through them. onCreate injects the views, sets up the host and the deep-link handler,
 * starts a silent update check, builds each tab from parallel arrays indexed by the TAB_
 * constants, and registers a push tag. The tab to show is kept in currentTab: intent extras and
 * activity results only set it, and onPostResume applies it after each resume. Each intent,
 * whether the launch one or a new one, first sets the pending tab and then goes to the deep-link
 * handler. onStart and onStop keep the application's foreground flag up to date.
 */
package com.bridelia.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.data.core.AppConfig;
import com.bridelia.data.pay.DeepLinkHandler;
import com.bridelia.pay.assets.AssetsFragment;
import com.bridelia.pay.common.AppUpdateManager;
import com.bridelia.pay.common.BindCardBaseActivity;
import com.bridelia.pay.common.MyApplication;
import com.bridelia.pay.more.MoreFragment;
import com.bridelia.pay.product.LicaiFragment;
import com.bridelia.pay.product.TouziFragment;
import com.bridelia.pay.product.TransferFragment;
import com.bridelia.pay.user.UserLoginActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivity extends BindCardBaseActivity {
    /**
     * Intent extra holding one of the TAB_ indices; applyTabFromIntent reads it and then removes
     * it.
     */
    public static final String EXTRA_MAIN_TAB = "MAIN_TAB";
    /**
     * Tab indices in the same order as tabFragments, tabIcons, tabTitles and tabCodes;
     * TabClickListener compares the tapped position with them.
     */
    public static final int TAB_LICAI = 0;
    public static final int TAB_TOUZI = 1;
    public static final int TAB_TRANSFER = 2;
    public static final int TAB_ASSETS = 3;
    public static final int TAB_MORE = 4;

    /**
     * Serves both as the SharedPreferences file name and as the key under which the last accepted
     * push tag is stored.
     */
    static final String JPUSH_TAG_PREF = "jpush_tag";

    @ViewInject(R.id.th_main)
    private FragmentTabHost tabHost;

    private DeepLinkHandler deepLinkHandler;

    /**
     * Tab that onPostResume will show next; setPendingTab and selectTab both write it.
     */
    private int currentTab = TAB_LICAI;

    /**
     * The five arrays are parallel, so entry i of each describes tab i. Adding a tab means adding
     * an entry at the same position in every one of them.
     */
    private Class<?>[] tabFragments = {LicaiFragment.class, TouziFragment.class,
            TransferFragment.class, AssetsFragment.class, MoreFragment.class};
    private int[] tabIcons = {R.drawable.sl_first_nav_main, R.drawable.sl_second_nav_main,  R.drawable.sl_transfer_nav_main,
            R.drawable.sl_third_nav_main, R.drawable.sl_four_nav_main};
    private String[] tabTitles = {"理财产品", "投资产品", "转让交易", "我的资产", "更多..."};
    //1101-理财产品，1102-投资产品，1103-转让交易，1104-我的资产，1105-更多
    String[] tabCodes = {"1101", "1102", "1103", "1104", "1105"};

    /**
     * Receives the push service's answer to setTags; on failure it calls registerPushTag again,
     * and on success it stores the tag.
     */
    private TagAliasCallback pushCallback = new PushTagCallback(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        MyApplication.getInstance().initializeOnce();
        // Must run before initTabs, because addTab needs the host already set up with its fragment
        // manager and container; it also creates deepLinkHandler, which onResume uses.
        setupTabHost();


        AppUpdateManager.getInstance().initSilentUpdate(this);

        initTabs();
        registerPushTag();
    }


    private void initTabs() {
        int count = tabFragments.length;
        List<View> tabViews = new ArrayList<View>();

        // Each tab view is added to tabViews before its listener is created, and every listener
        // shares that same list, so the position of the tapped view in it gives the tab index.
        for (int i=0;i<count;i++){
            View tabItem = createTabView(i);
            tabViews.add(tabItem);
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles[i]).setIndicator(tabItem);
            tabHost.addTab(tabSpec, tabFragments[i], null);
            // Replacing the indicator's click listener means a tap no longer switches tabs by
            // itself; TabClickListener decides, which lets the assets tab ask for login first.
            tabHost.getTabWidget().getChildAt(i).setOnClickListener(new TabClickListener(this, tabViews));
        }
    }

    /**
     * Request code 2 is the one onActivityResult checks to choose a tab after login; the same
     * value is also passed as an extra.
     */
    public void startLogin() {
        Intent intent = new Intent(this, UserLoginActivity.class);
        intent.putExtra("requestCode", 2);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
    }
    private View createTabView(int i) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View tabItem = inflater.inflate(R.layout.tab_item_view, null);
        ImageView icon = (ImageView) tabItem.findViewById(R.id.iv_tab_item_icon);
        icon.setImageResource(tabIcons[i]);
        TextView title = ((TextView) tabItem.findViewById(R.id.tv_tab_item_title));
        title.setText(tabTitles[i]);

        return tabItem;
    }


    /**
     * Sends the configured tag only when it is non-empty and differs from the tag stored after the
     * last success. pushCallback then stores the tag or calls this method again.
     */
    final void registerPushTag() {
        String jpushTag = AppConfig.getInstance().getValue("jpushTag");
        if(jpushTag != null && !"".equals(jpushTag)) {
            SharedPreferences prefs = getSharedPreferences(JPUSH_TAG_PREF, MODE_PRIVATE);
            String preTags = prefs.getString(JPUSH_TAG_PREF, "");

            //如果新的标签与设备本地保存的标签不同，则重新注册
            if(!jpushTag.equals(preTags)) {
                Set<String> tags = new HashSet<String>();
                tags.add(jpushTag);

                JPushInterface.setTags(this, tags, pushCallback);
            }
        }
    }

    private void setupTabHost() {
        tabHost.setup(this, getSupportFragmentManager(), R.id.fl_main);

        deepLinkHandler = new DeepLinkHandler(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                String code = data.getStringExtra("code");
                deepLinkHandler.openBuyFixed(code);
            }
        } else if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                String code = data.getStringExtra("code");
                String managerCompany = data.getStringExtra("company");
                String fundName = data.getStringExtra("fundName");
                deepLinkHandler.openBuyCurrent(code, managerCompany, fundName);
            }
        } else if (requestCode == 2) {
            // Login success moves to the assets tab and cancel goes back to the first tab; any
            // other result leaves currentTab alone. onPostResume, which runs after this result,
            // shows the change.
            switch (resultCode) {
                case RESULT_OK:
                    setPendingTab(TAB_ASSETS);
                    break;
                case RESULT_CANCELED:
                    setPendingTab(TAB_LICAI);
                    break;
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Applies the pending tab after every resume has finished, so tabs set by activity results
        // or intents take effect here.
        selectTab(currentTab);
    }

    /**
     * Records the tab without switching to it; onPostResume performs the switch.
     */
    private void setPendingTab(int pendingTab) {
        currentTab = pendingTab;
    }

    /**
     * Switches at once; tab taps use this path.
     */
    void selectTab(int pendingTab) {
        currentTab = pendingTab;
        tabHost.setCurrentTab(currentTab);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Clears the foreground flag only when isAppInForeground reports false, so moving between
        // screens of the app leaves the flag set.
        if(!MyApplication.getInstance().isAppInForeground()) {
            if(MyApplication.getInstance().isForeground()) {
                MyApplication.getInstance().setForeground(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        Intent intent = getIntent();
        // The tab extra is applied once and then removed, so a tab chosen later (a tab click, the
        // login result) is not overridden on the next resume; it runs before the deep link is handled.
        applyTabFromIntent(intent);
        deepLinkHandler.handleIntent(intent);
    }

    /**
     * Without the extra, currentTab is left untouched. TAB_LICAI is used only when the extra is
     * present but is not an int.
     */
    private void applyTabFromIntent(Intent intent) {
        if (intent != null && intent.hasExtra(EXTRA_MAIN_TAB)) {
            setPendingTab(intent.getIntExtra(EXTRA_MAIN_TAB, TAB_LICAI));
            intent.removeExtra(EXTRA_MAIN_TAB);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Sets the application's foreground flag whenever this screen starts and the flag is not
        // already set.
        if(!MyApplication.getInstance().isForeground()) {
            MyApplication.getInstance().setForeground(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume reads getIntent, so without this the old intent's tab would win.
        setIntent(intent);

        // onResume follows with this same intent, and by then the tab extra is already gone, so
        // the tab is set only once.
        applyTabFromIntent(intent);
        deepLinkHandler.handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The most recent exit dialog; ExitDialogListener cancels it through this field.
     */
    AlertDialog exitDialog;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean intercept = false;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			exitDialog = new AlertDialog.Builder(this).create();
			exitDialog.setTitle("系统提示");
			exitDialog.setMessage("确定要退出吗?");
			exitDialog.setCancelable(false);
			exitDialog.setCanceledOnTouchOutside(false);
			exitDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", exitListener);
			exitDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", exitListener);
			exitDialog.show();
        } else {
            intercept = super.dispatchKeyEvent(event);
        }

        return intercept;
    }

	/**
	 * Both dialog buttons share this listener, which tells them apart by the button constant.
	 */
	private DialogInterface.OnClickListener exitListener = new ExitDialogListener(this);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.v(this.getClass().toString(), "MainAcitivity 将要被销毁");
    }

    /**
     * Called by the dialog's positive button; it ends the whole process through the application
     * object rather than finishing this screen.
     */
    public void logout() {
        MyApplication.getInstance().exitProcess();
    }

}
