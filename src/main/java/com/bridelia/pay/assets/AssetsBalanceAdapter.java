/*
 * Adapter that turns a list of balance records into list rows, reusing each row's views through a
 * holder stored as the view's tag. The owning screen supplies the list through setBalances and
 * sets dateOnly, then calls notifyDataSetChanged. getView fills in the type, the date, the signed
 * amount and the status for each row. When the static next-page flag on AssetsBalanceListVO is
 * set, the last row becomes a loading placeholder: the record fields are hidden and the tip is
 * shown instead.
 */
package com.bridelia.pay.assets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridelia.data.assets.AssetsBalanceListVO;
import com.bridelia.data.assets.AssetsBalanceVO;
import com.bridelia.pay.R;
import com.bridelia.util.DateUtil;
import com.bridelia.util.NumberFormatUtil;

import java.util.List;

public class AssetsBalanceAdapter extends BaseAdapter {

	/**
	 * When true, dates are shown as yyyy-MM-dd without the time; the list callback sets this on
	 * every response according to the selected type.
	 */
	public boolean dateOnly = false;
	/**
	 * Stays null until setBalances is called, and getCount and getBalance treat null as an empty
	 * list. The reference is stored as given, so rows the owner later adds to the same list appear
	 * after the next notify.
	 */
	private List<AssetsBalanceVO> balances = null;
	private LayoutInflater inflater;
	private Context context;
	
	@Override
	public Object getItem(int position) {
		
		return getBalance(position);
	}
	
	public AssetsBalanceAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public List<AssetsBalanceVO> getBalances() {
		return balances;
	}

	public void setBalances(List<AssetsBalanceVO> balances) {
		this.balances = balances;
	}

	@Override
	public int getCount() {
		return balances != null ? balances.size() : 0;
	}

	public AssetsBalanceVO getBalance(int position) {
		// Returns null for positions at or past the end instead of throwing, and getView then
		// skips binding that row.
		return (balances != null && balances.size() > position) ? balances.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		AssetsBalanceViewHolder holder = null;
		// Inflates a new row only when no recycled view is passed in; otherwise it reuses the
		// holder cached in the tag and skips the findViewById lookups.
		if (view == null) {
			holder = new AssetsBalanceViewHolder();
			view = inflater.inflate(R.layout.record_list_item, null);
			holder.typeText = (TextView) view.findViewById(R.id.tv_renderer_trading_type);
			holder.nameText = (TextView) view.findViewById(R.id.tv_renderer_trading_product_name);
			holder.dateText = (TextView) view.findViewById(R.id.tv_renderer_trading_time);
			holder.amountText = (TextView) view.findViewById(R.id.tv_renderer_trading_amount);
			holder.statusText = (TextView) view.findViewById(R.id.tv_renderer_trading_status);
			holder.loadingTip = (TextView) view.findViewById(R.id.tv_renderer_trading_loading_tip);
			view.setTag(holder);
		} else {
			holder = (AssetsBalanceViewHolder) view.getTag();
		}
		
		AssetsBalanceVO balance = getBalance(index);
		if (balance != null) {
			holder.typeText.setText(balance.busiTypeDesc);
			// The name field is cleared on every bind, so a recycled row never keeps old text
			// there.
			holder.nameText.setText("");
			String format = dateOnly ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
			holder.dateText.setText(DateUtil.format(balance.orderDate, format));
			// Builds the amount text as a sign followed by the formatted amount, e.g. plusOrMinus
			// "1" with amount "12.5" gives "+" in front of the formatted 12.5. Double.valueOf
			// throws if the amount string is not numeric.
			holder.amountText.setText(sign(balance.plusOrMinus, Double.valueOf(balance.amount)) + NumberFormatUtil.formatAmount(balance.amount));
			holder.amountText.setTextColor(colorFor(balance.color));
			holder.statusText.setText(balance.status);
		}
		
		// 最后一项且还有下一页时显示加载提示
		if (index > 0 && index == balances.size() - 1 && AssetsBalanceListVO.isHasNext) {
			showLoading(holder);
		} else {
			hideLoading(holder);
		}

		return view;
	}
	
	/**
	 * "1" maps to "+" and "2" maps to "-", and any other code gives no sign. A zero amount always
	 * gives "", so zero is shown unsigned, e.g. type "2" with 0.0 gives "".
	 */
	private String sign(String type, Double amount) {
		String val = "";
		if ("1".equals(type)) {
			val = "+";
		} else if ("2".equals(type)) {
			val = "-";
		}
		
		return amount == 0.0d ? "" : val;
	}
	
	private int colorFor(String type) {
		if ("1".equals(type)) {
			return context.getResources().getColor(R.color.text_money);
		} else if ("2".equals(type)) {
			return context.getResources().getColor(R.color.text_money);
		} else {
			return context.getResources().getColor(R.color.text_money);
		}
	}
	
	/**
	 * Uses INVISIBLE rather than GONE, so the placeholder row keeps the same height as a record
	 * row.
	 */
	private void showLoading(AssetsBalanceViewHolder holder) {
		holder.typeText.setVisibility(View.INVISIBLE);
		holder.nameText.setVisibility(View.INVISIBLE);
		holder.dateText.setVisibility(View.INVISIBLE);
		holder.amountText.setVisibility(View.INVISIBLE);
		holder.statusText.setVisibility(View.INVISIBLE);
		holder.loadingTip.setVisibility(View.VISIBLE);
	}
	
	private void hideLoading(AssetsBalanceViewHolder holder) {
		holder.typeText.setVisibility(View.VISIBLE);
		holder.nameText.setVisibility(View.VISIBLE);
		holder.dateText.setVisibility(View.VISIBLE);
		holder.amountText.setVisibility(View.VISIBLE);
		holder.statusText.setVisibility(View.VISIBLE);
		holder.loadingTip.setVisibility(View.INVISIBLE);
	}

	/**
	 * Holds the six text views of one inflated row, so binding a recycled row needs no further
	 * lookups.
	 */
	final class AssetsBalanceViewHolder {
		public TextView typeText; //资产类型
		public TextView nameText; //名称
		public TextView dateText; //日期
		public TextView amountText; //金额
		public TextView statusText; //状态
		public TextView loadingTip; //加载中
	}

}
