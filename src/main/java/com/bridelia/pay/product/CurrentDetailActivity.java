/*
 * Shows a fund product's detail page in a WebView and lets the user share or buy it. onResume
 * takes the product from the "itemVO" extra or from ProductCache, titles the action bar and loads
 * a URL built on the "webAppUrl" config value. It also hands this activity and the share URL to
 * WeixinShareHelper. The page calls buyProjectFunc through the JavaScript bridge; that path checks
 * login, opens login for request code 1 when needed, and reaches BuyCurrentActivity only after
 * real-name verification. The action-bar button reaches shareProduct through
 * ActionBarClickListener.
 */
package com.bridelia.pay.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.data.core.AppConfig;
import com.bridelia.data.pay.ProductCache;
import com.bridelia.data.pay.ProductItemVO;
import com.bridelia.data.user.UserManager;
import com.bridelia.pay.R;
import com.bridelia.pay.buy.BuyCurrentActivity;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BindCardBaseActivity;
import com.bridelia.pay.common.WebViewHelper;
import com.bridelia.pay.common.WeixinShareHelper;
import com.bridelia.pay.user.UserLoginActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.t;

public class CurrentDetailActivity extends BindCardBaseActivity {

    @ViewInject(R.id.ab_fund_current_detail)
    private BaseActionBar actionBar;

    @ViewInject(R.id.detail_webview_view)
    private WebView webView;

    private View.OnClickListener actionBarClickListener = new ActionBarClickListener(this);

    private ProductItemVO productItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_current_detail);
        ViewUtils.inject(this);

        actionBar.setRightBtnOnClickListener(actionBarClickListener);

        // The bridge object is passed to WebViewHelper together with the package_name string. Its
        // two methods marked @JavascriptInterface are what the page can call.
        WebViewHelper.setupWebView(this, webView, new JavascriptInterface(), getString(R.string.package_name));
    }

    /**
     * Does nothing until onResume has found a productItem. The share text is the fixed description
     * followed directly by webAppUrl plus shareURL.
     */
    public void shareProduct() {
        if (productItem == null) return;
        // 微信分享设置
        String url = AppConfig.getInstance().getValue("webAppUrl") + productItem.shareURL;
        String description = "1元起购，随用随取，天天有收益，禾泰活宝让零钱动起来！随时可用于购买禾泰其他产品，快来试试吧！";
        String content = description + url;
        WeixinShareHelper.getInstance().shareWithDefaultImage(content);
        MobclickAgent.onEvent(this, "1203");
    }

    private void checkLoginAndBuy() {
        if (UserManager.getInstance().isLoggedIn()) {
            buyCurrentFund();
        } else {
            Intent intent = new Intent();
            // REORDER_TO_FRONT brings an existing login activity forward instead of stacking a new
            // one. Request code 1 is used both in the extra and here, and onActivityResult matches
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setClass(this, UserLoginActivity.class);
            intent.putExtra(UserLoginActivity.EXTRA_REQUEST_CODE, 1);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result is first offered to the share SDK's handler for its request code. Then a
        // request-1 result with RESULT_OK resumes the purchase, and a cancelled login does
        // nothing.
        t config = WeixinShareHelper.getInstance().getSsoHandler(requestCode);
        if (null != config) {
            config.a(requestCode, resultCode, data);
        }

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                buyCurrentFund();
            }
        }
    }

    @Override
    public void onBankNotRefreshed() {
        buyCurrentFund();
    }

    private void buyCurrentFund() {
        // A user without real-name verification is sent to open an account, and the buy screen is
        // not opened.
        if (!UserManager.getInstance().isRealNameVerified()) {
            startOpenAccountActivity();
            return;
        }
        Intent intent = new Intent();
        // With no product the buy screen still starts, just without the code, company and fundName
        // extras.
        if (productItem != null) {
            intent.putExtra("code", productItem.code);
            intent.putExtra("company", productItem.fundCompany);
            intent.putExtra("fundName", productItem.name);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClass(this, BuyCurrentActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Intent intent = getIntent();
        // Read on every resume. When there is no extra, a product that ProductCache gains later is
        // picked up.
        if (intent.hasExtra("itemVO")) {
            productItem = (ProductItemVO) intent.getSerializableExtra("itemVO");
        } else {
            productItem = ProductCache.getInstance().getUnfixedProduct();
        }

        loadDetailPage();

        // 微信分享
        WeixinShareHelper.getInstance().setActivity(this);
        // productItem is null when there is no extra and ProductCache holds no current product.
        if (productItem != null) {
            WeixinShareHelper.getInstance().share(AppConfig.getInstance().getValue("webAppUrl") + productItem.shareURL);
        }
    }

    private void loadDetailPage() {
        if (productItem != null) {
            actionBar.setTitle(productItem.alias + "•" + productItem.name);
            // Example: code "000001" and company "abc" give webAppUrl +
            // "/unfixdetail/000001/abc?type=AndroidApp".
            String url = AppConfig.getInstance().getValue("webAppUrl") + "/unfixdetail/" + productItem.code + "/" + productItem.fundCompany + "?type=AndroidApp";
            webView.loadUrl(url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    class JavascriptInterface {

        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void buyProjectFunc() {
            checkLoginAndBuy();
            // The analytics label reads productItem.alias from the product that onResume set.
            MobclickAgent.onEvent(CurrentDetailActivity.this, "1205", productItem.alias);
        }

        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void calculateProfitFunc() {
            MobclickAgent.onEvent(CurrentDetailActivity.this, "1204");
        }
    }
}
