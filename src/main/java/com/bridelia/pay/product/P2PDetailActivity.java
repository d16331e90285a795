/*
 * Supplies the P2P product texts for ProductDetailActivity after registering as its delegate in
 * onCreate. URLs live under "/p2p/detail/", and the page URL adds "?type=AndroidApp". Every text
 * method returns "" for a null product.
 */
package com.bridelia.pay.product;

import android.os.Bundle;

import com.bridelia.util.MoneyFormatter;
import com.bridelia.data.core.AppConfig;
import com.bridelia.data.pay.ProductItemVO;

public class P2PDetailActivity extends ProductDetailActivity implements ProductTextProvider {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDelegate(this);
    }
    
    @Override
    public String getListType() {
        return ProductItemVO.TYPE_LIST_P2P;
    }
    
    @Override
    public String getPageUrl(ProductItemVO productItem) {
        return productItem == null ? "" : AppConfig.getInstance().getValue("webAppUrl") + "/p2p/detail/" + productItem.code + "?type=AndroidApp";
    }

    @Override
    public String getShareUrl(ProductItemVO productItem) {
        return productItem == null ? "" : AppConfig.getInstance().getValue("webAppUrl") + "/p2p/detail/" + productItem.code;
    }

    @Override
    public String getShareText(ProductItemVO productItem) {
        if (productItem ==  null) {
            return "";
        } else {
            // A yield of exactly zero shows "--". Otherwise the fraction becomes a percent, e.g.
            // 0.08 gives 8.0, before formatNumber(…, 3, false).
            String expectYid = (productItem.expectYID == 0.0) ? "--" : MoneyFormatter.formatNumber(productItem.expectYID * 100.0, 3, false);
            // floorApplAmunt is concatenated as-is, and the share URL follows with no
            // separator.
            String description = productItem.alias + ",期限" + productItem.regularTerm + "," + productItem.yidDesc + expectYid + "%," +
                    productItem.floorApplAmunt + "元起购,正在火热售卖中" + getShareUrl(productItem);
            return description;
        }
    }

    @Override
    public String getActionBarTitle(ProductItemVO productItem) {
        // The title is the name, a space, then the code.
        return productItem == null ? "" : productItem.name + " " + productItem.code;
    }

    @Override
    public boolean isShareEnabled() {
        return true;
    }
}
