/*
 * Transfer version of the product detail screen, acting as its own ProductTextProvider. The page
 * URL carries the transfer item's fields, the title is the item's short name, and sharing is
 * turned off.
 */
package com.bridelia.pay.product;

import android.net.Uri;
import android.os.Bundle;

import com.bridelia.data.core.AppConfig;
import com.bridelia.data.pay.ProductItemVO;
import com.bridelia.data.pay.TransferItemVO;

public class TransferProductDetailActivity extends ProductDetailActivity implements ProductTextProvider
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setDelegate(this);
    }

    @Override
    public String getListType()
    {
        return ProductItemVO.TYPE_LIST_TRANSFER;
    }

    @Override
    public String getPageUrl(ProductItemVO item)
    {
        // Requires a non-null TransferItemVO; any other ProductItemVO fails this cast. The values
        // are Uri-encoded except eachPrice, which is appended as is.
        TransferItemVO transferItem = (TransferItemVO) item;

        // The page gets the item's fields as query parameters (URL-encoded), which is why the
        // detail query is skipped for "transfer".
        return AppConfig.getInstance().getValue("webAppUrl") + "/transfer/detail/" + transferItem.code + "?rateYear=" + Uri.encode(transferItem.rateYear) + "&remainCycle="
                + Uri.encode(transferItem.remainCycle) + "&rateYearDesc=" + Uri.encode(transferItem.rateYearDesc) + "&enableMoney=" + Uri.encode(transferItem.enableMoney) + "&eachPrice="
                + item.eachPrice + "&closeDate=" + Uri.encode(transferItem.closeDate) + "&clientId=" + Uri.encode(transferItem.clientId) + "&status=" + Uri.encode(transferItem.status);
    }

    @Override
    public String getShareUrl(ProductItemVO item)
    {
    	// Empty share text; isShareEnabled returning false also hides the share button.
    	return "";
    }

    @Override
    public String getShareText(ProductItemVO item)
    {
    	return "";
    }

    @Override
    public String getActionBarTitle(ProductItemVO item)
    {
        // Same cast as getPageUrl, with no null check, so the item must be a non-null
        // TransferItemVO.
        TransferItemVO transferItem = (TransferItemVO) item;
        return transferItem.simpleName;
    }

    @Override
    public boolean isShareEnabled()
    {
        // ProductDetailActivity.onResume hides the action bar's share button when this returns
        // false.
        return false;
    }
}
