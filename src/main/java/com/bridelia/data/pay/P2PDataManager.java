/*
 * A lazily created shared ProductListModel whose parseList passes each reply to parseProducts with
 * the P2P list type.
 */
package com.bridelia.data.pay;

/**
 * Shared P2P product list.
 */
public class P2PDataManager extends ProductListModel {
	private static P2PDataManager instance = null;

	@Override
	public void parseList(Object result) {
		parseProducts(result, ProductItemVO.TYPE_LIST_P2P);
	}

	public static P2PDataManager getInstance() {
		if (instance == null) {
			instance = new P2PDataManager();
		}
		return instance;
	}
}
