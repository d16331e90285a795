/*
 * List adapter for on-the-way items: a caller hands it a list through setItems, and each row shows
 * one item's fund short name, stock type, date as yyyy-MM-dd and formatted balance. Rows reuse
 * recycled views through a holder stored in the view's tag, so findViewById runs only when a row
 * is first inflated.
 */
package com.bridelia.pay.assets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridelia.util.DateUtil;
import com.bridelia.util.MoneyFormatter;
import com.bridelia.data.assets.OnthewayItemVO;
import com.bridelia.pay.R;

import java.util.List;

public class OnTheWayListAdapter extends BaseAdapter {

	/**
	 * Stays null until setItems is called; the count and lookups treat null as an empty list.
	 */
	private List<OnthewayItemVO>	items	= null;

	private LayoutInflater			inflater;

	public OnTheWayListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public List<OnthewayItemVO> getItems() {
		return items;
	}

	public void setItems(List<OnthewayItemVO> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public OnthewayItemVO getItemAt(int position) {
		// Returns null for a null list or a position past the end instead of throwing.
		return items == null || items.size() <= position ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OnTheWayViewHolder holder = null;
		// A new row is inflated and its four text views cached in a holder tagged on the view; a
		// recycled row just reads that holder back.
		if (convertView == null) {
			holder = new OnTheWayViewHolder();
			convertView = inflater.inflate(R.layout.item_ontheway, null);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_ontheway_type);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_ontheway_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_ontheway_time);
			holder.amountView = (TextView) convertView.findViewById(R.id.tv_ontheway_amount);
			convertView.setTag(holder);
		} else {
			holder = (OnTheWayViewHolder) convertView.getTag();
		}
		OnthewayItemVO vo = getItemAt(position);
		holder.nameView.setText(vo.fundSimpleName);
		holder.typeView.setText(vo.mStockType);
		holder.timeView.setText(DateUtil.format(vo.currTime, "yyyy-MM-dd"));
		holder.amountView.setText(MoneyFormatter.format(vo.balance));
		return convertView;
	}

	final class OnTheWayViewHolder {
		public TextView	nameView;

		public TextView	typeView;

		public TextView	timeView;

		public TextView	amountView;
	}

}
