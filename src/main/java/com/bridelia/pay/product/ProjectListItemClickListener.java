/*
 * Handles a project row click. It stores the zero-based item index on the activity. A logged-in
 * user gets the detail opened at once. Otherwise the login screen starts for a result with request
 * code 8, and the stored index stays on the activity.
 */
package com.bridelia.pay.product;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bridelia.data.user.UserManager;
import com.bridelia.pay.user.UserLoginActivity;
import com.umeng.analytics.MobclickAgent;

class ProjectListItemClickListener implements AdapterView.OnItemClickListener {
	final ProjectListActivity activity;
	
	ProjectListItemClickListener(ProjectListActivity activity) {
		this.activity = activity;
	}

    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // Minus one because of the header row: position 1 is item 0.
        activity.selectedIndex = index - 1;
        if (UserManager.getInstance().isLoggedIn()) {
            activity.openProjectDetail();
        } else {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setClass(activity, UserLoginActivity.class);
            intent.putExtra(UserLoginActivity.EXTRA_REQUEST_CODE, 1);
            activity.startActivityForResult(intent, 8);
        }
        // The analytics event is sent whether or not the user is logged in, tagged with the chosen
        // project's alias.
        MobclickAgent.onEvent(activity, "1303", activity.projectList.list.get(activity.selectedIndex).alias);
    }
}
