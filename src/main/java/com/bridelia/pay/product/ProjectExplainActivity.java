/*
 * Shows one explanation, with its title in the action bar and its content rendered from HTML. Both
 * come from the intent extras that ProductDetailActivity.showAppAlert sends.
 */
package com.bridelia.pay.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class ProjectExplainActivity extends BaseActivity
{

    @ViewInject(R.id.ab_project_explain)
    private BaseActionBar	actionBar;

    @ViewInject(R.id.tv_project_explain)
    private TextView		explainText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_explain);
        // Injection must follow setContentView so the annotated views can be found in the inflated
        // layout.
        ViewUtils.inject(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);

        Intent intent = getIntent();
        // Each extra is removed once shown, so a later resume leaves the current title and text in
        // place.
        if (intent.hasExtra("title"))
        {
            actionBar.setTitle(intent.getStringExtra("title"));
            intent.removeExtra("title");
        }
        if (intent.hasExtra("content"))
        {
            explainText.setText(Html.fromHtml(intent.getStringExtra("content")));
            intent.removeExtra("content");
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    };
}
