/*
 * Opens three screens that no flow starts, building each directly with Robolectric, and checks
 * that their layouts load and they stay open. The confirm screen is given the extras named in the
 * comment below. The second test drives the bind-card screen with a fund account: it refuses a
 * missing fund-account password, then opens the account and returns to the screen named in
 * startActivity.
 */
package com.bridelia.pay.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.bridelia.pay.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Screens from another version of the app that nothing starts: they open when started, and the
 * bind-card screen opens an account.
 */
public class OtherVersionScreensTest extends UserTestCase {

    @Test
    public void theyOpenWhenStarted() {
        loginAs("13800000002");
        startMain();
        // Each screen needs only a logged-in user and the main screen; finding a known view and
        // isFinishing being false show that the layout loaded and the screen stayed open.
        UserOpenAccountActivity open = Robolectric.buildActivity(UserOpenAccountActivity.class).setup().get();
        assertNotNull(open.findViewById(R.id.sp_user_bindcard_bank_list));
        assertFalse(open.isFinishing());

        // with the extras UserOpenAccountActivity.openConfirmActivity puts in
        Intent confirm = new Intent(RuntimeEnvironment.getApplication(), UserBindCardConfirmActivity.class);
        confirm.putExtra("bankNum", "123456789");
        confirm.putExtra("bankNo", "HCZF");
        confirm.putExtra("userName", "李四");
        confirm.putExtra("userCode", "110105194912310029");
        confirm.putExtra("userPwd", "123456");
        confirm.putExtra("isFromLoginRegister", false);
        UserBindCardConfirmActivity confirmScreen = Robolectric.buildActivity(UserBindCardConfirmActivity.class, confirm)
                .setup().get();
        assertNotNull(confirmScreen.findViewById(R.id.et_user_login_bindcard_confirm));
        assertFalse(confirmScreen.isFinishing());

        UserBindNewBankCardActivity bind = Robolectric.buildActivity(UserBindNewBankCardActivity.class).setup().get();
        assertNotNull(bind.findViewById(R.id.sp_province_spinner));
        assertFalse(bind.isFinishing());
    }

    @Test
    public void theBindCardScreenOpensTheAccountWithTheFundAccountAndItsPassword() {
        // a user without an account whose name and ID number the server holds
        loginAs("13800000005");
        startMain();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UserBindNewBankCardActivity.class);
        start.putExtra("startActivity", AccountCenterActivity.class.getName());
        // The startActivity extra names the screen the bind screen returns to once it is done.
        UserBindNewBankCardActivity bind = Robolectric.buildActivity(UserBindNewBankCardActivity.class, start).setup().get();
        // the HCZF password shows only while 证券资金账户 is chosen
        assertEquals(View.GONE, bind.findViewById(R.id.et_add_hc_bank_psw).getVisibility());
        BankCardTest.select(bind, R.id.sp_user_bindcard_bank_list, "证券资金账户");
        assertEquals(View.VISIBLE, bind.findViewById(R.id.et_add_hc_bank_psw).getVisibility());
        BankCardTest.select(bind, R.id.sp_province_spinner, "江苏省");
        BankCardTest.select(bind, R.id.sp_city_spinner, "南京市");
        type(bind, R.id.et_user_bindcard_bank_num, "66001001");
        type(bind, R.id.et_user_bindcard_password_set, "246810");
        // With the fund-account password still empty, its length rule refuses the form and the
        // server status stays 0.
        click(bind, R.id.btn_user_bindcard_password_finish);
        assertEquals("华创交易密码请设置为6-8位字符", toast());
        assertEquals(0, OpenAccountTest.serverAccountStatus());

        type(bind, R.id.et_add_hc_bank_psw, "666666");
        click(bind, R.id.btn_user_bindcard_password_finish);
        // nothing is paid for an HCZF account: the screen says so and returns to its starter
        Intent back = BankCardTest.awaitStarted(bind);
        assertEquals("操作成功", toast());
        assertEquals(AccountCenterActivity.class.getName(), className(back));
        // The returned intent carries the bank code HCZF, and the server now shows the account
        // open.
        assertEquals("HCZF", back.getStringExtra("bankNo"));
        assertEquals(1, OpenAccountTest.serverAccountStatus());
    }
}
