/*
 * Skip-login handler on UserLoginActivity: it opens MainActivity with EXTRA_MAIN_TAB set to
 * TAB_LICAI and does not finish the login screen.
 */
package com.bridelia.pay.user;

import android.content.Intent;
import android.view.View;

import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;

/**
 * 暂不登录再来设置
 *
 */
class LoginToMainListener implements View.OnClickListener {

    final UserLoginActivity activity;

    LoginToMainListener(UserLoginActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_MAIN_TAB, MainActivity.TAB_LICAI);
        activity.startActivity(intent);
        // overridePendingTransition applies only to a transition just started, so it has to follow
        // startActivity.
        activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
    }
}
