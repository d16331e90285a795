/*
 * Shows fixed-term asset items as list rows and reuses each row's views through a ViewHolder. The
 * holder is tagged onto the row, its two buttons and its protocol text. bindItem decides for each
 * item which controls appear, and stores the item and an action tag in the holder. The three
 * shared click listeners read that holder back from the clicked view's tag and call this adapter's
 * package-level methods, which open rollover setting, transfer, transfer revoke or the protocol
 * page. rolloverDays sets how close to expiry rollover actions are refused; AssetsFixListView
 * copies its own value in before attaching the adapter.
 */
package com.bridelia.pay.assets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bridelia.util.DateUtil;
import com.bridelia.util.MoneyFormatter;
import com.bridelia.data.assets.AssetsFixItemVO;
import com.bridelia.pay.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

public class AssetsFixListAdapter extends BaseAdapter {
	
	public List<AssetsFixItemVO> items = null;
	public int rolloverDays = 7;
	String rolloverTag = "rollover";
	String transferTag = "transfer";
	Context context;

	private LayoutInflater inflater;

	/**
	 * Each listener is shared by all rows and finds its row through the ViewHolder kept in the
	 * clicked view's tag.
	 */
	private final View.OnClickListener settingClickListener = new RolloverSettingClickListener(this);
	private final View.OnClickListener stopClickListener = new RolloverStopClickListener(this);
	private final View.OnClickListener protocolClickListener =new ProtocolClickListener(this);

	public AssetsFixListAdapter(Context context, List<AssetsFixItemVO> items) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated row looks up its child views and wires listeners. A recycled row
		// returns its holder from the tag, so everything that varies per item must be set in
		// bindItem.
		if (convertView == null) {
			holder = new ViewHolder();

			// create a new container view from template
			convertView = inflater.inflate(R.layout.assets_fix_list_item, null);

			// set up references to views
			holder.productNameText = (TextView) convertView
					.findViewById(R.id.tv_user_position_product_name);
			holder.assetText = (TextView) convertView.findViewById(R.id.tv_user_position_asset);
			holder.profitText = (TextView) convertView.findViewById(R.id.tv_user_position_profit);
			holder.dueTimeText = (TextView) convertView.findViewById(R.id.tv_user_position_due_time);

			holder.setButton = (Button) convertView.findViewById(R.id.tv_user_position_set);
			holder.profitText.setTextColor(Color.parseColor("#e33b3e"));

			holder.stopButton = (Button) convertView.findViewById(R.id.tv_rollover_stop);
			holder.shareText = (TextView) convertView.findViewById(R.id.tv_share_price);
			holder.protocolText=(TextView) convertView.findViewById(R.id.tv_protocal_view);
			holder.protocolText.setOnClickListener(protocolClickListener);
			holder.protocolText.setTag(holder);
			holder.buttonBarLine = convertView.findViewById(R.id.item_btn_bar_line);
			holder.setButton.setOnClickListener(settingClickListener);
			holder.stopButton.setOnClickListener(stopClickListener);

			// The protocol text, both buttons and the row all carry the same holder, which the
			// listeners read for item and actionTag.
			holder.stopButton.setTag(holder);
			holder.setButton.setTag(holder);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindItem(items.get(position), holder);
		return convertView;
	}

	/**
	 * First hides every optional control so a recycled row drops the previous item's buttons, then
	 * picks one case. A non-retail project item shows only the protocol link. An offline-bought or
	 * non-rollover item gets transfer actions. Any other item gets rollover actions, with
	 * actionTag set to rolloverTag.
	 */
	private void bindItem(AssetsFixItemVO item, ViewHolder holder) {
		if (item != null) {
			holder.item = item;
			holder.assetText.setText(MoneyFormatter.format(item.currentBalance));
			holder.productNameText.setText(item.codesimpleName);
			holder.profitText.setText(MoneyFormatter.format(item.incomeBalance));
			holder.dueTimeText.setText(DateUtil.formatDate(item.expirationTime, "yyyy-MM-dd"));
			holder.setButton.setVisibility((item.canRollover || item.canTransfer) ? View.VISIBLE : View.GONE);
			holder.stopButton.setVisibility(View.GONE);
			holder.shareText.setVisibility(View.GONE);
			holder.setButton.setVisibility(View.GONE);
			holder.buttonBarLine.setVisibility(View.GONE);
			holder.protocolText.setVisibility(View.GONE);
			// item.itemType must not be null here; mStockType may be null, because the constant is
			// the receiver of equals.
			if(item.itemType.equals(AssetsFixActivity.TYPE_PROJECT)&&!AssetsFixActivity.TYPE_RETAIL.equals(item.mStockType)){
				holder.protocolText.setVisibility(View.VISIBLE);
				holder.productNameText.setText(item.codesimpleName);

			}else if(item.isBuyByOffline() || !item.canRollover){
				// Transfer and cancel-transfer are checked independently, so an item may show both
				// buttons or neither; both use transferTag.
				if(item.canTransferable){
					holder.actionTag = transferTag;
					holder.setButton.setVisibility(View.VISIBLE);
					holder.setButton.setText("转让");
				}
				if(item.canTransferCanclable){
					holder.actionTag = transferTag;
					holder.buttonBarLine.setVisibility(View.VISIBLE);
					holder.stopButton.setVisibility(View.VISIBLE);
					holder.stopButton.setText("撤销转让");
				}
				
			}else {
				
				holder.actionTag = rolloverTag;
				holder.buttonBarLine.setVisibility(View.VISIBLE);
				holder.setButton.setVisibility(View.VISIBLE);
	
				// The stop button and share count appear only for an item already rolling over
				// with deferred shares; for example enableShare 10 and deferShare 4 give
				// 已购10份(4份滚存).
				if (item.isRollover && item.deferShare > 0) {
					holder.stopButton.setVisibility(View.VISIBLE);
					holder.shareText.setVisibility(View.VISIBLE);
	
					holder.stopButton.setText("停止滚存");
					holder.setButton.setText("滚存设置");
					holder.shareText.setText("已购" + item.enableShare + "份" + "("
							+ item.deferShare + "份滚存)");
				} else {
					holder.setButton.setText("参与滚存");
				}
			}
		}
	}

	final void startTransfer(AssetsFixItemVO item) {
		Intent intent = new Intent(this.context, TransferActivity.class);
		// Passes the whole item as the item extra, so AssetsFixItemVO must be Serializable or
		// Parcelable; the analytics event below carries the product name.
		intent.putExtra("item", item);
		context.startActivity(intent);
		MobclickAgent.onEvent(context,"1417", item.codesimpleName);
	}

	/**
	 * Setting and stopping rollover open the same screen and are told apart by the isStop extra.
	 */
	void openRolloverSetting(AssetsFixItemVO item, boolean isStop) {
		Intent intent = new Intent(context, RolloverSettingActivity.class);
		intent.putExtra("isStop", isStop);
		intent.putExtra("isRollover",  item.isRollover);
		intent.putExtra("code", item.fundCode);
		intent.putExtra("fundCompany", item.fundCompany);
		intent.putExtra("enableShare", item.enableShare);
		intent.putExtra("deferShare", item.deferShare);
		intent.putExtra("openPrice", item.openPrice);
		context.startActivity(intent);
	}

	final void openTransferRevoke(AssetsFixItemVO item) {
		Intent intent = new Intent(context, TransferRevokeActivity.class);
		intent.putExtra("code", item.fundCode);
		context.startActivity(intent);
	}
	
	/**
	 * Takes the date rolloverDays - 1 days before expiration, zeroes its hours, minutes and
	 * seconds in device local time, and refuses with a toast once that moment has passed;
	 * otherwise the answer is canRollover. For example, rolloverDays 7 and expiry on the 20th at
	 * 15:00 give the 14th at 00:00, so the last seven calendar days are blocked.
	 */
	final Boolean checkRolloverAllowed(AssetsFixItemVO item){
		Date base = new Date(item.expirationTime - (1000L * 60 * 60 * 24 * (rolloverDays - 1)));
		base.setHours(0);
		base.setMinutes(0);
		base.setSeconds(0);
		if (base.getTime() < DateUtil.currentTime()) {
			Toast.makeText(context, rolloverDays + " 日内不能进行滚存设置相关操作", Toast.LENGTH_SHORT ).show();
			return false;
		}else{
			return item.canRollover;
		}
		
	}

	/**
	 * Per-row view references plus the bound item and its actionTag, which the click listeners
	 * read back.
	 */
	final class ViewHolder {
		public TextView productNameText;
		public TextView assetText;
		public TextView profitText;
		public TextView dueTimeText;

		public Button setButton;
		public Button stopButton;
		public TextView shareText;
		public TextView protocolText;
		public View buttonBarLine;
		public AssetsFixItemVO item;
		public String actionTag;
	}
}
