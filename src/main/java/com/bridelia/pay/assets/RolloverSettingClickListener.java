/*
 * Handles a row's set button through the ViewHolder in the view tag: a rollover row opens rollover
 * setting in non-stop mode once checkRolloverAllowed passes, and a transfer row opens the transfer
 * screen.
 */
package com.bridelia.pay.assets;

import android.view.View;

import com.bridelia.data.assets.AssetsFixItemVO;

class RolloverSettingClickListener implements View.OnClickListener {
	final AssetsFixListAdapter adapter;
	
	RolloverSettingClickListener(AssetsFixListAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		AssetsFixListAdapter.ViewHolder holder =(AssetsFixListAdapter.ViewHolder) v.getTag();
		AssetsFixItemVO item = holder.item;
		if(item!=null){
			// When the rollover check fails, the else-if is also false for the rollover tag, so
			// only the check's toast appears.
			if(adapter.rolloverTag.equals(holder.actionTag) && adapter.checkRolloverAllowed(item)){
				adapter.openRolloverSetting(item,false);
			}else if(adapter.transferTag.equals(holder.actionTag)){
				adapter.startTransfer(item);
			}
		}
	}
};
