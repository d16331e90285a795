/*
 * Lists help questions with their answers in an expandable list. initList pairs entry i of the
 * question string array with entry i of the answer array, stores each pair in a map and gives the
 * list to HelpListAdapter. Analytics sessions are reported in onResume and onPause.
 */
package com.bridelia.pay.more;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.components.expendlist.ActionSlideExpandableListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpActivity extends BaseActivity {

	@ViewInject(R.id.lv_help_list)
	private ActionSlideExpandableListView listView;

	private List<Map<String, String>> data = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		ViewUtils.inject(this);

		data = new ArrayList<Map<String, String>>();
		initList();
	}

	private void initList() {
		if (data != null) {
			Resources resources = getBaseContext().getResources();
			TypedArray question = resources.obtainTypedArray(R.array.question);
			TypedArray answer = resources.obtainTypedArray(R.array.answer);

			// Pairs are matched by index, so the answer array needs at least as many entries as
			// the question array.
			for (int i = 0; i < question.length(); i++) {
				Map<String, String> record = new HashMap<String, String>();
				record.put("question", question.getString(i));
				record.put("answer", answer.getString(i));
				data.add(record);
			}
			// Recycled once the strings are copied out; the arrays must not be read after this.
			question.recycle();
			answer.recycle();
			HelpListAdapter adapter = new HelpListAdapter(this, data);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
