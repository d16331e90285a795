/*
 * List adapter over BankInfoVO entries, each shown either as a bank card row or as an add-card or
 * add-account tip row. setBankList swaps the list and refreshes the view; getCount, getItem and
 * getBank all treat a null list as empty. getView inflates a new row on each call. For card rows,
 * loadLogo takes the logo from BankImageCache when it is there, or starts an ImageLoadTask to fill
 * the ImageView later.
 */
package com.bridelia.pay.user.bank;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridelia.data.core.AppConfig;
import com.bridelia.data.pay.BankInfoVO;
import com.bridelia.pay.R;
import com.bridelia.pay.components.BankImageCache;
import com.bridelia.pay.components.ImageLoadTask;

import java.util.List;

/**
 * 
 * 显示已经添加银行卡和添加卡提示的Adapter
 *
 */
public class BankListAdapter extends BaseAdapter {

	/**
	 * Null until setBankList is called; the adapter holds the caller's list itself, so later
	 * changes to that list show up after the next refresh.
	 */
	private List<BankInfoVO> bankList = null;
	private LayoutInflater inflater;
	/**
	 * Kept so loadLogo can hand it to the image cache.
	 */
	private Context context;

	@Override
	public Object getItem(int position) {
		return getBank(position);
	}

	public BankListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public List<BankInfoVO> getBankList() {
		return bankList;
	}

	public void setBankList(List<BankInfoVO> bankList) {
		this.bankList = bankList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bankList != null ? bankList.size() : 0;
	}

	public BankInfoVO getBank(int location) {
		// Positions at or past the end return null instead of throwing.
		return bankList != null && bankList.size() > location ? bankList.get(location) : null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply the positions.
		return position;
	}

	// 加载银行卡logo
	private void loadLogo(String url, ImageView imageView) {
		BankImageCache.getInstance().setContext(context);// 初始化图片缓存
		String baseUrl = AppConfig.getInstance().getValue("getInfoUrl");
		// A base address ending in '/' loses that slash before the logo path is appended, so a
		// logo path that starts with '/' does not produce a double slash.
		if ("/".equals(baseUrl.substring(baseUrl.length() - 1))) {
			baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
		}
		String bankLogoUrl = baseUrl;
		bankLogoUrl += url;
		Bitmap bitmap = BankImageCache.getInstance().getBitmap(bankLogoUrl);
		// 缓存中不存在则请求图片，否则直接置于view. The tag names the logo the row shows now, so a
		// load started for its earlier card leaves it alone; a recycled row's old logo is cleared.
		imageView.setTag(bankLogoUrl);
		if (bitmap == null) {
			imageView.setImageDrawable(null);
			ImageLoadTask task = new ImageLoadTask();
			task.execute(bankLogoUrl, imageView);// 请求图片
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	final class ViewHolder {
		public TextView bankNameText;
		public TextView bankNumText;
		public ImageView logoImage;

		public TextView addTipText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankInfoVO bankInfo = getBank(position);
		ViewHolder holder = new ViewHolder();
		// Tip rows show the entry's toString text; card rows show the bank name, the masked number
		// after a tail label, and the logo.
		if (bankInfo.isAddBank || bankInfo.isAddHCAccount) { // 添加银行卡或添加账户的提示item
			convertView = inflater.inflate(R.layout.bank_list_add_item, null);

			holder.addTipText = (TextView) convertView.findViewById(R.id.tv_bank_list_add_bank_tip);
			holder.addTipText.setText(bankInfo.toString()); // item视图中用toString显示提示
		} else {
			convertView = inflater.inflate(R.layout.bank_list_item, null);
			holder.bankNameText = (TextView) convertView.findViewById(R.id.tv_bank_list_bank_name);
			holder.bankNumText = (TextView) convertView.findViewById(R.id.tv_bak_list_bank_num);
			holder.bankNameText.setText(bankInfo.bankName); // 银行名称
			holder.bankNumText.setText("尾号：" + bankInfo.asteriskedBankAccount);
			holder.logoImage = (ImageView) convertView.findViewById(R.id.im_bank_log_icon);
			loadLogo(bankInfo.bankLogo, holder.logoImage); // 加载银行logo
		}
		return convertView;
	}
}
