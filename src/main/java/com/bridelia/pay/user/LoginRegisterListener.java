/*
 * Register-button handler on UserLoginActivity: it opens UserRegisterActivity and then records the
 * analytics event "1601" through MobclickAgent. The login activity itself stays open.
 */
package com.bridelia.pay.user;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * 客户注册页面
 *
 */
class LoginRegisterListener implements View.OnClickListener {
    final UserLoginActivity activity;

    LoginRegisterListener(UserLoginActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, UserRegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        activity.startActivity(intent);
        MobclickAgent.onEvent(activity, "1601");
    }
}
