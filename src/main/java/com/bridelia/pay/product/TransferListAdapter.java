/*
 * Renders transfer rows with a view holder: a new row is inflated and its child views are cached
 * in its tag, while a recycled row reuses the cached holder. Each row shows the item's short name,
 * rate title and rate, remaining days and unit price, plus either an activity badge or an icon
 * depending on status.
 */
package com.bridelia.pay.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridelia.data.pay.TransferItemVO;
import com.bridelia.pay.R;

public class TransferListAdapter extends ProductListAdapter
{

    public TransferListAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TransferViewHolder holder;
        if (convertView == null)
        {
            holder = new TransferViewHolder();
            convertView = inflater.inflate(R.layout.list_item_transfer, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_transfer_item_name);
            holder.rateYearTitleView = (TextView) convertView.findViewById(R.id.tv_transfer_item_rateYear_title);
            holder.priceView =  (TextView) convertView.findViewById(R.id.tv_transfer_item_prich);
            holder.rateYearView = (TextView) convertView.findViewById(R.id.tv_transfer_item_rateYear);
            holder.remainDaysView = (TextView) convertView.findViewById(R.id.tv_transfer_item_remain);
            holder.activityBadge = (ImageView) convertView.findViewById(R.id.im_transfer_activity);
            holder.iconView = (ImageView) convertView.findViewById(R.id.im_transfer_icon);
            convertView.setTag(holder);
        }
        else
        {
            holder = (TransferViewHolder) convertView.getTag();
        }

        // The cast requires items to hold TransferItemVO objects; a null entry skips binding.
        TransferItemVO item = (TransferItemVO) items.get(position);
        if (item != null)
        {
            holder.nameView.setText(item.simpleName);
            holder.rateYearTitleView.setText(item.rateYearDesc);
            holder.rateYearView.setText(item.rateYear);
            // Suffixes are appended to the raw values, so a remainCycle of 30 shows as "30天".
            holder.remainDaysView.setText(item.remainCycle + "天");
            holder.priceView.setText(item.eachPrice + "元");
            // Status "2" shows the activity badge and hides the icon; other statuses the reverse.
            if ("2".equals(item.status))
            {
                holder.activityBadge.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.INVISIBLE);
            }
            else
            {
                // GONE frees the badge's space while INVISIBLE keeps the icon's, so the row's
                // layout differs between the two states.
                holder.activityBadge.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
    
    /**
     * Holds the child views found once per inflated row, so getView avoids repeated findViewById
     * calls.
     */
    final class TransferViewHolder
    {
        public TextView nameView;

        public TextView rateYearView;

        
        public TextView rateYearTitleView;
        
        public TextView remainDaysView;
        
        public TextView priceView;
        
        public ImageView activityBadge;
        
        public ImageView iconView; 
    }
}
