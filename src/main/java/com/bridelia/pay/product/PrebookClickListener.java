/*
 * Click handler shared by product rows: the clicked button carries its ProductItemVO as the view
 * tag, and the listener passes it to the adapter, which holds the dialog.
 */
package com.bridelia.pay.product;

import android.view.View;

import com.bridelia.data.pay.ProductItemVO;

/**
 * Opens the prebook dialog for the product tagged on the clicked button.
 */
class PrebookClickListener implements View.OnClickListener {
	final ProductListAdapter adapter;
	
	PrebookClickListener(ProductListAdapter adapter) {
		this.adapter = adapter;
	}
	
    public void onClick(View view) {
        // Only the latest dialog is checked, which keeps a second one from opening over it.
        if (adapter.prebookDialog == null || !adapter.prebookDialog.isShowing()) {
            ProductItemVO project = (ProductItemVO) view.getTag();
            // A button with no tag is ignored.
            if (project != null)
            	adapter.showPrebookDialog(project);
        }
    }
}
