/*
 * Lists the child projects of one group item passed in the intent, using ProductAdapter for the
 * rows, and opens the detail screen for the row at selectedIndex. projectList is created once, and
 * its list is replaced by the item's childList. The "itemVO" extra is consumed on the first
 * resume. Opening a detail requires real-name verification, and a result with request code 8 and
 * RESULT_OK tries the opening again.
 */
package com.bridelia.pay.product;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.data.pay.ProductItemVO;
import com.bridelia.data.pay.ProjectListVO;
import com.bridelia.data.user.UserManager;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BindCardBaseActivity;

public class ProjectListActivity extends BindCardBaseActivity
{
    @ViewInject(R.id.ab_project_list)
    private BaseActionBar											actionBar;

    @ViewInject(R.id.tv_project_title)
    private TextView												titleView;

    @ViewInject(R.id.lv_project_list)
    private PullToRefreshListView									listView;

    private ListView												innerListView;

    /**
     * The row that openProjectDetail opens; it indexes projectList.list, so it must be below that
     * list's size.
     */
    int																selectedIndex;

    ProjectListVO													projectList;

    private ProductListAdapter										adapter	= null;

    AdapterView.OnItemClickListener itemClickListener = new ProjectListItemClickListener(
    		ProjectListActivity.this);
    

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list);
        ViewUtils.inject(this);
        innerListView = listView.getRefreshableView();
        adapter = new ProductAdapter(this.getBaseContext());
        innerListView.setAdapter(adapter);
        innerListView.setOnItemClickListener(itemClickListener);
        
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Intent intent = getIntent();
        // Created once and kept across resumes, so openProjectDetail finds an object even when no
        // item was passed.
        if (projectList == null)
        {
            projectList = new ProjectListVO();
        }

        if (intent.hasExtra("itemVO"))
        {
            ProductItemVO item = (ProductItemVO) intent.getSerializableExtra("itemVO");
            intent.removeExtra("itemVO");
            // item.group titles the action bar and item.title the header; without the extra, both
            // stay unchanged.
            actionBar.setTitle(item.group);
            titleView.setText(item.title);
            projectList.list = item.childList;
            // A null or empty childList is stored but not given to the adapter, which keeps its
            // previous rows.
            if (projectList.list != null && !projectList.list.isEmpty())
            {
                adapter.setItems(projectList.list);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 8 is handled. On RESULT_OK the detail opening is tried again; other
        // results are dropped.
        if (requestCode == 8)
        {
            switch (resultCode)
            {
                case RESULT_OK:
                    openProjectDetail();
                    break;

                default:
                    break;
            }
        }
    }

    final void openProjectDetail()
    {

        // Unverified users go to the inherited account-opening flow instead of the detail screen.
        if (!UserManager.getInstance().isRealNameVerified())
        {
            startOpenAccountActivity();
    	} else {
        ProductItemVO item = projectList.list.get(selectedIndex);
        
        Intent intent = new Intent();
        // REORDER_TO_FRONT brings an existing ProjectDetailActivity in the task to the front
        // instead of starting another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("itemVO", item);

        intent.setClass(this, ProjectDetailActivity.class);
        startActivity(intent);
    	}
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        this.finish();
    }
}
