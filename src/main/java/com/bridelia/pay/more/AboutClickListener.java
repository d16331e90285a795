/*
 * Handles the about screen's back action. When the screen was opened with source pushMessage, it
 * starts MainActivity on the licai tab; otherwise it does normal back navigation.
 */
package com.bridelia.pay.more;

import android.content.Intent;
import android.view.View;

import com.bridelia.util.StringUtils;
import com.bridelia.pay.MainActivity;

class AboutClickListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (StringUtils.isNotEmpty(activity.source) && activity.source.equals("pushMessage")) {
			Intent intent = new Intent();
			// Clears any activities above an existing MainActivity in its task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.setClass(activity, MainActivity.class);
			intent.putExtra(MainActivity.EXTRA_MAIN_TAB, MainActivity.TAB_LICAI);
			activity.startActivity(intent);
		} else {
			activity.onBackPressed();
		}
	}
}
