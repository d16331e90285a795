/*
 * Tests the bank-card screens reached from the account centre. The helpers build on one another.
 * openList logs in, opens the centre, follows its bank row and waits for the rows. rows and
 * clickRow read and tap the list by row text. select, fillAddCard, awaitStarted and smsScreen
 * drive the add-card flow step by step. Each test checks the outcome twice: on the screen, and on
 * the server through serverCards, which lists the bankNo of every bound account. config reaches
 * AppConfig's map so that a test can point the info URL at an address nothing answers and then
 * restore it.
 */
package com.bridelia.pay.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.b.UnionPayStandInActivity;
import com.bridelia.data.core.AppConfig;
import com.bridelia.data.pay.BankInfoVO;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;
import com.bridelia.pay.R;
import com.bridelia.pay.assets.AssetsBankActivity;
import com.bridelia.pay.assets.AssetsBankDetailActivity;
import com.bridelia.pay.product.ProductListTest;
import com.bridelia.pay.user.bank.BankAddBankCardActivity;
import com.bridelia.pay.user.bank.BankAddHCAccountActivity;
import com.bridelia.pay.user.bank.BankDetailActivity;
import com.bridelia.pay.user.bank.BankListInUserCenterActivity;
import com.bridelia.pay.user.bank.BankOperationResultActivity;
import com.bridelia.pay.user.bank.BankSMSCodeForFinanceActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * My bank cards from the account centre: the list, a card's detail, deleting and changing a card,
 * adding a card on the UnionPay and the SMS path, the securities fund account, the result page, the
 * cards re-queried after binding, and the other version of the list and detail screens.
 */
public class BankCardTest extends UserTestCase {
    /** Account open and identity verified: one ICBC card and the fund account. */
    static final String VERIFIED = "13800000003";

    /** The bank list as the account centre's bank row opens it, once its rows are shown. */
    static BankListInUserCenterActivity openList(String mobile) {
        // The login must come first, because the centre and the list are built for the current
        // user.
        loginAs(mobile);
        AccountCenterActivity centre = AccountCenterTest.openCentre(null);
        click(centre, R.id.tr_account_bank);
        Intent intent = nextStarted(centre);
        assertEquals(BankListInUserCenterActivity.class.getName(), className(intent));
        // The list is built from the intent the centre started, and is returned only once its rows
        // are shown.
        return awaitRows(start(BankListInUserCenterActivity.class, intent));
    }

    static <T extends Activity> T awaitRows(final T screen) {
        idleUntil(new Condition() {
            public boolean holds() {
                // Both conditions are needed: an error tip hides the list while its adapter may
                // still hold rows.
                return !rows(screen).isEmpty() && listView(screen).getVisibility() == View.VISIBLE;
            }
        });
        return screen;
    }

    static ListView listView(Activity screen) {
        // The pull-to-refresh wrapper holds the ListView, which carries a header row ahead of the
        // adapter's rows.
        return ((PullToRefreshListView) screen.findViewById(R.id.ptr_assets_bank)).getRefreshableView();
    }

    /** The rows' texts (the list view's header row is not the adapter's). */
    static List<String> rows(Activity screen) {
        ListView view = listView(screen);
        List<String> rows = new ArrayList<String>();
        // The adapter is null until the first load, and the result is then an empty list. Each
        // item's toString is its row text, for example "工商银行(**** 1234)".
        for (int i = 0; appAdapter(view) != null && i < appAdapter(view).getCount(); i++) {
            rows.add(appAdapter(view).getItem(i).toString());
        }
        return rows;
    }

    /** Clicks the row with this text and returns the screen it starts. */
    static Intent clickRow(Activity screen, String text) {
        // The header takes list position 0, so adapter index 0 is position 1. A missing text gives
        // indexOf -1, so position 0, and the assert below fails, printing the rows.
        int position = rows(screen).indexOf(text) + 1;
        assertTrue(text + " in " + rows(screen), position > 0);
        // No row view is passed, so the screen's click listener has only the position to go on.
        listView(screen).performItemClick(null, position, 0);
        // The result is null when the tap started nothing, which the error-tip test relies on.
        return nextStarted(screen);
    }

    static BankDetailActivity openDetail(BankListInUserCenterActivity list, String row) {
        Intent intent = clickRow(list, row);
        assertEquals(BankDetailActivity.class.getName(), className(intent));
        return start(BankDetailActivity.class, intent);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The bankNo of each of the current user's accounts on the server (/user/banks). */
    static List<String> serverCards() {
        UserVO user = UserManager.getInstance().currentUser;
        // The query uses the current user's uid and token and reads the "data" array of the reply.
        JSONArray data = http("GET", "/api/user/banks", "uid", user.userId, "token", user.token).getJSONArray("data");
        List<String> banks = new ArrayList<String>();
        for (int i = 0; i < data.size(); i++) {
            banks.add(data.getJSONObject(i).getString("bankNo"));
        }
        return banks;
    }

    /**
     * Waits for the spinner's rows and selects the one starting with prefix as a tap does: the screen is
     * laid out and the listener gets the row's view (Robolectric's own spinner selection hands it none).
     */
    static void select(Activity screen, int spinnerId, String prefix) {
        final Spinner spinner = (Spinner) screen.findViewById(spinnerId);
        idleUntil(new Condition() {
            public boolean holds() {
                return spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0;
            }
        });
        // Only the first row whose text starts with the prefix is chosen. If none matches, the
        // AssertionError below is thrown.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().startsWith(prefix)) {
                // The property is set only around this selection, and cleared in finally even if
                // layout throws, so other spinners keep Robolectric's default selection.
                System.setProperty("robolectric.useRealSpinnerSelection", "true");
                try {
                    // Laying out before selecting gives the spinner row views. Laying out again
                    // afterwards lets the listener receive the chosen row's view.
                    layout(screen);
                    spinner.setSelection(i);
                    layout(screen);
                } finally {
                    System.clearProperty("robolectric.useRealSpinnerSelection");
                }
                return;
            }
        }
        throw new AssertionError("no row " + prefix + " in the spinner");
    }

    static void layout(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // The decor view is measured exactly at 480 by 800 and laid out at that size, so that
        // views have real bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Idling the main looper runs the callbacks the layout and the selection posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills in the add-card screen for the bank and taps 完成. */
    static void fillAddCard(BankAddBankCardActivity add, String bank, String cardNo, String password) {
        // The spinners are set in this order, and select waits for each one's rows before
        // choosing.
        select(add, R.id.sp_user_bindcard_bank_list, bank);
        select(add, R.id.sp_province_spinner, "江苏省");
        select(add, R.id.sp_city_spinner, "南京市");
        type(add, R.id.et_user_bindcard_bank_num, cardNo);
        type(add, R.id.et_user_bindcard_password_set, password);
        add.findViewById(R.id.btn_user_bindcard_password_finish).performClick();
    }

    static Intent awaitStarted(final Activity from) {
        // A one-element array lets the anonymous condition hand back the intent.
        // getNextStartedActivity consumes the intent, so it must be kept at the moment it is
        // found.
        final Intent[] started = new Intent[1];
        idleUntil(new Condition() {
            public boolean holds() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** The SMS screen the intent opens; it sends the code on arrival and the code is typed. */
    static BankSMSCodeForFinanceActivity smsScreen(Intent intent, final String mobile) {
        assertEquals(BankSMSCodeForFinanceActivity.class.getName(), className(intent));
        BankSMSCodeForFinanceActivity sms = start(BankSMSCodeForFinanceActivity.class, intent);
        // The mobile has 11 digits, so substring(7) is its last four: "13800000003" gives "0003".
        assertEquals("已向您注册尾号为" + mobile.substring(7) + "的手机号发送验证码", text(sms, R.id.tv_bank_verify_sms_code));
        // The resend button is disabled while the countdown that starts on arrival runs.
        assertFalse(sms.findViewById(R.id.btn_verify_sms_check_code).isEnabled());
        final String[] code = new String[1];
        idleUntil(new Condition() {
            public boolean holds() {
                // The condition polls until the server has a code recorded for this mobile under
                // "cards".
                code[0] = sentCode(mobile, "cards");
                return code[0] != null;
            }
        });
        type(sms, R.id.et_bank_verify_sms_code, code[0]);
        return sms;
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> config() {
        try {
            // configMap is private, so it is read through reflection. Putting into the returned
            // map changes the URLs the app uses.
            Field map = AppConfig.class.getDeclaredField("configMap");
            map.setAccessible(true);
            return (Map<String, String>) map.get(AppConfig.getInstance());
        } catch (Exception e) {
            // Any reflection failure is turned into a test failure.
            throw new AssertionError(e);
        }
    }

    @Test
    public void theListShowsTheCardsAndTheAddRowsAndItsErrorTipRetries() {
        BankListInUserCenterActivity list = openList(MOBILE);
        // MOBILE's user has one card and is offered only the card row, with no fund-account row.
        assertEquals("[工商银行(**** 1234), 添加银行卡]", rows(list).toString());
        // Passing a null convertView makes the adapter inflate a fresh row, whose bank name is
        // then checked.
        View row = appAdapter(listView(list)).getView(0, null, listView(list));
        assertEquals("工商银行", ((TextView) row.findViewById(R.id.tv_bank_list_bank_name)).getText().toString());

        // the server cannot be reached: a pull shows the error tip, whose click loads again
        Map<String, String> config = config();
        String url = config.get("getInfoUrl");
        // The old URL is kept in url so it can be put back before the retry.
        config.put("getInfoUrl", "http://127.0.0.1:9/api");
        final PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.ptr_assets_bank);
        // A pull of 400 triggers a refresh, which now fails.
        ProductListTest.pull(ptr, 400);
        idleUntil(new Condition() {
            public boolean holds() {
                // The list view is hidden while the error tip is shown.
                return ptr.getRefreshableView().getVisibility() != View.VISIBLE;
            }
        });
        assertEquals("加载失败，点击重试", ProductListTest.tip(ptr).getText().toString());
        // The URL is restored before the tip is tapped, so the reload it starts succeeds.
        config.put("getInfoUrl", url);
        ProductListTest.tip(ptr).performClick();
        awaitRows(list);
        assertEquals("[工商银行(**** 1234), 添加银行卡]", rows(list).toString());
        // this user's identity is under review: no card can be added yet
        assertNull(clickRow(list, "添加银行卡"));
        assertEquals("正在审核您提交的身份认证,请耐心等候,有结果会及时告知。", toast());

        // a user without an account is offered both add rows
        assertEquals("[添加银行卡, 添加证券资金账户]", rows(openList("13800000002")).toString());
    }

    @Test
    public void aCardsDetailShowsItsLimitsAndLogoAndChangingItPresetsTheAddScreen() {
        final BankDetailActivity detail = openDetail(openList(VERIFIED), "工商银行(**** 5555)");
        assertEquals("工商银行", text(detail, R.id.tv_bank_detail_name));
        assertEquals("尾号：**** 5555", text(detail, R.id.tv_bank_detail_num));
        // The label uses non-breaking spaces, which are replaced so the text compares with plain
        // spaces. The limit 500000 is shown as "500,000元".
        assertEquals("单笔限额 :  500,000元", text(detail, R.id.tv_detail_bank_dbxe).replace('\u00a0', ' '));
        idleUntil(new Condition() {
            public boolean holds() {
                // The bank logo arrives after the screen is built, so the test waits for the
                // drawable.
                return ((ImageView) detail.findViewById(R.id.im_bank_detail_logo)).getDrawable() != null;
            }
        });
        // the card and the fund account: changing is offered, deleting the last card is not
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_bank_detail_change).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_bank_detail_delete).getVisibility());
        click(detail, R.id.btn_bank_detail_rise);
        // The raise-limit button shows an alert instead of starting a screen.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("提升卡额度"));

        click(detail, R.id.btn_bank_detail_change);
        Intent intent = nextStarted(detail);
        assertEquals(BankAddBankCardActivity.class.getName(), className(intent));
        final BankAddBankCardActivity add = start(BankAddBankCardActivity.class, intent);
        // The spinners are filled and preset after the screen starts, so the test waits for the
        // bank selection before reading all three.
        idleUntil(new Condition() {
            public boolean holds() {
                return ((Spinner) add.findViewById(R.id.sp_user_bindcard_bank_list)).getSelectedItem() != null;
            }
        });
        // In change mode the add screen is titled for changing to a card of the same bank, with
        // the old card's bank, province and city preselected.
        assertEquals("变更同行卡", text(add, R.id.tv_actionbar_title));
        assertEquals("工商银行", ((Spinner) add.findViewById(R.id.sp_user_bindcard_bank_list)).getSelectedItem().toString());
        assertEquals("江苏省", ((Spinner) add.findViewById(R.id.sp_province_spinner)).getSelectedItem().toString());
        assertEquals("南京市", ((Spinner) add.findViewById(R.id.sp_city_spinner)).getSelectedItem().toString());
    }

    @Test
    public void aCardOfABankWithoutPhoneChangesIsDeletedWithTheTradePasswordAndAWrongOneKeepsIt() {
        BankListInUserCenterActivity list = openList(VERIFIED);
        BankAddBankCardActivity add = start(BankAddBankCardActivity.class, clickRow(list, "添加银行卡"));
        // A 建设银行 card goes down the SMS path, unlike the 农业银行 card below, which goes to UnionPay.
        fillAddCard(add, "建设银行", "6227000000005678", "123456");
        BankSMSCodeForFinanceActivity sms = smsScreen(awaitStarted(add), VERIFIED);
        click(sms, R.id.btn_finish_bank_verify_sms_code);
        // The intent started after the SMS step is consumed, so it cannot be mistaken for the
        // detail screen's later intents.
        awaitStarted(sms);
        // The server now lists CCB between ICBC and the fund account HCZF.
        assertEquals("[ICBC, CCB, HCZF]", serverCards().toString());

        list = openList(VERIFIED);
        BankDetailActivity detail = openDetail(list, "建设银行(**** 5678)");
        // this bank's cards change on the website only, and the buy screens show its hint
        assertEquals("建设银行卡需已开通网上银行并预留手机号",
                ((BankInfoVO) detail.getIntent().getSerializableExtra("bankVO")).onlinePayHint);
        click(detail, R.id.btn_bank_detail_change);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("该卡暂不支持手机端操作"));
        // Changing this card only shows the alert; no add screen is started.
        assertNull(nextStarted(detail));
        // With a second card bound, deleting becomes possible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_bank_detail_delete).getVisibility());
        // The wrong password runs first and its failure keeps the card; the right one then deletes
        // it.
        for (String password : new String[] {"654321", "123456"}) {
            click(detail, R.id.btn_bank_detail_delete);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ((TextView) dialog.findViewById(R.id.et_dialog)).setText(password);
            dialog.findViewById(R.id.btn_dialog_submit).performClick();
            idleUntilToast("654321".equals(password) ? "删除失败: 交易密码错误" : "删除成功！");
        }
        // A successful delete returns to the list. The server then shows only the first card and
        // the fund account.
        assertEquals(BankListInUserCenterActivity.class.getName(), className(nextStarted(detail)));
        assertEquals("[ICBC, HCZF]", serverCards().toString());
    }

    @Test
    public void aCardAddedWithTheSmsCodeIsBoundAndTheResultPageReturnsToTheList() {
        BankListInUserCenterActivity list = openList(VERIFIED);
        BankAddBankCardActivity add = start(BankAddBankCardActivity.class, clickRow(list, "添加银行卡"));
        fillAddCard(add, "建设银行", "6227000000005678", "123456");
        final BankSMSCodeForFinanceActivity sms = smsScreen(awaitStarted(add), VERIFIED);
        // The field holds the first code that smsScreen typed, saved to test its rejection once a
        // new code has been sent.
        final String first = text(sms, R.id.et_bank_verify_sms_code);
        // after the 60 s countdown the button sends a new code
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(sms, R.id.btn_verify_sms_check_code));
        click(sms, R.id.btn_verify_sms_check_code);
        assertFalse(sms.findViewById(R.id.btn_verify_sms_check_code).isEnabled());
        idleUntil(new Condition() {
            public boolean holds() {
                // The wait lasts until the server has recorded a code different from the first
                // one.
                return !first.equals(sentCode(VERIFIED, "cards"));
            }
        });
        String code = sentCode(VERIFIED, "cards");
        // The superseded first code is rejected and nothing is bound.
        type(sms, R.id.et_bank_verify_sms_code, first);
        click(sms, R.id.btn_finish_bank_verify_sms_code);
        idleUntilToast("验证码错误");
        assertEquals("[ICBC, HCZF]", serverCards().toString());

        type(sms, R.id.et_bank_verify_sms_code, code);
        click(sms, R.id.btn_finish_bank_verify_sms_code);
        Intent intent = awaitStarted(sms);
        assertEquals(BankOperationResultActivity.class.getName(), className(intent));
        // The current code binds the card, which the server confirms before the result page is
        // even built.
        assertEquals("[ICBC, CCB, HCZF]", serverCards().toString());
        BankOperationResultActivity result = start(BankOperationResultActivity.class, intent);
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_bank_oper_result_success).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.ll_bank_oper_result_fail).getVisibility());
        click(result, R.id.btn_bank_oper_result_return);
        assertEquals(BankListInUserCenterActivity.class.getName(), className(nextStarted(result)));
    }

    @Test
    public void refreshingTheAddScreensBankListKeepsOneOtherBankRow() {
        BankAddBankCardActivity add = start(BankAddBankCardActivity.class, clickRow(openList(VERIFIED), "添加银行卡"));
        final BindCardBankListSpinner spinner = (BindCardBankListSpinner) add.findViewById(R.id.sp_user_bindcard_bank_list);
        idleUntil(new Condition() {
            public boolean holds() {
                return spinner.getAdapter() != null;
            }
        });
        int rows = spinner.getAdapter().getCount();
        // Refreshing rebuilds the rows with the same count, and "其他银行" stays last, appearing only
        // once.
        spinner.refreshAdapter();
        assertEquals(rows, spinner.getAdapter().getCount());
        assertEquals("其他银行", spinner.getAdapter().getItem(rows - 1).toString());
    }

    @Test
    public void aCardOfAUnionPayBankGoesToThePaymentControlWhichDoesNotPay() {
        BankListInUserCenterActivity list = openList(VERIFIED);
        BankAddBankCardActivity add = start(BankAddBankCardActivity.class, clickRow(list, "添加银行卡"));
        fillAddCard(add, "农业银行", "6228000000004321", "123456");
        Intent intent = awaitStarted(add);
        // A 农业银行 card hands off to the UnionPay payment control, which receives a "tn" extra.
        assertEquals(UnionPayStandInActivity.class.getName(), className(intent));
        assertNotNull(intent.getStringExtra("tn"));
        // A cancelled payment starts no further screen and binds nothing on the server.
        shadowOf(add).receiveResult(intent, Activity.RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
        assertNull(nextStarted(add));
        assertEquals("[ICBC, HCZF]", serverCards().toString());
    }

    @Test
    public void theFundAccountIsAddedWithItsNumberAndPassword() {
        // The unverified user is offered the fund-account row that is checked here.
        BankListInUserCenterActivity list = openList(IdentifyTest.UNVERIFIED);
        Intent intent = clickRow(list, "添加证券资金账户");
        assertEquals(BankAddHCAccountActivity.class.getName(), className(intent));
        BankAddHCAccountActivity add = start(BankAddHCAccountActivity.class, intent);
        type(add, R.id.et_add_hc_bank_num, "66001002");
        type(add, R.id.et_add_hc_bank_psw, "135790");
        click(add, R.id.btn_add_hc_bank_finish);
        Intent result = awaitStarted(add);
        assertEquals(BankOperationResultActivity.class.getName(), className(result));
        // The result page is told the outcome through its isSuccess extra.
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertTrue(serverCards().contains("HCZF"));
    }

    @Test
    public void theOtherVersionOfTheListAndDetailOpens() {
        loginAs(VERIFIED);
        // This list is started directly with a plain intent, not from the centre.
        AssetsBankActivity list = start(AssetsBankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssetsBankActivity.class));
        assertNotNull(list.findViewById(R.id.ptr_assets_bank));
        Intent intent = new Intent(list, AssetsBankDetailActivity.class);
        BankInfoVO card = new BankInfoVO();
        card.bankName = "工商银行";
        card.bankNo = "ICBC";
        card.asteriskedBankAccount = "**** 1234";
        // This detail screen shows limits in units of 万 (10,000): 50000 becomes "5万元" and 100000
        // becomes "10万元".
        card.singleLimit = 50000;
        card.dailyCumulativeLimit = 100000;
        intent.putExtra("bankVO", card);
        AssetsBankDetailActivity detail = start(AssetsBankDetailActivity.class, intent);
        assertEquals("工商银行", text(detail, R.id.tv_bank_detail_name));
        assertEquals("单笔限额 :  5万元", text(detail, R.id.tv_detail_bank_dbxe).replace('\u00a0', ' '));
        assertEquals("每日限额 :  10万元", text(detail, R.id.tv_detail_bank_mrxe).replace('\u00a0', ' '));
    }
}
