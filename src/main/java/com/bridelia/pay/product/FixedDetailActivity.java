package com.bridelia.pay.product;

import android.os.Bundle;

import com.bridelia.util.MoneyFormatter;
import com.bridelia.data.core.AppConfig;
import com.bridelia.data.pay.ProductItemVO;

/**
 * Supplies texts for fixed-term products listed as "spirit". The activity is its own text
 * delegate.
 */
public class FixedDetailActivity extends ProductDetailActivity implements ProductTextProvider {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDelegate(this);
	}
	
    @Override
    public String getListType() {
        return ProductItemVO.TYPE_LIST_SPIRIT;
    }

	@Override
	public String getPageUrl(ProductItemVO productItem) {
		// A null product gives "" for every text. The page URL is the share URL plus
		// "?type=AndroidApp".
		return productItem == null ? "" : AppConfig.getInstance().getValue("webAppUrl") + "/detail/" + productItem.code + "?type=AndroidApp";
	}

	@Override
	public String getShareUrl(ProductItemVO productItem) {
		return productItem == null ? "" : AppConfig.getInstance().getValue("webAppUrl") + "/detail/" + productItem.code;
	}

	@Override
	public String getShareText(ProductItemVO productItem) {
		if (productItem ==  null) {
			return "";
		} else {
			// expectYID is a fraction shown as a percent, e.g. 0.065 becomes 6.5 before
			// formatting. The text ends with a space, then the share URL.
			String description = productItem.alias + "•" + productItem.name + ", " + productItem.regularTerm + "，年化收益" + MoneyFormatter.formatPercent(productItem.expectYID * 100.0) + "%，" + MoneyFormatter.formatAmount(productItem.floorApplAmunt) + "元起步，正在火热募集中，远山集团旗下禾泰财富倾情推出，安全更有保障，快来抢购吧！更有手机APP端，移动理财更便捷。" + " ";
			description += getShareUrl(productItem);
			return description;
		}
	}

	@Override
	public String getActionBarTitle(ProductItemVO productItem) {
		return productItem == null ? "" : productItem.alias + "•" + productItem.name;
	}
	
    @Override
    public boolean isShareEnabled() {
        return true;
    }
}
