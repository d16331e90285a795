/*
 * Handles a checkbox click, but only when the adapter's activity is a TransferRevokeActivity. It
 * reads the row holder from the checkbox tag and copies the checkbox's checked state into the
 * row's RevocableTransferVO. It then tells the activity the new state; with any other activity the
 * click does nothing.
 */
package com.bridelia.pay.assets;

import android.view.View;

class TransferRevokeClickListener implements View.OnClickListener {

	final TransferRevokeAdapter adapter;
	
	TransferRevokeClickListener(TransferRevokeAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.activity instanceof TransferRevokeActivity) {
			final TransferRevokeAdapter.TransferRevokeViewHolder holder = (TransferRevokeAdapter.TransferRevokeViewHolder) v.getTag();
			// By the time a CompoundButton calls its click listener, it has already toggled, so
			// isChecked gives the new state.
			holder.revocableVo.selected = holder.checkBox.isChecked();
			TransferRevokeActivity revokeActivity = (TransferRevokeActivity) adapter.activity;
			revokeActivity.onItemSelectionChanged(holder.revocableVo.selected);
		}
	}

}
