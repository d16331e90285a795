/*
 * Adds per-row expand and collapse to an ordinary ListView by wrapping whatever adapter it is
 * given. ExpandableAdapter passes data calls and observers to the wrapped adapter, and each time a
 * row is bound it sets the panel's visibility from its set of expanded positions and attaches a
 * ToggleClickListener. The listener updates that set and the visible panel together, so a row's
 * state survives recycling and scrolling.
 */
package com.bridelia.pay.components.expendlist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bridelia.pay.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A ListView whose rows expand and collapse: a click on a row's R.id.expandable_toggle_button
 * shows or hides that row's R.id.expandable. Rows start collapsed.
 */
public class ActionSlideExpandableListView extends ListView {

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Wraps the adapter so that every row it gives gets the expand/collapse behaviour.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter is passed on unwrapped, which clears the list.
		super.setAdapter(adapter == null ? null : new ExpandableAdapter(adapter));
	}

	static class ExpandableAdapter extends BaseAdapter {
		private final ListAdapter wrapped;
		/**
		 * Positions of the expanded rows, kept here because row views are recycled.
		 */
		final Set<Integer> expanded = new HashSet<Integer>();

		ExpandableAdapter(ListAdapter wrapped) {
			this.wrapped = wrapped;
		}

		@Override
		public int getCount() {
			return wrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			return wrapped.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return wrapped.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The wrapped adapter builds or recycles the row; this method only adjusts the row
			// afterwards.
			View row = wrapped.getView(position, convertView, parent);
			View toggle = row.findViewById(R.id.expandable_toggle_button);
			View target = row.findViewById(R.id.expandable);
			// A row that lacks either view is returned unchanged and cannot expand.
			if (toggle != null && target != null) {
				// Visibility is set on every bind because a recycled view may still show the state
				// of the row it held before.
				target.setVisibility(expanded.contains(position) ? View.VISIBLE : View.GONE);
				// A new listener on each bind ties the toggle to the current position and replaces
				// the one left from the recycled row.
				toggle.setOnClickListener(new ToggleClickListener(this, target, position));
			}
			return row;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			wrapped.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			wrapped.unregisterDataSetObserver(observer);
		}
	}

	static class ToggleClickListener implements View.OnClickListener {
		private final ExpandableAdapter adapter;
		private final View target;
		private final int position;

		ToggleClickListener(ExpandableAdapter adapter, View target, int position) {
			this.adapter = adapter;
			this.target = target;
			this.position = position;
		}

		public void onClick(View v) {
			// Set.remove returns true only when the position was expanded, so this one call both
			// tests the state and collapses the row.
			if (adapter.expanded.remove(position)) {
				target.setVisibility(View.GONE);
			} else {
				adapter.expanded.add(position);
				target.setVisibility(View.VISIBLE);
			}
		}
	}
}
