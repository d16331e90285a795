/*
 * Project version of the product detail screen, acting as its own ProductTextProvider. It builds
 * page and share URLs from the configured webAppUrl and the item code, and returns empty strings
 * for a null item.
 */
package com.bridelia.pay.product;

import android.os.Bundle;

import com.bridelia.data.core.AppConfig;
import com.bridelia.data.pay.ProductItemVO;

public class ProjectDetailActivity extends ProductDetailActivity implements ProductTextProvider
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate, so the delegate exists before
        // ProductDetailActivity.onResume uses it.
        setDelegate(this);
    }

    @Override
    public String getListType()
    {
        return ProductItemVO.TYPE_LIST_PROJECT;
    }

    @Override
    public String getPageUrl(ProductItemVO item)
    {
        // A null item gives an empty URL. The page URL adds "?type=AndroidApp"; getShareUrl
        // returns the same link without it for sharing.
        return item == null ? "" : AppConfig.getInstance().getValue("webAppUrl") + "/project/detail/" + item.code + "?type=AndroidApp";
    }

    @Override
    public String getShareUrl(ProductItemVO item)
    {
        return item == null ? "" : AppConfig.getInstance().getValue("webAppUrl") + "/project/detail/" + item.code;
    }

    @Override
    public boolean isShareEnabled()
    {
        return true;
    }

    @Override
    public String getShareText(ProductItemVO item)
    {
        // The share text is the item's shareDetail followed directly by the share URL, with no
        // separator.
        return item == null ? "" : item.shareDetail + getShareUrl(item);
    }

    @Override
    public String getActionBarTitle(ProductItemVO item)
    {
        return item == null ? "" : item.title;
    }

}
