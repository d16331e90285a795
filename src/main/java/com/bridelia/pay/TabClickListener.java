/*
 * Handles taps on MainActivity's tab indicators. The tapped view's position in the shared list of
 * tab views is used as the tab index. The assets tab opens login when no user is logged in, the
 * other tabs switch at once, and every tap reports that tab's analytics code.
 */
package com.bridelia.pay;

import android.view.View;

import com.bridelia.data.user.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

class TabClickListener implements View.OnClickListener {

    final List tabViews;

    final MainActivity activity;

    TabClickListener(MainActivity activity, List tabViews) {
        this.activity = activity;
        this.tabViews = tabViews;
    }

    @Override
    public void onClick(View v) {
        int tab = tabViews.indexOf(v);

        if(tab == MainActivity.TAB_ASSETS) {
            if(!UserManager.getInstance().isLoggedIn()) {
                activity.startLogin();
            } else {
                activity.selectTab(tab);
            }
        } else {
            activity.selectTab(tab);
        }

        //1101-理财产品，1102-投资产品，1103-转让交易，1104-我的资产，1105-更多
        MobclickAgent.onEvent(activity, activity.tabCodes[tab]);
    }

}
