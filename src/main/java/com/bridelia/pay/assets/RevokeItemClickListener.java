/*
 * Toggles the selection of a revocable transfer when its row is tapped, redraws the list and
 * reports the new state to the activity.
 */
package com.bridelia.pay.assets;

import android.view.View;
import android.widget.AdapterView;

import com.bridelia.data.assets.RevocableTransferVO;

class RevokeItemClickListener implements AdapterView.OnItemClickListener {

    final TransferRevokeActivity activity;

    RevokeItemClickListener(TransferRevokeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by one, so the row at position 1 maps to index 0 of revocableList.
        RevocableTransferVO item = this.activity.revocableList.get(position - 1);

        item.selected = !item.selected;
        this.activity.adapter.notifyDataSetChanged();
        this.activity.onItemSelectionChanged(item.selected);
    }
}
