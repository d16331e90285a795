/*
 * Shows a web page of either honor or private holdings, chosen by the "type" extra read on every
 * onResume. loadPage builds the address from the configured "webAppUrl" and sets the title and
 * right button. Only the honor page gets the JavascriptInterface bridge, whose methods open the
 * redemption, profit or buy screens, or cancel a redemption through AssetsDelegate. That
 * cancellation reports back through dataCallback, which always ends on BuyResultActivity with type
 * "14". The right action-bar button, visible only on the private page, opens
 * TradingCurrentActivity with PROFIT_TYPE_H.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.data.assets.AssetsDelegate;
import com.bridelia.data.assets.AssetsHonorItemVO;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.AppConfig;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.buy.BuyFixedActivity;
import com.bridelia.pay.buy.BuyResultActivity;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.common.WebViewHelper;

import java.util.Map;

public class AssetsListWebViewActivity extends BaseActivity {


    @ViewInject(R.id.detail_webview_view)
    private WebView webView;

    @ViewInject(R.id.ab_assets_list_webview)
    private BaseActionBar actionBar;

    /**
     * Refreshed from the intent on each onResume. Any value other than "honor", including null,
     * selects the private page.
     */
    private String type;

    private View.OnClickListener rightClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent();
            intent.setClass(AssetsListWebViewActivity.this, TradingCurrentActivity.class);
            intent.putExtra("profitType", TradingCurrentActivity.PROFIT_TYPE_H);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_assects_list_web_view);
        ViewUtils.inject(this);
        actionBar.setRightBtnOnClickListener(rightClickListener);

    }

    private void loadPage() {
        String baseUrl = AppConfig.getInstance().getValue("webAppUrl");
        String url = "";
        if (type != null && type.equals("honor")) {
            // Both addresses end with "?" and nothing is appended after it.
            url = baseUrl + "/assets/honor?";
            actionBar.setTitle("理财分享");
            actionBar.setRightBtnVisible(View.INVISIBLE);
            // Runs on every onResume, so the web view is set up again and the page reloads each
            // time the screen returns.
            WebViewHelper.setupWebView(AssetsListWebViewActivity.this, webView,
                    new JavascriptInterface(), getString(R.string.package_name));
        } else {
            url = baseUrl + "/assets/private?";
            actionBar.setTitle("私募优选");
            actionBar.setRightBtnVisible(View.VISIBLE);
            WebViewHelper.setupWebView(AssetsListWebViewActivity.this, webView,
                    null, getString(R.string.package_name));
        }
        webView.loadUrl(url);
    }

    /**
     * A message code of 0 counts as success with a fixed accepted text, and anything else shows
     * the server's message. In both cases the asset summary is queried again before the result
     * screen opens.
     */
    private ResponseCallback dataCallback = new ResponseCallback() {

        @Override
        public void resultHandler(Object vo, Map<String, String> attachments) {
            Intent intent = new Intent();
            if (BaseVO.getMessageCode(vo) == 0) {
                intent.putExtra("isSuccess", true);
                intent.putExtra("resultText", "您的预约赎回已受理,结果将于3个工作日内返回.敬请留意");
            } else {
                intent.putExtra("isSuccess", false);
                intent.putExtra("message", BaseVO.getMessage(vo));
            }
            // Only the resultHandler path asks for a fresh summary; faultHandler does not.
            AssetsManager.getInstance().queryAssetsSummary();
            intent.putExtra("type", "14");
            intent.setClass(AssetsListWebViewActivity.this,
                    BuyResultActivity.class);
            startActivity(intent);
        }

        @Override
        public void faultHandler(Object vo, Map<String, String> attachments) {
            Intent intent = new Intent();
            intent.putExtra("isSuccess", false);
            intent.putExtra("message", getResources().getString(
                    R.string.tip_fault));
            intent.putExtra("type", "14");
            intent.setClass(AssetsListWebViewActivity.this,
                    BuyResultActivity.class);
            // Only the fault path adds REORDER_TO_FRONT, so an existing result screen is brought
            // forward instead of being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    };


    /**
     * 供页面js调用的接口
     *
     */
    class JavascriptInterface {

        /**
         * Only methods with this annotation are callable from the page's JavaScript.
         */
        @android.webkit.JavascriptInterface
        public void gotoPrebook(String json) {
            // The page's JSON becomes the Serializable "honorItem" extra that
            // AssetsHonorRedemptionActivity reads in its onResume.
            AssetsHonorItemVO honorItem = JSON.parseObject(json,
                    AssetsHonorItemVO.class);
            Intent intent = new Intent();
            intent.setClass(AssetsListWebViewActivity.this, AssetsHonorRedemptionActivity.class);
            intent.putExtra("honorItem", honorItem);

            startActivity(intent);
        }

        @android.webkit.JavascriptInterface
        public void gotoCancel(String relateCode) {
            // A null code is ignored silently: no request, no toast.
            if (relateCode != null) {
                AssetsDelegate assetsDelegate = new AssetsDelegate();
                assetsDelegate.cancelRedeem(relateCode, dataCallback);
            }
        }


        @android.webkit.JavascriptInterface
        public void gotoProfit(String fundCode) {
            if (fundCode != null) {
                Intent intent = new Intent();
                intent.setClass(AssetsListWebViewActivity.this, TradingCurrentActivity.class);
                // Uses PROFIT_TYPE_J plus the fund code, unlike the right button, which passes
                // PROFIT_TYPE_H without a code.
                intent.putExtra("profitType", TradingCurrentActivity.PROFIT_TYPE_J);
                intent.putExtra("cashFundCode", fundCode);

                startActivity(intent);
            }
        }

        @android.webkit.JavascriptInterface
        public void gotoBuy(String code) {
            if (code != null) {
                Intent intent = new Intent();
                intent.putExtra("code", code);
                intent.setClass(AssetsListWebViewActivity.this, BuyFixedActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        loadPage();
    }
}
