/*
 * Handles a row's stop button like the set button, except that a rollover row opens rollover
 * setting with isStop true and a transfer row opens transfer revoke.
 */
package com.bridelia.pay.assets;

import android.view.View;

import com.bridelia.data.assets.AssetsFixItemVO;

class RolloverStopClickListener implements View.OnClickListener {
	final AssetsFixListAdapter adapter;
	
	RolloverStopClickListener(AssetsFixListAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		AssetsFixListAdapter.ViewHolder holder = (AssetsFixListAdapter.ViewHolder) v.getTag();
		AssetsFixItemVO item = holder.item;
		if(item!=null){
			if(adapter.rolloverTag.equals(holder.actionTag) && adapter.checkRolloverAllowed(item)){
				adapter.openRolloverSetting(item,true);
			}else if(adapter.transferTag.equals(holder.actionTag)){
				adapter.openTransferRevoke(item);
			}
		}
	}	
};
