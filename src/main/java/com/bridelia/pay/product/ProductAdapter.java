/*
 * Binds product rows on top of the view holder that the ProductListAdapter superclass fills, then
 * sets fields according to whether the item is a group or a single product. Groups show their
 * group name and an expected-rate range. Single products show name, rate, minimum amount, term and
 * status, and reset the visibility of views that a recycled holder may have changed.
 */
package com.bridelia.pay.product;

import android.content.Context;
import android.view.View;

import com.bridelia.data.pay.ProductItemVO;
import com.bridelia.util.MoneyFormatter;

public class ProductAdapter extends ProductListAdapter
{

    public ProductAdapter(Context context)
    {
        super(context);
    }

    @Override
    protected void bindViewHolder(ProductItemVO item, ProductViewHolder holder)
    {
        super.bindViewHolder(item, holder);
        
        // Equal bounds show one rate; otherwise the text is "min~max", so bounds 5 and 7 become
        // formatRate(5) + "~" + formatRate(7).
        if(item.isGroup()) {
            holder.aliasView.setText(item.group);
            if(item.minExpectYID == item.maxExpectYID){
            	holder.expectValueView.setText(formatRate(item.minExpectYID));
            }else{
            	holder.expectValueView.setText(formatRate(item.minExpectYID) + "~" + formatRate(item.maxExpectYID));
            }
        }else{
	        // Visibilities are set explicitly because holders are reused across rows, and a holder
	        // may carry settings from an earlier row.
	        holder.timeValueView.setVisibility(View.VISIBLE);
	        holder.timeTitleView.setVisibility(View.VISIBLE);
	        
	        holder.buyPatternLayout.setVisibility(View.GONE);
	        holder.prebookLayout.setVisibility(View.GONE);
	        
	        holder.statusLabel.setVisibility(View.VISIBLE);
	        
	        holder.expectValueView.setText(formatRate(item.expectYID));
	        holder.aliasView.setText(item.alias + "·" + item.name);
	        holder.timeTitleView.setText("投资起点"); 
	        holder.timeValueView.setText(MoneyFormatter.format(item.floorApplAmunt));
	        holder.limitValueView.setText(item.regularTerm);
	        holder.statusLabel.setText(item.getStatusLabel());
        }
    }


}
