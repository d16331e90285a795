package com.bridelia.pay.assets;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridelia.data.assets.RevocableTransferVO;
import com.bridelia.data.assets.RevokeTransferResultVO;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.util.NumberFormatUtil;

import java.util.List;

/**
 * 
 * (部分)撤销页列表适配器
 *
 */
public class TransferRevokeAdapter extends BaseAdapter {

	/**
	 * Can hold RevocableTransferVO items, shown with a checkbox, or RevokeTransferResultVO items,
	 * shown with a status label. bindItem leaves rows of any other type as they were.
	 */
	public List<?> items = null;
	private LayoutInflater inflater;
	/**
	 * One listener is shared by every row's checkbox; it finds its row through the holder stored
	 * in the checkbox tag.
	 */
	private View.OnClickListener clickListener = new TransferRevokeClickListener(this);

	BaseActivity activity;
	
	public TransferRevokeAdapter(BaseActivity context) {
		this.inflater = LayoutInflater.from(context);
		this.activity = context;
	}

	@Override
	public int getCount() {
		// Null or empty gives 0; otherwise the list size.
		return (items == null || items.size() <= 0) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		TransferRevokeViewHolder holder = null;
		if (view == null) {
			holder = new TransferRevokeViewHolder();
			view = inflater.inflate(R.layout.transfer_revoke_item, null);
			holder.name = (TextView) view
					.findViewById(R.id.tv_transfer_revoke_name);
			holder.checkBox = (CheckBox) view.findViewById(R.id.cb_transfer_revoke);
			holder.entrustPrice = (TextView) view
					.findViewById(R.id.tv_transfer_entrust_Price);
			holder.redeemNum = (TextView) view
					.findViewById(R.id.tv_transfer_redeem_num);
			holder.titleSecond = (TextView) view.findViewById(R.id.tv_title_second_transfer);
			holder.dealNum = (TextView) view.findViewById(R.id.tv_transfer_deal_num);
			holder.titleThird = (TextView) view.findViewById(R.id.tv_title_third_transfer);
			holder.payingNum = (TextView) view.findViewById(R.id.tv_transfer_paying_num);
			holder.titleFourth = (TextView) view.findViewById(R.id.tv_title_fourth_transfer);
			holder.statusText = (TextView) view.findViewById(R.id.tv_transfer_status);
			// The checkbox carries the holder as its tag, so the click listener can reach the
			// row's current revocableVo.
			holder.checkBox.setTag(holder);
			view.setTag(holder);
			holder.checkBox.setOnClickListener(clickListener);

		} else {
			holder = (TransferRevokeViewHolder) view.getTag();
		}

		// The raw item is passed on, and bindItem decides how to fill the row by checking its
		// runtime class.
		bindItem(items.get(index), holder);

		return view;
	}

	private void bindItem(Object item, TransferRevokeViewHolder holder) {
		if (item == null) return ;
		
		//可撤销项
		if (item instanceof RevocableTransferVO) {
			RevocableTransferVO vo = (RevocableTransferVO) item;

			// The reference is refreshed on every bind, so the checkbox of a recycled row always
			// updates the item it currently shows.
			holder.revocableVo = vo;
			
			// The checked state comes from vo.selected and not from the view, so a recycled row
			// does not carry over another item's tick.
			holder.checkBox.setChecked(vo.selected);
			holder.name.setText(vo.simpleName);
			// Float.valueOf throws if entrustPrice is not numeric.
			holder.entrustPrice.setText(NumberFormatUtil.formatPrice(Float.valueOf(vo.entrustPrice)));
			holder.redeemNum.setText(vo.redeemNum);
			holder.dealNum.setText(vo.dealNum);
			holder.payingNum.setText(vo.payingNum);

			
		} 
		//撤销已完成项
		else if (item instanceof RevokeTransferResultVO) {
			RevokeTransferResultVO vo = (RevokeTransferResultVO) item;
			
			holder.name.setText(vo.name);
			holder.entrustPrice.setText(NumberFormatUtil.formatPrice(Float.valueOf(vo.entrustPrice)));
			
			bindRevokedItem(holder, vo);
		}
	}
	
	
	
	/**
	 * Turns a row into a result row: it hides the checkbox and the third and fourth columns,
	 * retitles the second column, and shows a status label styled by entrustStatus.
	 */
	private void bindRevokedItem(TransferRevokeViewHolder holder, RevokeTransferResultVO vo) {
		holder.checkBox.setVisibility(View.INVISIBLE);
		
		holder.titleSecond.setText("实撤份额");		
		holder.titleThird.setVisibility(View.INVISIBLE);
		holder.dealNum.setVisibility(View.INVISIBLE);
		holder.payingNum.setVisibility(View.INVISIBLE);
		holder.titleFourth.setVisibility(View.INVISIBLE);
		holder.statusText.setVisibility(View.VISIBLE);
		
		
		// For an entrustStatus other than "0", "1" or "2" these defaults remain: empty text, no
		// background, and color 0, which is fully transparent.
		Drawable drawable = null; String statusText = ""; int statusTextColor = 0; 
		
		//受理失败
		if ("0".equals(vo.entrustStatus)) {
			drawable = activity.getResources().getDrawable(R.drawable.shape_textview_corner_error_bg);
			statusTextColor = activity.getResources().getColor(R.color.text_tip_error);
			// A failed revoke shows "--" instead of a share count; the success and partial cases
			// show cancelShare.
			holder.redeemNum.setText("--");
			statusText = "撤销失败";
		} 
		//受理成功
		else if ("1".equals(vo.entrustStatus)) {
			drawable = activity.getResources().getDrawable(R.drawable.shape_textview_corner_normal_bg);
			statusTextColor = activity.getResources().getColor(R.color.text_tip_normal);
			holder.redeemNum.setText(vo.cancelShare);
			statusText = "撤销成功";
		} 
		//部分受理
		else if ("2".equals(vo.entrustStatus)) {
			drawable = activity.getResources().getDrawable(R.drawable.shape_textview_corner_important_bg);
			statusTextColor = activity.getResources().getColor(R.color.text_important);
			holder.redeemNum.setText(vo.cancelShare);
			statusText = "部分撤销";
		}
		
		holder.statusText.setText(statusText);
		holder.statusText.setBackgroundDrawable(drawable);
		holder.statusText.setTextColor(statusTextColor);
	}

	/**
	 * Caches the views of one row, together with the revocable item it is bound to, for recycling
	 * and for the click listener.
	 */
	final class TransferRevokeViewHolder {
		public TextView name; // 名称
		public CheckBox checkBox; // 选中
		public TextView entrustPrice; // 委托价格
		public TextView redeemNum; // 申请份额
		public TextView titleSecond; // 标题第二个
		public TextView dealNum; // 成交份额
		public TextView titleThird; // 标题第三个
		public TextView payingNum; // 在途份额
		public TextView titleFourth; // 标题第四个
		public RevocableTransferVO revocableVo; // 可撤销项数据bean
		public TextView statusText; //状态
	}
}
