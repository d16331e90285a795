/*
 * Shows question-and-answer rows from a list of string maps, reading the "question" and "answer"
 * keys of each map. Rows are recycled through a HelpItemHolder kept as the row's tag. The list is
 * given at construction and the field is public, so callers can swap it. getCount calls size() on
 * it directly, so it must not be null.
 */
package com.bridelia.pay.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridelia.pay.R;

import java.util.List;
import java.util.Map;

public class HelpListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	public List<Map<String, String>> helpItems = null;
	
	public HelpListAdapter(Context context, List<Map<String, String>> items) {
		this.inflater = LayoutInflater.from(context);
		this.helpItems = items;
	}

	@Override
	public int getCount() {
		return helpItems.size();
	}

	@Override
	public Object getItem(int position) {
		return helpItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HelpItemHolder holder;
		if (convertView == null) {
			holder = new HelpItemHolder();
			convertView = inflater.inflate(R.layout.help_list_item, null);
			holder.questionView = (TextView) convertView.findViewById(R.id.tv_help_question);
			holder.answerView = (TextView) convertView.findViewById(R.id.tv_help_answer);
			convertView.setTag(holder);
		} else {
			holder = (HelpItemHolder) convertView.getTag();
		}
		// A map without one of the keys yields null for that text.
		holder.questionView.setText(helpItems.get(position).get("question"));
		holder.answerView.setText(helpItems.get(position).get("answer"));		
		return convertView;
	}

    final class HelpItemHolder {
        public TextView questionView;
        public TextView answerView;
    }
}
