/*
 * Adapter used by the honor, P2P and spirit configs. It runs the base binding first, then
 * overrides texts according to the item's rate type and list type.
 */
package com.bridelia.pay.product;

import android.content.Context;
import android.view.View;

import com.bridelia.util.StringUtils;
import com.bridelia.data.pay.ProductItemVO;

public class StandardProductAdapter extends ProductListAdapter {
	
	
	public StandardProductAdapter(Context context){
		super(context);
	}
	
	 protected void bindViewHolder(ProductItemVO project, ProductViewHolder holder) {
		 super.bindViewHolder(project, holder);
		 // An unfixed-rate row overrides the base status binding. The prebook area is hidden even
		 // when the start date is zero, and the time texts are forced visible with fixed labels.
		 // The stamp image becomes invisible but still takes up space.
		 if(ProductItemVO.TYPE_RATE_UNFIX.equals(project.rateType)) {
			 holder.prebookLayout.setVisibility(View.GONE);
			 holder.expectTitleView.setText("七日年化收益率");
			 holder.expectValueView.setText(formatRate(project.expectYID));
			 holder.aliasView.setText("金汇活宝");
			 holder.limitValueView.setText(project.regularTerm);
			 holder.timeTitleView.setText("热销中");
			 holder.timeValueView.setText("1元起购");
			 holder.timeValueView.setVisibility(View.VISIBLE);
			 holder.timeTitleView.setVisibility(View.VISIBLE);
			 
			 holder.buyPatternImage.setVisibility(View.INVISIBLE);
		 } else {
			 // A fixed-rate row keeps the base status and stamp binding and only sets the rate
			 // value.
			 holder.expectValueView.setText(formatRate(project.expectYID));
			 if(ProductItemVO.TYPE_LIST_P2P.equals(project.listType)){
				 holder.aliasView.setText(project.name + " " + project.code);
			 }
			 
    		// Honor and P2P rows use name plus code as the title.
    		if(ProductItemVO.TYPE_LIST_HONOR.equals(project.listType)) {
    			holder.aliasView.setText(project.name + " " + project.code);
    			holder.expectValueView.setText(formatRate(project.expectYID));
    			// The float rate view is shown only when its text is not empty.
    			if(StringUtils.isNotEmpty(project.yidDescFloat)) {
    				holder.floatRateView.setVisibility(View.VISIBLE);
    				holder.floatRateView.setText(project.yidDescFloat);
    			}
    		}
		 }
		 
	 }
}
