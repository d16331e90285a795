/*
 * Supplies the honor product texts that ProductDetailActivity shows, after registering itself as
 * the delegate in onCreate. The page and share URLs live under "/honor/detail/", the title is the
 * name plus the code, and the share text is chosen by product status. Every method dereferences
 * productItem, so it must not be null.
 */
package com.bridelia.pay.product;

import android.os.Bundle;

import com.bridelia.util.MoneyFormatter;
import com.bridelia.data.core.AppConfig;
import com.bridelia.data.pay.ProductItemVO;

public class HonorDetailActivity extends ProductDetailActivity implements ProductTextProvider {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDelegate(this);
	}
	
    @Override
    public String getListType() {
        return ProductItemVO.TYPE_LIST_HONOR;
    }

	@Override
	public String getPageUrl(ProductItemVO productItem) {
		// The page URL is the share URL plus "?type=AndroidApp".
		return AppConfig.getInstance().getValue("webAppUrl") + "/honor/detail/" + productItem.code + "?type=AndroidApp";
	}

	@Override
	public String getShareUrl(ProductItemVO productItem) {
		return AppConfig.getInstance().getValue("webAppUrl") + "/honor/detail/" + productItem.code;
	}

	@Override
	public String getShareText(ProductItemVO productItem) {
		String description;
		// There are three variants: preheat, buy, and any other status. The constant is on the
		// left, so a null status falls to the last branch.
		if (ProductItemVO.STATUS_PREHEAT.equals(productItem.getStatus())) {
			// The yield fraction is multiplied by 100, e.g. 0.05 becomes 5.0, then formatted. The
			// share URL is appended to every variant.
			description = productItem.name + ", " + productItem.yidDesc + MoneyFormatter.formatNumber(productItem.expectYID * 100.0, 3, false) + "%,+浮动, 正在预售 , 敬请关注。 ";
		} else if (ProductItemVO.STATUS_BUY.equals(productItem.getStatus())) {
			description = productItem.name + ", " + productItem.yidDesc + MoneyFormatter.formatNumber(productItem.expectYID * 100.0, 3, false) + "%,+浮动, 敬请关注。 ";
		} else {
			description = productItem.name + ", " + productItem.yidDesc + MoneyFormatter.formatNumber(productItem.expectYID * 100.0, 3, false) + "%,+浮动, 专业管理，双重收益。 ";
		}
		return description + getShareUrl(productItem);
	}

	@Override
	public String getActionBarTitle(ProductItemVO productItem) {
		return productItem.name + " " + productItem.code;
	}

    @Override
    public boolean isShareEnabled() {
        return true;
    }
}
