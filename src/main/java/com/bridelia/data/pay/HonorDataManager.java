/*
 * A lazily created shared ProductListModel whose parseList passes each reply to parseProducts with
 * the honor list type.
 */
package com.bridelia.data.pay;

/**
 * Shared honor product list.
 */
public class HonorDataManager extends ProductListModel {
	private static HonorDataManager instance = null;

	@Override
	public void parseList(Object result) {
		parseProducts(result, ProductItemVO.TYPE_LIST_HONOR);
	}

	public static HonorDataManager getInstance() {
		if (instance == null) {
			instance = new HonorDataManager();
		}
		return instance;
	}
}
