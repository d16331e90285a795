/*
 * One page of product history whose items the shared ProductGroupParser builds from the reply's
 * data array, instead of BaseVO.parseList's constructor lookup.
 */
package com.bridelia.data.pay;

import com.bridelia.data.assets.PageListVO;

import java.util.List;

import org.json.JSONArray;

/**
 * One page of a product history list.
 */
public class ProductListVO extends PageListVO<ProductItemVO> {
	private static final long serialVersionUID = 1L;

	public ProductListVO(Object json) {
		super(json);
	}

	@Override
	public List<ProductItemVO> parseList(Object json) {
		return ProductGroupParser.getInstance().parseProductList(getJsonArray(json, "data"));
	}
}
