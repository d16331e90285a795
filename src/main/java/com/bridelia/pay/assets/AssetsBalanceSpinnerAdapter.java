/*
 * Spinner adapter over the type labels. Each drop-down row shows a label and a check icon that
 * marks the activity's currently selected type code.
 */
package com.bridelia.pay.assets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridelia.pay.R;

class AssetsBalanceSpinnerAdapter extends ArrayAdapter<String> {

	final AssetsBalanceListActivity activity;
	
	AssetsBalanceSpinnerAdapter(AssetsBalanceListActivity activity, Context context,
			int resource, String[] objects) {
		super(context, resource, objects);
		this.activity = activity;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflates with the parent but attachToRoot false, so the layout parameters of the
			// parent apply without adding the row to it twice.
			view = activity.getLayoutInflater().inflate(R.layout.icon_spinner_item, parent, false);
		}
		TextView text = (TextView) view.findViewById(R.id.tv_icon_spinner_item_title);  
		text.setText(getItem(position));
		
		ImageView image = (ImageView) view.findViewById(R.id.ic_icon_spinner_item_select);
		// Depends on typeCodes being aligned index by index with the label array, since the label
		// at position is compared through the code at the same index. INVISIBLE keeps the titles
		// aligned on every row.
		image.setVisibility(activity.typeCodes[position].equals(activity.currentType) ? View.VISIBLE : View.INVISIBLE);
		
		return view;
	}
}
