/*
 * Opens the loan agreement page in ProtocalWebViewActivity for the row whose ViewHolder is tagged
 * on the clicked view. The URL is built from the configured webAppUrl, the item's fund code and
 * the current user's id.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.view.View;

import com.bridelia.data.core.AppConfig;
import com.bridelia.data.user.UserManager;
import com.bridelia.pay.product.ProtocalWebViewActivity;

class ProtocolClickListener implements View.OnClickListener {

	final AssetsFixListAdapter adapter;
	
	ProtocolClickListener(AssetsFixListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		AssetsFixListAdapter.ViewHolder holder =(AssetsFixListAdapter.ViewHolder) v.getTag();
		Intent intent = new Intent(adapter.context, ProtocalWebViewActivity.class);
		String urlString =  AppConfig.getInstance().getValue("webAppUrl") + "/p2p/protocal/?code=" 
				+ holder.item.fundCode+"&uid="+UserManager.getInstance().currentUser.userId;
		// projectCode is appended only when set, so an item whose projectCode is null or empty
		// gets just code and uid.
		if(holder.item.projectCode!=null&&!"".equals(holder.item.projectCode)){
			urlString+="&projectCode="+holder.item.projectCode;
		}
		intent.putExtra("url", urlString);
		intent.putExtra("title", "借款协议");
		adapter.context.startActivity(intent);
	}

}
