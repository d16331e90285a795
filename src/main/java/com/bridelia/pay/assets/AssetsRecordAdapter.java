/*
 * Feeds asset trading records into a ListView, one row per record showing type, product short
 * name, timestamp, amount with unit and status. Callers pass a list to setRecords and then notify
 * the adapter. getView inflates or reuses a row, fills it through getRecord, and on the last
 * loaded row swaps the content for a loading tip while AssetsRecordListVO.totalCount says more
 * records exist.
 */
package com.bridelia.pay.assets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridelia.data.assets.AssetsRecordListVO;
import com.bridelia.data.assets.AssetsRecordVO;
import com.bridelia.pay.R;
import com.bridelia.util.DateUtil;
import com.bridelia.util.MoneyFormatter;

import java.util.List;

public class AssetsRecordAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Null until setRecords is first called; until then getCount reports 0 and getRecord returns
     * null.
     */
    private List<AssetsRecordVO> records = null;

    public AssetsRecordAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public List<AssetsRecordVO> getRecords() {
        return records;
    }

    /**
     * Keeps the caller's list object itself, so items appended to it later show up after
     * notifyDataSetChanged without calling this again, as TradingRecordCallback relies on.
     */
    public void setRecords(List<AssetsRecordVO> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    /**
     * Returns null instead of throwing when no list is set or position is at or past its end, e.g.
     * position 5 on a 5-record list.
     */
    public AssetsRecordVO getRecord(int position) {
        if (records != null && records.size() > position) {
            return records.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new row is inflated and its views looked up once, then the holder
        // rides along as the view's tag so reused rows skip findViewById.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // 获得listview子项布局
            convertView = inflater.inflate(R.layout.record_list_item, null);
            // 初始化子项布局的各组件引用
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_renderer_trading_type);
            holder.productNameView = (TextView) convertView.findViewById(R.id.tv_renderer_trading_product_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_renderer_trading_time);
            holder.amountView = (TextView) convertView.findViewById(R.id.tv_renderer_trading_amount);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_renderer_trading_status);
            holder.loadingTipView = (TextView) convertView.findViewById(R.id.tv_renderer_trading_loading_tip);
            // 设置组件引用持有者
            convertView.setTag(holder);
        } else {
            // 初始化引用
            holder = (ViewHolder) convertView.getTag();
        }

        holder.typeView.setText(getRecord(position).typeDesc);
        holder.productNameView.setText("(" + getRecord(position).productShortName + ")");
        // 格式化下日期，并添加时间
        holder.timeView.setText(DateUtil.format(getRecord(position).currTime, "yyyy-MM-dd HH:mm:ss"));
        holder.amountView.setText(MoneyFormatter.format(getRecord(position).amount) + getRecord(position).unit);
        holder.statusView.setText(getRecord(position).statusDesc);

        // The tip appears only on the last loaded row, only when more than one row exists and
        // fewer records are loaded than the total; e.g. with 20 of 45 loaded, row 19 gets the tip,
        // while with 20 of 20 it shows normal content.
        if (position > 0 && position == records.size() - 1 && records.size() < AssetsRecordListVO.totalCount) {
            // 最后一项
            showLoadingTip(holder);
        } else {
            // Visibility must be reset here because a recycled row may still carry the hidden
            // state set by showLoadingTip.
            showRecordContent(holder);
        }

        return convertView;
    }

    final class ViewHolder {
        public TextView typeView;
        public TextView productNameView;
        public TextView timeView;
        public TextView amountView;
        public TextView statusView;
        public TextView loadingTipView;
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden views' layout space, so the row keeps its shape
     * while only the tip is seen.
     */
    private void showLoadingTip(ViewHolder holder) {
        holder.typeView.setVisibility(View.INVISIBLE);
        holder.productNameView.setVisibility(View.INVISIBLE);
        holder.timeView.setVisibility(View.INVISIBLE);
        holder.amountView.setVisibility(View.INVISIBLE);
        holder.statusView.setVisibility(View.INVISIBLE);
        holder.loadingTipView.setVisibility(View.VISIBLE);
    }

    private void showRecordContent(ViewHolder holder) {
        holder.typeView.setVisibility(View.VISIBLE);
        holder.productNameView.setVisibility(View.VISIBLE);
        holder.timeView.setVisibility(View.VISIBLE);
        holder.amountView.setVisibility(View.VISIBLE);
        holder.statusView.setVisibility(View.VISIBLE);
        holder.loadingTipView.setVisibility(View.INVISIBLE);
    }
}
