package com.bridelia.pay.product;

import com.bridelia.data.pay.ProductItemVO;

/**
 * Supplies per-list texts for product rows, keyed by list type.
 */
public interface ProductTextProvider {
	
	public boolean isEnabled();
	
	public String getListType();
	
	public String getTitle(ProductItemVO product);
	
	public String getSubtitle(ProductItemVO product);
	
	public String getStatusText(ProductItemVO project);
	
	public String getActionText(ProductItemVO project);
}
