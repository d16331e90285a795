/*
 * Shows one product's detail page in a WebView and lets the page's JavaScript trigger sharing,
 * buying and explanation screens. A subclass supplies a ProductTextProvider through setDelegate,
 * which gives the title, page and share URLs and the list type. onResume reads either a list item
 * ("itemVO") or a product code ("code") from the intent. With an item the page loads at once and,
 * unless it is a transfer, the detail is fetched; with a code only the detail is fetched and
 * detailCallback loads the page. Buying first checks login and real-name verification.
 */
package com.bridelia.pay.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.FundFixedDetailVO;
import com.bridelia.data.pay.ProductItemVO;
import com.bridelia.data.pay.QueryHttpDelegate;
import com.bridelia.data.user.UserManager;
import com.bridelia.pay.R;
import com.bridelia.pay.buy.BuyFixedActivity;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BindCardBaseActivity;
import com.bridelia.pay.common.LoadingHelper;
import com.bridelia.pay.common.WeixinShareHelper;
import com.bridelia.pay.common.WebViewHelper;
import com.bridelia.pay.user.UserLoginActivity;
import com.bridelia.util.CollectionUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class ProductDetailActivity extends BindCardBaseActivity {

    protected BaseActionBar		actionBar;

    protected WebView			webView;

    /**
     * The item on display: the list item from the intent until a detail response replaces it with
     * a FundFixedDetailVO, and null when opened by code before any response.
     */
    ProductItemVO				productItem;

    /**
     * Subclasses set this in onCreate. onResume, share and detailCallback all dereference it, so
     * it must be set before the first onResume.
     */
    ProductTextProvider			delegate;

    /**
     * The action-bar right button; onResume hides it when the delegate disables sharing.
     */
    private View.OnClickListener	rightButtonListener	= new View.OnClickListener()
													{
														public void onClick(View v)
														{
															share();
														}
													};

    private ResponseCallback	detailCallback		= new ResponseCallback()
													{

														@Override
														public void resultHandler(Object result, Map<String, String> headers)
														{
															// The loading indicator is dismissed before the
															// response is parsed.
															LoadingHelper.dismiss();
															// Opened by code alone, no page is shown yet: it is loaded now.
															boolean pageMissing = productItem == null;
															// The detail replaces any list item, so
															// showAppAlert's instanceof check and goToBuy see
															// the full detail from here on.
															productItem = new FundFixedDetailVO(result);
															if (productItem != null)
															{
																actionBar.setTitle(delegate.getActionBarTitle(productItem));
																// listType comes from the delegate rather than from
																// the replaced list item.
																productItem.listType = delegate.getListType();
																if (pageMissing) webView.loadUrl(delegate.getPageUrl(productItem));
															}
														}

														@Override
														public void faultHandler(Object result, Map<String, String> headers)
														{
														}
													};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        actionBar = (BaseActionBar) findViewById(R.id.ab_base_detail);
        webView = (WebView) findViewById(R.id.detail_webview_view);
        actionBar.setRightBtnOnClickListener(rightButtonListener);
        // Registers JavascriptInterface with the WebView so the page can call its annotated
        // methods.
        WebViewHelper.setupWebView(this, webView, new JavascriptInterface(), getString(R.string.package_name));
    }

    public void setDelegate(ProductTextProvider delegate)
    {
        this.delegate = delegate;
    }

    // Methods called from the page's JavaScript
    class JavascriptInterface
    {

        /**
         * Page JavaScript calls these on a WebView thread rather than the UI thread, which is why
         * share() posts its work with runOnUiThread.
         */
        @android.webkit.JavascriptInterface
        public void shareFunc()
        {
            share();
        }

        @android.webkit.JavascriptInterface
        public void buyProjectFunc()
        {
            buyProject();
        }

        @android.webkit.JavascriptInterface
        public void calculateProfitFunc()
        {
        }

        /**
         * Opens the explanation at index itemNo. It is ignored when productItem is not a loaded
         * detail (a transfer item, or a list item whose detail has not arrived), explainList is
         * empty, or itemNo is not below its size.
         */
        @android.webkit.JavascriptInterface
        public void showAppAlert(int itemNo)
        {
            FundFixedDetailVO detail = productItem instanceof FundFixedDetailVO ? (FundFixedDetailVO) productItem : null;
            if (detail != null && CollectionUtils.isNotEmpty(detail.explainList) && detail.explainList.size() > itemNo)
            {
                FundFixedDetailVO.ExplainVO explain = detail.explainList.get(itemNo);
                Intent intent = new Intent(ProductDetailActivity.this, ProjectExplainActivity.class);
                intent.putExtra("title", explain.title);
                intent.putExtra("content", explain.content);
                startActivity(intent);
            }
        }
    }

    /**
     * Routes by account state. A user who is not logged in goes to login, and a logged-in but
     * unverified user goes to the inherited account-opening flow. Only a verified user reaches
     * goToBuy.
     */
    private void buyProject()
    {
        if (UserManager.getInstance().isLoggedIn())
        {
            if (UserManager.getInstance().isRealNameVerified())
            {
                goToBuy();
            }
            else
            {
                startOpenAccountActivity();
            }
        }
        else
        {
            startLogin();
        }
    }

    private void startLogin()
    {
        Intent intent = new Intent();
        intent.setClass(this, UserLoginActivity.class);
        // Login is started for a result with request code 1, and the same code is passed to the
        // login screen as an extra.
        intent.putExtra(UserLoginActivity.EXTRA_REQUEST_CODE, 1);
        startActivityForResult(intent, 1);
    }

    private void goToBuy()
    {
        Intent intent = new Intent();
        // Passes whatever productItem holds at this moment: the fetched FundFixedDetailVO, or the
        // list item if no detail has arrived.
        intent.putExtra("detailVO", productItem);
        intent.setClass(this, BuyFixedActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBankNotRefreshed()
    {
        goToBuy();
    }

    public void share()
    {
        // Posted to the UI thread because shareFunc calls this from a WebView thread. When the
        // button calls it, the code already runs on the UI thread and runs at once.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Registers the share URL first, then shares the text with the helper's default
                // image.
                WeixinShareHelper.getInstance().share(delegate.getShareUrl(productItem));
                WeixinShareHelper.getInstance().shareWithDefaultImage(delegate.getShareText(productItem));
            }
        });
    }

    private void loadDetail(String code)
    {
        // Each call makes a new QueryHttpDelegate, and the answer arrives in detailCallback.
        QueryHttpDelegate http = new QueryHttpDelegate();
        http.queryFixedProduct(code, detailCallback);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        Intent intent = getIntent();
        // Extras are removed after use, so returning to this screen after login, buying or an
        // explanation does not reload the page or fetch the detail again.
        if (intent.hasExtra("itemVO"))
        {
            productItem = (ProductItemVO) intent.getSerializableExtra("itemVO");
            if (productItem != null)
            {
                actionBar.setTitle(delegate.getActionBarTitle(productItem));
                webView.loadUrl(delegate.getPageUrl(productItem));
                // Transfer items skip the detail query because their page URL already carries the
                // item's fields.
                if (!ProductItemVO.TYPE_LIST_TRANSFER.equals(productItem.listType))
                {
                    loadDetail(productItem.code);
                }
            }
            intent.removeExtra("itemVO");
        }
        else if (intent.hasExtra("code"))
        {
            // The page is loaded by detailCallback once the detail for code arrives.
            String code = intent.getStringExtra("code");
            if (code != null)
            {
                loadDetail(code);
                intent.removeExtra("code");
            }
        }
        if (!delegate.isShareEnabled())
        {
            actionBar.setRightBtnVisible(View.INVISIBLE);
        }
        WeixinShareHelper.getInstance().setActivity(this);
        // On the code path productItem may still be null here; the delegates shown return an empty
        // string for a null item.
        WeixinShareHelper.getInstance().share(delegate.getShareUrl(productItem));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    };

}
