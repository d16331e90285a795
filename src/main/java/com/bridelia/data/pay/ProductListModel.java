package com.bridelia.data.pay;

import java.util.List;

/**
 * Subclasses fill productList from a response; it stays null until the first parse.
 */
public abstract class ProductListModel {
	public List<ProductItemVO> productList = null;
	
	public abstract void parseList(Object result);
}
