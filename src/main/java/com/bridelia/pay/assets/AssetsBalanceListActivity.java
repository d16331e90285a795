/*
 * Lists balance records page by page, with a spinner that chooses among recharge records,
 * withdrawal records and offline recharge codes. setupViews wires the spinner, the pull-to-refresh
 * list, its inner ListView and the adapter; the listener and callback objects are all built with
 * this activity. currentType and pageIndex decide each request: the offline type uses its own
 * query, and the other types pass their code to the balance query. Each resume reloads from page 1
 * with a loading view, and onPause dismisses that view.
 */
package com.bridelia.pay.assets;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.data.assets.AssetsBalanceVO;
import com.bridelia.data.assets.AssetsDelegate;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.common.LoadingHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AssetsBalanceListActivity extends BaseActivity {

    @ViewInject(R.id.sp_trading_current_type)
    private Spinner typeSpinner;

    @ViewInject(R.id.sp_spinner_icon)
    private ImageView spinnerIcon;

    @ViewInject(R.id.btn_trading_current_return)
    private Button returnButton;

    @ViewInject(R.id.ptr_assets_balance_list)
    PullToRefreshListView listView;

    ListView innerListView;

    AssetsBalanceAdapter adapter;

    List<AssetsBalanceVO> records = null;
    /**
     * Pages start at 1; pageIndex grows in loadNextPage and goes back to 1 on a resume, a pull or a
     * type change.
     */
    int pageIndex = 1;
    /**
     * Number of records per request; it is sent with pageIndex to both queries.
     */
    int pageSize = 20;
    int totalPages;

    /**
     * Chooses the query in loadRecords; it holds one of the typeCodes values.
     */
    String currentType = AssetsBalanceVO.TYPE_RECHARGE;   //默认查询充值流水

    /**
     * typeNames and typeCodes are kept in the same order: recharge, then withdrawal, then offline
     * codes.
     */
    private final String[] typeNames = {"充值流水", "提现流水", "线下充值码查询"};
    final String[] typeCodes = {AssetsBalanceVO.TYPE_RECHARGE, AssetsBalanceVO.TYPE_REDEEM, AssetsBalanceVO.TYPE_OFFLINE};

    private View.OnClickListener returnListener = new AssetsBalanceBackClickListener(this);
    private AdapterView.OnItemSelectedListener spinnerListener = new AssetsBalanceSpinnerSelectedListener(this);
    private ResponseCallback requestCallback = new AssetsBalanceListCallback(this);
    AdapterView.OnItemClickListener itemClickListener = new AssetsBalanceItemClickListener(this);
    AbsListView.OnScrollListener scrollListener = new AssetsBalanceScrollListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_balance_list);
        ViewUtils.inject(this);

        setupViews();
    }

    private void setupViews() {
        setupSpinner();

        //pull listener
        listView.setOnRefreshListener(new AssetsBalanceListRefreshListener(this));
        listView.setTipClickListener(new AssetsBalanceRefreshClickListener(this));
        // The wrapper hands back its ListView here. Item clicks and the adapter go on that inner
        // view, while the refresh and scroll listeners stay on the wrapper.
        innerListView = listView.getRefreshableView();
        //item click listener
        innerListView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);


        adapter = new AssetsBalanceAdapter(this);
        innerListView.setAdapter(adapter);
    }

    private void setupSpinner() {
        ArrayAdapter<String> spinnerAdapter = new AssetsBalanceSpinnerAdapter(this,
                this,
                android.R.layout.simple_spinner_item, typeNames);

        spinnerAdapter.setDropDownViewResource(R.layout.icon_spinner_item);
        typeSpinner.setAdapter(spinnerAdapter);
        typeSpinner.setOnItemSelectedListener(spinnerListener);

        // An alpha of 0 makes the return button's background fully transparent.
        returnButton.getBackground().setAlpha(0);
        returnButton.setOnClickListener(returnListener);
    }

    /**
     * Styles the spinner's title text and places the arrow icon just past that text as if the text
     * were centred in the spinner. The icon's left margin is textWidth + (spinnerWidth -
     * textWidth) / 2, so a 300-pixel spinner with 100-pixel text gives 100 + 100 = 200. Before
     * layout the spinner width is 0, and the margin comes out as half the text width. Position 0
     * forces the first type's title.
     */
    void styleTab(TextView tab, final int position) {
        tab.setTextColor(Color.WHITE);
        tab.setTextSize(18);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = 5;
        layoutParams.setMargins(margin, margin, margin, margin);
        tab.setLayoutParams(layoutParams);

        if (position == 0) {
            tab.setText("充值流水");
        }

        //计算title宽度
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextPaint paint = tab.getPaint();
        String str = tab.getText().toString();
        int textWidth = (int) Layout.getDesiredWidth(str, 0, str.length(), paint);

        int iconMargin = (textWidth + (typeSpinner.getWidth() - textWidth) / 2);
        iconLp.setMargins(iconMargin, margin, margin, margin);
        spinnerIcon.setLayoutParams(iconLp);
    }


    /**
     * Sends one request for the current pageIndex and currentType, and both queries report to
     * requestCallback. pageIndex is not reset here; callers set it first, as onResume does with 1
     * and loadNextPage does by adding 1.
     */
    public void loadRecords(boolean showProgress) {
        if (showProgress) {
            showLoadingOnTop();
        }
        AssetsDelegate assetsDelegate = new AssetsDelegate();
        if (AssetsBalanceVO.TYPE_OFFLINE.equals(currentType)) {  //线下充值码查询
            assetsDelegate.queryRechargeOffline(pageIndex, pageSize, requestCallback);
        } else {    //充值/提现流水查询
            assetsDelegate.queryBalanceList(pageIndex, pageSize, currentType, requestCallback);
        }
    }


    final void loadNextPage() {
        // Increments before loading, so coming from page 1 the next request asks for page 2.
        pageIndex++;
        loadRecords(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        //-- 查询最新流水
        pageIndex = 1;
        // Reloads page 1 of the current type on each resume, so records changed on other screens
        // appear.
        loadRecords(true);
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(this);
        // Removes any loading view that is still showing when the screen is left.
        LoadingHelper.dismiss();
        super.onPause();
    }
}
