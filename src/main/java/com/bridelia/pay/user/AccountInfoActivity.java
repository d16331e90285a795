/*
 * Shows the logged-in user's name, masked id number, masked phone and client id. When nobody is
 * logged in it opens the login screen for a result and fills the fields only after a successful
 * login. Analytics resume and pause are reported in step with the activity lifecycle.
 */
package com.bridelia.pay.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.data.user.UserManager;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.util.MobileMasker;
import com.umeng.analytics.MobclickAgent;

public class AccountInfoActivity extends BaseActivity {
    @ViewInject(R.id.tv_my_account_info_user_name)
    private TextView userNameView;
    @ViewInject(R.id.tv_my_account_info_user_card)
    private TextView userCardView;
    @ViewInject(R.id.tv_my_account_info_phone)
    private TextView phoneView;
    @ViewInject(R.id.tv_my_account_info_user_id)
    private TextView userIdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account_info);
        ViewUtils.inject(this);
        // Logged-out users are sent to login first, with the same request code passed both as an
        // extra and as the result code.
        if (!UserManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(this, UserLoginActivity.class);
            intent.putExtra(UserLoginActivity.EXTRA_REQUEST_CODE, 3);
            startActivityForResult(intent, 3);
            overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
        }
        else {
            refreshUserInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results for request 3 are handled: success fills the fields, and cancel opens
        // MainActivity.
        switch (requestCode) {
            case 3:
                switch (resultCode) {
                    // 登录成功
                    case RESULT_OK:
                        refreshUserInfo();
                        break;
                    // 取消登录，返回主页
                    case RESULT_CANCELED:
                        // Opens MainActivity without finishing this screen.
                        Intent intent = new Intent();
                        intent.setClass(this, MainActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    public void refreshUserInfo(){
        if(UserManager.getInstance().isLoggedIn()){
            userNameView.setText(UserManager.getInstance().currentUser.clientName);
            // The mask end is idNo.length()-1, or 0 when idNo is null, so length() is never called
            // on null; an 18-character id passes 1 and 17.
            userCardView.setText(MobileMasker.mask(UserManager.getInstance().currentUser.idNo,1,
                    UserManager.getInstance().currentUser.idNo == null ? 0 : UserManager.getInstance().currentUser.idNo.length()-1));
            phoneView.setText(MobileMasker.mask(UserManager.getInstance().currentUser.mobile,3,7));
            userIdView.setText(UserManager.getInstance().currentUser.clientId);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause below so the analytics agent sees each visit to this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
