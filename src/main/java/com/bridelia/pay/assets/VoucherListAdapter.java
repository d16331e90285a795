/*
 * Renders each voucher as a row: the title background marks usable vouchers, and the amount is
 * shown as a whole number after ￥. Each row also shows a status label, a validity date range and
 * which products the voucher applies to. The list given to the constructor is kept by reference
 * and read on every count and lookup.
 */
package com.bridelia.pay.assets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridelia.util.DateUtil;
import com.bridelia.data.assets.AssetsVoucherVO;
import com.bridelia.pay.R;

import java.util.List;

/**
 * 我的资产-我的代金券列表适配器
 * 
 */
public class VoucherListAdapter extends BaseAdapter {

	private LayoutInflater			inflater;
	public List<AssetsVoucherVO>	vouchers	= null;

	public VoucherListAdapter(Context context, List<AssetsVoucherVO> listVouchers) {
		inflater = LayoutInflater.from(context);
		vouchers = listVouchers;
	}

	@Override
	public int getCount() {
		return vouchers.size();
	}

	@Override
	public Object getItem(int position) {
		return vouchers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Maps giveStatus to its label through the four status constants; any other value yields an
	 * empty string.
	 */
	private String statusText(AssetsVoucherVO vo) {
		String ret = "", typeStr = vo.giveStatus;
		if (typeStr.equals(AssetsVoucherVO.STATUS_USABLE)) {
			ret = "未使用";
		} else if (typeStr.equals(AssetsVoucherVO.STATUS_USED)) {
			ret = "已使用";
		} else if (typeStr.equals(AssetsVoucherVO.STATUS_USING)) {
			ret = "使用中";
		} else if (typeStr.equals(AssetsVoucherVO.STATUS_OVER)) {
			ret = "已过期";
		}
		return ret;
	}

	/**
	 * Joins canBuyItemList with full-width commas after the fixed prefix, so items A and B give
	 * the prefix plus "A，B"; an empty list leaves only the prefix.
	 */
	private String canBuyItemsText(AssetsVoucherVO vo) {
		int count = vo.canBuyItemList.size();
		String ret = "仅限购买：";
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				ret += "，";
			}
			ret += vo.canBuyItemList.get(i).toString();
		}
		return ret;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, but each child view is looked up again on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.assets_voucher_list_item, null);
		}

		AssetsVoucherVO vo = vouchers.get(position);

		View titleView = convertView.findViewById(R.id.vi_voucher_title);
		String typeStr = vo.giveStatus;
		// Only STATUS_USABLE gets the strong title background; used, in-use, expired and unknown
		// statuses all get the weak one.
		if (AssetsVoucherVO.STATUS_USABLE.equals(typeStr)) {
			titleView.setBackgroundResource(R.drawable.shape_corner_list_title);
		} else {
			titleView.setBackgroundResource(R.drawable.shap_corner_list_title_weak);
		}
		((ImageView) convertView.findViewById(R.id.vi_border_image)).setBackgroundResource(R.drawable.list_decorative_border);
		((TextView) convertView.findViewById(R.id.tv_voucher_num)).setText("￥" + (int) (vo.currentBalance));
		((TextView) convertView.findViewById(R.id.tv_voucher_status)).setText(statusText(vo));

		((TextView) convertView.findViewById(R.id.tv_voucher_date)).setText("有效期:" + DateUtil.format(vo.beginDate, "yyyy.MM.dd") + "-" + DateUtil.format(vo.endDate, "yyyy.MM.dd"));

		TextView textView = (TextView) convertView.findViewById(R.id.tv_voucher_fund);
		typeStr = vo.giveType;
		// A giveType of "1" shows a fixed all-products text; any other type lists the voucher's
		// allowed products.
		if ("1".equals(typeStr)) {
			textView.setText("全场通用(活宝及私募网产品除外)");
		} else {
			textView.setText(canBuyItemsText(vo));
		}
		convertView.refreshDrawableState();
		return convertView;
	}
}
