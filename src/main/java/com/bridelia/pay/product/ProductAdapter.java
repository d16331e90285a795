package com.bridelia.pay.product;

import android.content.Context;
import android.view.View;

import com.bridelia.data.pay.ProductItemVO;
import com.bridelia.util.MoneyFormatter;

/**
 * Binds group rows and single-product rows into the same view holder.
 */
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
        
        // A group shows one rate when its minimum and maximum are equal, otherwise "min~max".
        if(item.isGroup()) {
            holder.groupView.setText(item.group);
            if(item.minExpectYID == item.maxExpectYID){
            	holder.expectView.setText(formatRate(item.minExpectYID));
            }else{
            	holder.expectView.setText(formatRate(item.minExpectYID) + "~" + formatRate(item.maxExpectYID));
            }
        }else{
	        // Visibility is set on every bind because holders are reused between rows.
	        holder.amountView.setVisibility(View.VISIBLE);
	        holder.amountTitleView.setVisibility(View.VISIBLE);
	        
	        holder.secondaryView.setVisibility(View.GONE);
	        holder.tertiaryView.setVisibility(View.GONE);
	        
	        holder.statusView.setVisibility(View.VISIBLE);
	        
	        holder.expectView.setText(formatRate(item.expectYID));
	        // The name line reads alias·name.
	        holder.groupView.setText(item.alias + "·" + item.name);
	        holder.amountTitleView.setText("投资起点"); 
	        holder.amountView.setText(MoneyFormatter.format(item.floorApplAmunt));
	        holder.termView.setText(item.regularTerm);
	        holder.statusView.setText(item.getStatusLabel());
        }
    }


}
