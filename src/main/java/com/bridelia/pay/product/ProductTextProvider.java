package com.bridelia.pay.product;

import com.bridelia.data.pay.ProductItemVO;

/**
 * Supplies a product detail screen's page URL, share link and texts for one list type.
 */
public interface ProductTextProvider {
	
	public boolean isShareEnabled();
	
	public String getListType();
	
	public String getPageUrl(ProductItemVO product);
	
	public String getShareUrl(ProductItemVO product);
	
	public String getShareText(ProductItemVO project);
	
	public String getActionBarTitle(ProductItemVO project);
}
