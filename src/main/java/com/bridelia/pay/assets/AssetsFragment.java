/*
 * Shows the logged-in user's asset summary: overall total, account balance, the on-the-way amount,
 * total profit, and one row per asset category, with each row or area opening its own detail
 * screen. Every figure is read from the shared AssetsManager singleton by refreshAssets, which
 * makes no request itself. onResume refreshes the views only when a user is logged in, and only
 * for an opened account passes dataListener to queryPositionCount. The errorTipsShown flag, set
 * through setErrorTipsVisible, works with AssetsManager.loaded to decide whether the amounts read
 * "--". The pull-to-refresh listener and the result callback are separate classes that are given
 * this fragment.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.util.MobileMasker;
import com.bridelia.util.MoneyFormatter;
import com.bridelia.util.StringUtils;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseFragment;
import com.bridelia.pay.components.IconTableRow;
import com.bridelia.pay.user.AccountCenterActivity;
import com.umeng.analytics.MobclickAgent;

public class AssetsFragment extends BaseFragment {
    /**
     * Shows AssetsManager.totalBalance, or "--" when the data is not loaded and the error tips are
     * shown.
     */
    @ViewInject(R.id.tv_assets_total)
    private TextView totalText;

    /**
     * Its title is the client name and its right title is the masked mobile number. Both are left
     * untouched when there is no current user.
     */
    @ViewInject(R.id.tr_assets_user)
    private IconTableRow userRow;

    /**
     * Each category row like this one is shown only when its category has a positive amount, and
     * is hidden otherwise.
     */
    @ViewInject(R.id.tr_assets_current)
    private IconTableRow currentRow;
    @ViewInject(R.id.tr_assets_fixed)
    private IconTableRow fixedRow;
    @ViewInject(R.id.tr_assets_project)
    private IconTableRow projectRow;
    @ViewInject(R.id.tr_assets_otc)
    private IconTableRow otcRow;
    @ViewInject(R.id.tr_assets_p2p)
    private IconTableRow p2pRow;
    @ViewInject(R.id.tr_assets_honor)
    private IconTableRow honorRow;
    @ViewInject(R.id.tr_assets_private)
    private IconTableRow privateRow;
    @ViewInject(R.id.tr_assets_trust)
    private IconTableRow trustRow;

    /**
     * Package-visible; its refresh listener is attached in setupPullRefresh.
     */
    @ViewInject(R.id.ptr_assets)
    PullToRefreshScrollView pullRefreshView;
    @ViewInject(R.id.tv_assets_balance)
    private TextView balanceText;
    @ViewInject(R.id.tv_assets_ontheway)
    private TextView onTheWayText;

    @ViewInject(R.id.tv_assets_total_profit)
    private TextView totalProfitText;

    /**
     * Visible only when every category is missing or exactly zero (see refreshNoAssetsTip).
     */
    @ViewInject(R.id.tv_no_assets_tip)
    private TextView noAssetsTipText;

    @ViewInject(R.id.ll_error_tips)
    private View errorTipsView;

    /**
     * Read by the four amount refreshers. "--" appears only when this is true and
     * AssetsManager.loaded is false, so loaded data is still shown while the error tips are
     * visible.
     */
    private boolean errorTipsShown = false;

    /**
     * A single callback instance, holding this fragment, is passed to every queryPositionCount
     * call.
     */
    private ResponseCallback dataListener = new AssetsFragmentResultCallback(
            this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = getOrInflateView(inflater, R.layout.activity_assets);

        // Runs on every onCreateView, so a new refresh listener replaces the previous one each
        // time the view is created.
        setupPullRefresh();

        return view;
    }

    /**
     * Only stores the flag and toggles the tip view. The amount texts change to or from "--" only
     * on the next refreshAssets call.
     */
    public void setErrorTipsVisible(boolean visible) {
        errorTipsShown = visible;
        if (errorTipsShown) {
            errorTipsView.setVisibility(View.VISIBLE);
        } else {
            errorTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * initial pull to refresh
     */
    private void setupPullRefresh() {
        pullRefreshView
                .setOnRefreshListener(new AssetsFragmentRefreshListener(this));
    }

    @OnClick(R.id.btn_action_bar_right)
    public void onTradingClick(View view) {
        // The analytics event is logged after the activity is started. The same start-then-log
        // order is used by the other handlers that log events.
        startActivity(new Intent(getBaseActivity(), TradingActivity.class));
        MobclickAgent.onEvent(getBaseActivity(),"1406");
    }

    @OnClick(R.id.rl_assets_ontheway)
    public void onOnTheWayClick(View view) {
        startActivity(new Intent(getBaseActivity(),
                AssetsOnTheWayAcitivity.class));
        MobclickAgent.onEvent(getBaseActivity(),"1407");
    }

    @OnClick(R.id.tr_assets_current)
    public void onCurrentClick(View view) {
        startActivity(new Intent(getBaseActivity(), AssetsCurrentActivity.class));
        MobclickAgent.onEvent(getBaseActivity(),"1411");
    }

    @OnClick(R.id.tr_assets_fixed)
    public void onFixedClick(View view) {
        // AssetsFixActivity serves the fixed, OTC, trust and project rows, told apart only by the
        // "type" extra.
        Intent intent = new Intent();
        intent.setClass(getBaseActivity(), AssetsFixActivity.class);
        intent.putExtra("type", AssetsFixActivity.TYPE_FIXED);
        startActivity(intent);
        MobclickAgent.onEvent(getBaseActivity(),"1416");
    }

    @OnClick(R.id.tr_assets_honor)
    public void onHonorClick(View view) {
        Intent intent = new Intent();
        intent.setClass(getBaseActivity(), AssetsListWebViewActivity.class);
        // With "honor", AssetsListWebViewActivity loads its honor page, which exposes the
        // JavaScript bridge.
        intent.putExtra("type", "honor");
        startActivity(intent);
    }

    @OnClick(R.id.tr_assets_private)
    public void onPrivateListClick(View view) {
        Intent intent = new Intent();
        // No "type" extra is set, so AssetsListWebViewActivity reads null and falls into its
        // private-list branch.
        intent.setClass(getBaseActivity(), AssetsListWebViewActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tr_assets_otc)
    public void onOtcFixedClick(View view) {
        Intent intent = new Intent();
        intent.setClass(getBaseActivity(), AssetsFixActivity.class);
        intent.putExtra("type", AssetsFixActivity.TYPE_OTC);
        startActivity(intent);
        MobclickAgent.onEvent(getBaseActivity(),"1418");
    }

    @OnClick(R.id.tr_assets_p2p)
    public void onDetailClick(View view) {
        // The p2p row opens no screen; it only shows a toast.
        showShortToast("暂不支持查看明细");
    }

    @OnClick(R.id.tr_assets_trust)
    public void onTrustClick(View view) {
        Intent intent = new Intent();
        intent.setClass(getBaseActivity(), AssetsFixActivity.class);
        intent.putExtra("type", AssetsFixActivity.TYPE_TRUST);
        startActivity(intent);
    }

    @OnClick(R.id.tr_assets_project)
    public void onProjectClick(View view) {
        Intent intent = new Intent();
        intent.setClass(getBaseActivity(), AssetsFixActivity.class);
        intent.putExtra("type", AssetsFixActivity.TYPE_PROJECT);
        startActivity(intent);
    }

    @OnClick(R.id.tr_assets_user)
    public void onAccountClick(View view) {
        startActivity(new Intent(getBaseActivity(), AccountCenterActivity.class));
        MobclickAgent.onEvent(getBaseActivity(),"1401");
    }

    @OnClick(R.id.rl_assets_balance)
    public void onBalanceClick(View view) {
        startActivity(new Intent(getBaseActivity(),
                AssetsBalanceActivity.class));
        MobclickAgent.onEvent(getBaseActivity(),"1408");
    }

    /**
     * Package-visible and synchronous. It copies whatever AssetsManager holds at this moment into
     * every view. The tip decision comes last but reads the manager directly, so it does not
     * depend on the rows' visibility.
     */
    final void refreshAssets() {
        refreshTotalAmount();
        refreshUserInfo();
        refreshOnTheWay();
        refreshBalance();

        refreshCurrentRow();
        refreshFixedRow();
        refreshProjectRow();
        refreshOtcRow();
        refreshP2pRow();
        refreshHonorRow();
        refreshPrivateRow();
        refreshTrustRow();
        refreshTotalProfit();
        refreshNoAssetsTip();
    }

    private void refreshTotalProfit() {
        // The two conditions must both hold. For example, with loaded false and errorTipsShown
        // false, MoneyFormatter still formats the current totalIncome value.
        if (!AssetsManager.getInstance().loaded && errorTipsShown) {
            totalProfitText.setText("--");
        } else {
            totalProfitText.setText(MoneyFormatter.format(AssetsManager
                    .getInstance().totalIncome));
        }
    }

    private void refreshUserInfo() {

        UserVO userVO = UserManager.getInstance().currentUser;
        // A null user skips the update, so the row keeps its previous title.
        if (userVO != null) {
            userRow.setTitle(userVO.clientName);
            userRow.setRightTitle(MobileMasker.mask(userVO.mobile, 3, 7));
        }
    }

    private void refreshTotalAmount() {
        if (!AssetsManager.getInstance().loaded && errorTipsShown) {
            totalText.setText("--");
        } else {
            totalText.setText(MoneyFormatter.format(AssetsManager.getInstance().totalBalance));
        }

    }

    private void refreshBalance() {
        if (!AssetsManager.getInstance().loaded && errorTipsShown) {
            balanceText.setText("--");
        } else {
            balanceText.setText(MoneyFormatter.format(AssetsManager.getInstance().accountBalance));
        }

    }

    private void refreshOnTheWay() {
        if (!AssetsManager.getInstance().loaded && errorTipsShown) {
            onTheWayText.setText("--");
        } else {
            onTheWayText.setText(MoneyFormatter.format(AssetsManager.getInstance().unearnedBalance));
        }
    }

    private void refreshCurrentRow() {

        // A null category or a total of zero or less hides the row. This category uses
        // totalAmount, whereas the others use totalBalance.
        if (AssetsManager.getInstance().currentAssets != null
                && AssetsManager.getInstance().currentAssets.totalAmount > 0.0) {

            currentRow.setVisibility(View.VISIBLE);
            // Passes an empty prefix, the formatted amount, the unit "元" and Color.RED to
            // buildColoredText.
            currentRow.setRightTitle(StringUtils.buildColoredText(""
                    , MoneyFormatter.format(AssetsManager.getInstance().currentAssets.totalAmount), "元", Color.RED));
        } else {
            currentRow.setVisibility(View.GONE);
        }
    }

    private void refreshFixedRow() {
        if (AssetsManager.getInstance().fixedAssets != null
                && AssetsManager.getInstance().fixedAssets.totalBalance > 0.0) {
            fixedRow.setVisibility(View.VISIBLE);
            fixedRow.setRightTitle(StringUtils.buildColoredText(""
                    , MoneyFormatter.format(AssetsManager.getInstance().fixedAssets.totalBalance), "元", Color.RED));

        } else {
            fixedRow.setVisibility(View.GONE);
        }
    }

    private void refreshProjectRow() {

        if (AssetsManager.getInstance().projectAssets != null
                && AssetsManager.getInstance().projectAssets.totalBalance > 0.0) {
            projectRow.setVisibility(View.VISIBLE);
            projectRow
                    .setRightTitle(StringUtils.buildColoredText(""
                            , MoneyFormatter.format(AssetsManager.getInstance().projectAssets.totalBalance), "元", Color.RED));
        } else {
            projectRow.setVisibility(View.GONE);
        }
    }

    private void refreshOtcRow() {

        if (AssetsManager.getInstance().otcAssets != null
                && AssetsManager.getInstance().otcAssets.totalBalance > 0.0) {
            otcRow.setVisibility(View.VISIBLE);
            otcRow.setRightTitle(StringUtils.buildColoredText(""
                    , MoneyFormatter.format(AssetsManager.getInstance().otcAssets.totalBalance), "元", Color.RED));
        } else {
            otcRow.setVisibility(View.GONE);
        }
    }

    private void refreshP2pRow() {
        if (AssetsManager.getInstance().p2pAssets != null
                && AssetsManager.getInstance().p2pAssets.totalBalance > 0.0) {
            p2pRow.setVisibility(View.VISIBLE);
            p2pRow.setRightTitle(StringUtils.buildColoredText(""
                    , MoneyFormatter.format(AssetsManager.getInstance().p2pAssets.totalBalance), "元", Color.RED));
        } else {
            p2pRow.setVisibility(View.GONE);
        }
    }

    private void refreshHonorRow() {
        if (AssetsManager.getInstance().honorAssets != null
                && AssetsManager.getInstance().honorAssets.totalBalance > 0.0) {
            honorRow.setVisibility(View.VISIBLE);
            // The honor row uses the unit "份" instead of "元"; the private row does the same.
            honorRow.setRightTitle(StringUtils.buildColoredText(""
                    , MoneyFormatter.format(AssetsManager.getInstance().honorAssets.totalBalance), "份", Color.RED));
        } else {
            honorRow.setVisibility(View.GONE);
        }
    }

    private void refreshTrustRow() {

        if (AssetsManager.getInstance().trustAssets != null
                && AssetsManager.getInstance().trustAssets.totalBalance > 0.0) {
            trustRow.setVisibility(View.VISIBLE);
            trustRow.setRightTitle(StringUtils.buildColoredText(""
                    , MoneyFormatter.format(AssetsManager.getInstance().trustAssets.totalBalance), "元", Color.RED));
        } else {
            trustRow.setVisibility(View.GONE);
        }
    }

    private void refreshPrivateRow() {
        // Private holdings are a plain double on the manager rather than a category object, so
        // there is no null check.
        if (AssetsManager.getInstance().privateBalance > 0.0) {
            privateRow.setVisibility(View.VISIBLE);
            privateRow.setRightTitle(StringUtils.buildColoredText(""
                    , MoneyFormatter.format(AssetsManager.getInstance().privateBalance), "份", Color.RED));
        } else {
            privateRow.setVisibility(View.GONE);
        }
    }

    private void refreshNoAssetsTip() {
        // Zero is tested with exact equality, while the rows test for greater than zero. A
        // negative balance therefore hides both its own row and this tip. For example, a trust
        // totalBalance of -1 fails the > 0.0 check and also fails the == 0.0 check.
        if ((AssetsManager.getInstance().fixedAssets == null || AssetsManager
                .getInstance().fixedAssets.totalBalance == 0.0)
                && (AssetsManager.getInstance().currentAssets == null || AssetsManager
                .getInstance().currentAssets.totalAmount == 0.0)
                && (AssetsManager.getInstance().otcAssets == null || AssetsManager
                .getInstance().otcAssets.totalBalance == 0.0)
                && (AssetsManager.getInstance().projectAssets == null || AssetsManager
                .getInstance().projectAssets.totalBalance == 0.0)
                && (AssetsManager.getInstance().p2pAssets == null || AssetsManager
                .getInstance().p2pAssets.totalBalance == 0.0)
                && (AssetsManager.getInstance().trustAssets == null || AssetsManager
                .getInstance().trustAssets.totalBalance == 0.0)
                && (AssetsManager.getInstance().honorAssets == null || AssetsManager
                .getInstance().honorAssets.totalBalance == 0.0)
                && AssetsManager.getInstance().privateBalance == 0.0) {
            noAssetsTipText.setVisibility(View.VISIBLE);
        } else {
            noAssetsTipText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        MobclickAgent.onResume(getActivity());
        // Logged-out users get no refresh and no query, so the views keep whatever they last
        // showed.
        if (UserManager.getInstance().isLoggedIn()) {
            refreshAssets();
            // The inherited isAccountOpened check gates only the network query; the refresh from
            // cached data above runs for every logged-in user.
            if (isAccountOpened()) {
                registerDataListener();
            }
        }
    }

    /**
     * Despite the name, nothing is registered. Each call hands dataListener to a new
     * queryPositionCount request.
     */
    final void registerDataListener() {
        AssetsManager.getInstance().queryPositionCount(dataListener);
    }

    @Override
    public void onPause() {
        // The analytics pause is reported before super.onPause, which mirrors onResume, where it
        // is reported after super.
        MobclickAgent.onPause(getActivity());

        super.onPause();

    }

}
