/*
 * Submit handler for the prebook dialog. It reads the mobile number from the input and sends it
 * with the product code through a new QueryHttpDelegate, and the adapter's shared prebook callback
 * receives the reply.
 */
package com.bridelia.pay.product;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.bridelia.data.pay.ProductItemVO;
import com.bridelia.data.pay.QueryHttpDelegate;
import com.bridelia.pay.common.BaseActivity;

class PrebookSubmitListener implements View.OnClickListener {
	final ProductItemVO item;
	final EditText mobileInput;
	final ProductListAdapter adapter;
	
	PrebookSubmitListener(ProductListAdapter adapter, EditText mobileInput, ProductItemVO item) {
		this.adapter = adapter;
		this.mobileInput = mobileInput;
		this.item = item;
	}
	
    public void onClick(View view) {
        Editable mobileText = mobileInput.getText();
        String mobile = mobileText.toString().trim();
        // Only a trimmed value of exactly 11 characters is sent; for example, an 11-digit entry
        // padded with spaces passes. A 10-digit entry leaves the dialog open and shows a toast.
        if (mobile.length() > 0 && mobile.length() == 11) {
            //call API
            QueryHttpDelegate delegate = new QueryHttpDelegate();
            delegate.queryMobileMessage(item.code, mobile, adapter.prebookCallback);
            // The dialog closes right after the request is sent, without waiting for the reply.
            adapter.prebookDialog.cancel();
        } else {
            ((BaseActivity)adapter.context).showShortToast("请输入正确的手机号！");
        }
    }
}
