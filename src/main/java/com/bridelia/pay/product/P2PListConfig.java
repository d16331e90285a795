/*
 * Ties the shared list data source behaviour to the P2P list type by setting its repository to the
 * P2PDataManager singleton when constructed. Rows use the standard adapter and open the P2P detail
 * screen, with no explain header.
 */
package com.bridelia.pay.product;

import android.content.Context;

import com.bridelia.data.pay.P2PDataManager;
import com.bridelia.data.pay.ProductItemVO;

public class P2PListConfig extends ProductListDataSource {

	public P2PListConfig() {
		repository = P2PDataManager.getInstance();
	}
	
	@Override
	public String getListType() {
		return ProductItemVO.TYPE_LIST_P2P;
	}

	@Override
	public Class<?> getDetailClass(ProductItemVO product) {
		return P2PDetailActivity.class;
	}

	@Override
	public ProductListAdapter createAdapter(Context context) {
		return new StandardProductAdapter(context);
	}

	@Override
	public boolean showExplain() {
		return false;
	}
}
