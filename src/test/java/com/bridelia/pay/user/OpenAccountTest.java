/*
 * Runs the account-opening steps through real screen instances: the bank list's add row, the bank
 * and city step, the details step, the password step, and whichever screen the chosen bank leads
 * to. pickBank and chooseBank reach the details step, details types the three fields and returns
 * whatever was started, and setPassword ticks the agreement and confirms. Each helper checks the
 * class of the intent it follows, so a wrong branch fails early. Outcomes are read from the server
 * through serverProfile using the app's own uid and token; accountStatus reads 0 when opening
 * failed or is still waiting, and 1 once the account is open.
 */
package com.bridelia.pay.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;
import com.bridelia.pay.R;
import com.bridelia.pay.user.bank.BankListInUserCenterActivity;
import com.bridelia.pay.user.bank.BankOpenAccountActivity;
import com.bridelia.pay.user.bank.BankOpenAccountDetailActivity;
import com.bridelia.pay.user.bank.BankSMSCodeForFinanceActivity;
import com.bridelia.pay.user.bank.BankSetPasswordActivity;
import com.bridelia.pay.user.bank.HczfVerifyPswActivity;
import com.b.UnionPayStandInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Opening an account from the bank list of a user who has none: the bank and branch city, the
 * account number, name and ID number, the trade password and the agreement, then the SMS code, the
 * fund account's password or the UnionPay control.
 */
public class OpenAccountTest extends UserTestCase {
    static final String NEW_USER = "13800000002";
    /**
     * The details check accepts this ID number; the refused cases change its last digit or its
     * birth date.
     */
    static final String ID_NO = "320102199001011232";

    /**
     * Fails unless the next started screen is of the expected class, then returns its intent for
     * start.
     */
    static Intent next(Activity from, Class<?> expected) {
        Intent intent = nextStarted(from);
        assertEquals(expected.getName(), className(intent));
        return intent;
    }

    /** The details step for a bank chosen on the first step, which the list's add-card row opens. */
    static BankOpenAccountDetailActivity pickBank(String bank) {
        BankListInUserCenterActivity list = BankCardTest.openList(NEW_USER);
        return chooseBank(BankCardTest.clickRow(list, "添加银行卡"), bank);
    }

    /**
     * Takes the intent that opens the bank step, so the account-centre test can enter the step
     * from a different starter; the province and city picked here produce cityNo 320100 later on.
     */
    static BankOpenAccountDetailActivity chooseBank(Intent intent, String bank) {
        assertEquals(BankOpenAccountActivity.class.getName(), className(intent));
        BankOpenAccountActivity pick = start(BankOpenAccountActivity.class, intent);
        BankCardTest.select(pick, R.id.sp_user_bindcard_bank_list, bank);
        BankCardTest.select(pick, R.id.sp_province_spinner, "江苏省");
        BankCardTest.select(pick, R.id.sp_city_spinner, "南京市");
        click(pick, R.id.btn_finish_open_acount_bank);
        return start(BankOpenAccountDetailActivity.class, next(pick, BankOpenAccountDetailActivity.class));
    }

    /** Types the details, confirms and returns the screen started (null when refused). */
    static Intent details(BankOpenAccountDetailActivity detail, String account, String name, String idNo) {
        type(detail, R.id.ce_open_account_bank_no, account);
        type(detail, R.id.ce_open_account_user_name, name);
        type(detail, R.id.ce_open_account_user_idCard, idNo);
        click(detail, R.id.btn_open_acount_bank_detail);
        // Returns null when the details are refused, because nothing is started; the refused cases
        // assert exactly that.
        return nextStarted(detail);
    }

    /** The password step: the agreement ticked, the password typed twice and confirmed. */
    static BankSetPasswordActivity setPassword(Intent intent, String password, String again) {
        assertEquals(BankSetPasswordActivity.class.getName(), className(intent));
        // The confirm button starts out disabled and is enabled by ticking the agreement below.
        BankSetPasswordActivity screen = start(BankSetPasswordActivity.class, intent);
        ((CheckBox) screen.findViewById(R.id.cb_open_user_bindcard_agree)).setChecked(true);
        type(screen, R.id.et_open_account_password_set, password);
        type(screen, R.id.et_open_account_password_confirm, again);
        click(screen, R.id.btn_user_open_account_set_psw);
        return screen;
    }

    /** The current user's profile on the server, asked with the app's own session. */
    static com.alibaba.fastjson.JSONObject serverProfile() {
        UserVO user = UserManager.getInstance().currentUser;
        return http("GET", "/api/user/" + user.userId, "uid", user.userId, "token", user.token).getJSONObject("user");
    }

    static int serverAccountStatus() {
        return serverProfile().getIntValue("accountStatus");
    }

    @Test
    public void theDetailsStepChecksTheNameAndTheIdNumber() {
        BankOpenAccountDetailActivity detail = pickBank("建设银行");
        // Each row holds the account, name, ID number and expected toast; every row must start
        // nothing and show its toast. The same screen is reused, so each case overwrites the
        // previous case's fields.
        String[][] refused = {
                {"", "张三", ID_NO, "账号不能为空"},
                {"6227000000001111", "Tom", ID_NO, "真实姓名只能为中文"},
                {"6227000000001111", "张三李四王五", ID_NO, "请输入5位以下姓名"},
                {"6227000000001111", "张三", "320102199001011233", "请正确输入18位身份证号码"},
                {"6227000000001111", "张三", "320102201501011239", "未满18周岁"}};
        for (String[] c : refused) {
            assertNull(c[3], details(detail, c[0], c[1], c[2]));
            assertEquals(c[3], toast());
        }
        // Valid details reach the password step, carrying the ID number and the city code of the
        // chosen city.
        Intent next = details(detail, "6227000000001111", "张三", ID_NO);
        assertEquals(BankSetPasswordActivity.class.getName(), className(next));
        assertEquals(ID_NO, next.getStringExtra("userIDCode"));
        assertEquals("320100", next.getStringExtra("cityNo"));
    }

    @Test
    public void thePasswordStepNeedsTheAgreementAndTwoEqualPasswords() {
        Intent intent = details(pickBank("建设银行"), "6227000000001111", "张三", ID_NO);
        BankSetPasswordActivity screen = start(BankSetPasswordActivity.class, intent);
        // The confirm button stays disabled until the agreement is ticked.
        assertFalse(screen.findViewById(R.id.btn_user_open_account_set_psw).isEnabled());
        click(screen, R.id.tv_user_open_bindcard_register);
        Intent protocol = nextStarted(screen);
        assertEquals(UserBindCardProtocalActivity.class.getName(), className(protocol));

        // A five-character password falls below the six to eight characters allowed.
        screen = setPassword(intent, "12345", "12345");
        assertEquals("交易密码请设置为6-8位字符", toast());
        screen = setPassword(intent, "123456", "123457");
        assertEquals("两次密码输入不一致", toast());
        // Passwords that differ start nothing.
        assertNull(nextStarted(screen));
    }

    @Test
    public void theFundAccountPathChecksItsPasswordBeforeOpening() {
        BankListInUserCenterActivity list = BankCardTest.openList(NEW_USER);
        // The fund-account row skips the bank step and opens the details step directly.
        Intent intent = BankCardTest.clickRow(list, "添加证券资金账户");
        assertEquals(BankOpenAccountDetailActivity.class.getName(), className(intent));
        BankOpenAccountDetailActivity detail = start(BankOpenAccountDetailActivity.class, intent);
        BankSetPasswordActivity screen = setPassword(details(detail, "66001001", "张三", ID_NO), "246810", "246810");
        HczfVerifyPswActivity verify = start(HczfVerifyPswActivity.class,
                next(screen, HczfVerifyPswActivity.class));
        // A wrong fund-account password leaves accountStatus at 0; the toast only appears after
        // the server replies, so the test waits for it.
        type(verify, R.id.et_hczf_verify_psw, "111111");
        click(verify, R.id.btn_finish_hczf_verify_psw);
        idleUntilToast("资金账号或密码错误");
        assertEquals(0, serverAccountStatus());

        // With the right password the account opens and its status becomes 1.
        type(verify, R.id.et_hczf_verify_psw, "666666");
        click(verify, R.id.btn_finish_hczf_verify_psw);
        BankCardTest.awaitStarted(verify);
        assertEquals(1, serverAccountStatus());
    }

    @Test
    public void aUnionPayBankLeavesTheAccountWaitingForThePayment() {
        Intent intent = details(pickBank("工商银行"), "6222020000007777", "张三", ID_NO);
        BankSetPasswordActivity screen = setPassword(intent, "246810", "246810");
        // This bank's path starts the UnionPay screen with the user's serial number as tn; the
        // account stays at 0 until the payment is made.
        Intent pay = BankCardTest.awaitStarted(screen);
        assertEquals(UnionPayStandInActivity.class.getName(), className(pay));
        assertEquals(UserManager.getInstance().currentUser.userSerialNo, pay.getStringExtra("tn"));
        assertEquals(0, serverAccountStatus());
    }

    @Test
    public void anAccountOpenedWithTheSmsCodeFromTheAccountCentreQueriesTheCardsAndGoesOn() {
        loginAs(NEW_USER);
        startMain();
        ActivityController<AccountCenterActivity> controller = Robolectric.buildActivity(AccountCenterActivity.class).setup();
        AccountCenterActivity centre = controller.get();
        // For a user with no account, the deal-password row leads to the bank step and names the
        // account centre in startActivity as the screen to return to.
        click(centre, R.id.tr_account_modify_deal_password);
        Intent intent = nextStarted(centre);
        assertEquals(AccountCenterActivity.class.getName(), intent.getStringExtra("startActivity"));
        Intent next = details(chooseBank(intent, "建设银行"), "6227000000001111", "张三", ID_NO);
        BankSetPasswordActivity screen = setPassword(next, "246810", "246810");
        BankSMSCodeForFinanceActivity sms = BankCardTest.smsScreen(
                next(screen, BankSMSCodeForFinanceActivity.class), NEW_USER);
        // Finishing the SMS step opens the account, marks the user real-name verified and stores
        // the ID number on the server, then returns to the account centre.
        click(sms, R.id.btn_finish_bank_verify_sms_code);
        Intent back = BankCardTest.awaitStarted(sms);
        assertEquals(AccountCenterActivity.class.getName(), className(back));
        assertTrue(UserManager.getInstance().isRealNameVerified());
        assertEquals(1, serverAccountStatus());
        assertEquals(ID_NO, serverProfile().getString("idNo"));

        // Delivering the returned intent to the paused account centre makes it go on to the
        // deal-password screen and query the cards, with CCB listed first.
        controller.pause().newIntent(back).resume();
        assertEquals(UserModifyDealPasswordActivity.class.getName(), className(BankCardTest.awaitStarted(centre)));
        assertEquals("CCB", AssetsManager.getInstance().getOnlinePayBanks().get(0).bankNo);
    }
}
