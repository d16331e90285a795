/*
 * Shows profit entries as rows of income type, date and formatted profit. Callers assign the
 * public items list directly and then notify the adapter, as TradingCurrentCallback does. getView
 * looks each entry up through getItem, which returns null for a missing list or an out-of-range
 * position, and rows are recycled with a ProfitViewHolder stored as the view tag.
 */
package com.bridelia.pay.assets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridelia.data.assets.ProfitItemVO;
import com.bridelia.pay.R;
import com.bridelia.util.DateUtil;
import com.bridelia.util.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;

public class ProfitAdapter extends BaseAdapter {

    public List<ProfitItemVO> items = null;

    protected Context context;

    protected LayoutInflater inflater;

    private List<String> disabledItems = new ArrayList<String>();

    public ProfitAdapter(Context ctx) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int positon) {
        // Returns null rather than throwing when items is null or position is at or past its end.
        return items != null && items.size() > positon ? items.get(positon) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        if (disabledItems.contains(getItem(position))) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProfitViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.table_row_trading_current, null);
            holder = new ProfitViewHolder();
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_renderer_trading_current_type);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_renderer_trading_current_time);
            holder.profitView = (TextView) convertView.findViewById(R.id.tv_renderer_trading_current_profit);
            holder.loadingTipView = (TextView) convertView.findViewById(R.id.tv_renderer_trading_current_loading_tip);

            convertView.setTag(holder);
        } else {
            holder = (ProfitViewHolder) convertView.getTag();
        }
        // For a null item the texts are left unset, so a reused row keeps the values of the entry
        // it last showed.
        ProfitItemVO item = (ProfitItemVO) this.getItem(position);
        if (item != null) {
            holder.typeView.setText(item.incomeTypeDes);
            // Only the date part is shown here, unlike the full timestamp used for trading
            // records.
            holder.timeView.setText(DateUtil.format(item.initDate, "yyyy-MM-dd"));
            holder.profitView.setText(MoneyFormatter.format(item.getProfit()));
        }
        return convertView;
    }
}
