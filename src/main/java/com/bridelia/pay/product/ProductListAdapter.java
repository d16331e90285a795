/*
 * List adapter that renders product rows and hosts the prebook dialog. getView gets a holder: on
 * first use it inflates the row and caches its views; after that it reuses the recycled row's tag.
 * It then resets the visibility of the parts that binding toggles, and bindViewHolder fills the
 * row. Subclasses override bindViewHolder and call up to it. Each row's prebook button carries its
 * item as a tag and shares one PrebookClickListener. The dialog's submit and cancel listeners and
 * the result callback all reach back into this adapter's dialog, context and callback fields.
 */
package com.bridelia.pay.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridelia.util.DateUtil;
import com.bridelia.util.MoneyFormatter;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.ProductItemVO;
import com.bridelia.data.user.UserManager;
import com.bridelia.pay.R;
import com.bridelia.pay.components.BankImageCache;
import com.bridelia.pay.components.CustomAlertDialog;
import com.bridelia.pay.components.ImageLoadTask;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {
	
	/**
	 * Null until setItems is called, and getCount reports 0 while it is null. The list is held by
	 * reference, so a config getter that returns a shared list shows that list's later changes.
	 */
	protected List<ProductItemVO> items = null;
	
	protected LayoutInflater inflater;
	
	/**
	 * The prebook submit listener and result callback cast this to BaseActivity to show toasts, so
	 * it must be one when they run.
	 */
	public Context context;
	
	/**
	 * Replaced by every showPrebookDialog call. The submit and cancel listeners cancel whichever
	 * dialog this field holds when they are clicked.
	 */
	CustomAlertDialog prebookDialog = null;
	
	/**
	 * One listener instance serves the prebook button of every inflated row; bindStatus puts the
	 * row's item on the button as its tag.
	 */
	private View.OnClickListener prebookClickListener = new PrebookClickListener(this);
	
	public ProductListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public List<ProductItemVO> getItems() {
		return items;
	}

	/**
	 * Replacing the list and notifying makes the visible rows rebind. ProductCountDownTimer calls
	 * this on every tick so the countdown texts refresh.
	 */
	public void setItems(List<ProductItemVO> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		// With no list, a placeholder object stands in for an item. With a list, an out-of-range
		// position throws from List.get.
		return items == null ? new Object(): items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The row is inflated with a null parent, so layout params on the XML root are not applied.
	 * Views are looked up only once per row and are then read back from the tag.
	 */
	protected ProductViewHolder getViewHolder(View convertView) {
		ProductViewHolder holder;
		if (convertView == null) {
			holder = new ProductViewHolder();

			convertView = inflater.inflate(R.layout.item_product_list, null);
			holder.aliasView = (TextView) convertView
					.findViewById(R.id.tv_project_item_alias);
			holder.limitValueView = (TextView) convertView
					.findViewById(R.id.tv_project_limit_value);
			holder.expectValueView = (TextView) convertView
					.findViewById(R.id.tv_project_expect_value);
			holder.expectTitleView = (TextView) convertView
					.findViewById(R.id.tv_project_expect_title);
			holder.timeValueView = (TextView) convertView
					.findViewById(R.id.tv_project_time_value);
			holder.timeTitleView = (TextView) convertView
					.findViewById(R.id.tv_project_time_title);

			holder.buyPatternImage = (ImageView) convertView
					.findViewById(R.id.iv_project_list_buy_partten);
			holder.activityImage = (ImageView) convertView
					.findViewById(R.id.iv_project_item_activity_image);
			holder.statusLabel = (TextView) convertView
					.findViewById(R.id.tv_project_status_label);
			holder.prebookButton = (Button)convertView
					.findViewById(R.id.btn_project_prebook);
			holder.prebookLayout = (LinearLayout)convertView
					.findViewById(R.id.ll_project_prebook);
			holder.buyPatternLayout = (LinearLayout)convertView
					.findViewById(R.id.ll_project_buy_partten);
			holder.contentLayout = (ViewGroup)convertView
					 .findViewById(R.id.rl_product_item_content);
			holder.groupLayout = (ViewGroup)convertView
					 .findViewById(R.id.ll_product_item_group);
			holder.groupTipView = (TextView)convertView
					.findViewById(R.id.ll_product_item_tipTV);
			holder.floatRateView = (TextView)convertView
				.findViewById(R.id.tv_project_highenjoyable_float);
			// The listener is attached only when the row is inflated; recycled rows keep it.
			holder.prebookButton.setOnClickListener(prebookClickListener);
			
			holder.itemView = convertView;
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}
		
		// Resets the parts that binding toggles: time texts are shown, and the status, stamp and
		// prebook areas are hidden. A recycled row from an item in a different state therefore
		// starts from the same baseline.
		holder.timeValueView.setVisibility(View.VISIBLE);
		holder.timeTitleView.setVisibility(View.VISIBLE);
		holder.statusLabel.setVisibility(View.GONE);
		holder.buyPatternLayout.setVisibility(View.GONE);
		holder.prebookLayout.setVisibility(View.GONE);
		return holder;
	}

	protected void bindViewHolder(ProductItemVO project, ProductViewHolder holder) {
    	
		// Status is bound before the activity image; subclasses run this first and then override
		// texts.
		bindStatus(project, holder);
		bindActivityImage(project, holder);
	}

	private void bindStatus(ProductItemVO project,
			ProductViewHolder holder) {
		// A divider row shows only the group header with the item's name, and hides the product
		// content.
		if(project.isDivider){
			holder.contentLayout.setVisibility(View.GONE);
			holder.groupLayout.setVisibility(View.VISIBLE);
			holder.groupTipView.setText(project.name);
		}else{
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.groupLayout.setVisibility(View.GONE);
			holder.expectTitleView.setText(project.yidDesc);
			holder.aliasView.setText(project.alias);
			
			holder.limitValueView.setText(project.regularTerm);
			holder.prebookButton.setTag(project);
			String statusCode = project.getStatus();
			// A zero recommend start date takes precedence over every status: the row shows the
			// prebook area instead of any time text or stamp.
			if(project.starDateOfRecommend == 0) {
				showPrebookState(holder);
			} else if (ProductItemVO.STATUS_PREHEAT.equals(statusCode)) {
				// A preheat item whose start date falls on today's calendar day gets a "time left
				// until sale" title; any other day gets a "coming soon" title.
				if (DateUtil.isSameDay(DateUtil.now(), project.starDateOfRecommend)) {
					holder.timeTitleView.setText("距发售仅剩");
				} else {
					holder.timeTitleView.setText("即将发售");
				}
				holder.timeValueView.setText(project.getPreSaleValueFormat());
			} else if (ProductItemVO.STATUS_BUY.equals(statusCode)) {
				holder.timeTitleView.setText("距销售截止还剩");
				holder.timeValueView.setText(project.getCountDownValueFormat());
			} else {
				// Any other status falls through to the stamp mapping.
				bindStamp(project, holder);
			}
		}
	}

	private void showPrebookState(ProductViewHolder holder) {
		holder.prebookLayout.setVisibility(View.VISIBLE);
		holder.timeValueView.setVisibility(View.GONE);
		holder.timeTitleView.setVisibility(View.GONE);
		holder.statusLabel.setVisibility(View.GONE);
		holder.buyPatternLayout.setVisibility(View.GONE);
	}

	/**
	 * Maps four finished statuses to stamp drawables. Any other status leaves the row at the
	 * baseline set in getViewHolder, with the time texts visible.
	 */
	public void bindStamp(ProductItemVO project,
			ProductViewHolder holder) {
		String statusCode = project.getStatus();
		if (ProductItemVO.STATUS_OVER.equals(statusCode)) {
			showStamp(R.drawable.stamp_yjs, holder);
		} else if(ProductItemVO.STATUS_PROFIT.equals(statusCode)){
			showStamp(R.drawable.stamp_syz, holder);
		} else if(ProductItemVO.STATUS_PAYBACK.equals(statusCode)){
			showStamp(R.drawable.stamp_dfz, holder);
		} else if(ProductItemVO.STATUS_PAIED.equals(statusCode)){
			showStamp(R.drawable.stamp_dfwc, holder);
		}
	}

	/**
	 * Replaces the time texts with the stamp area and sets the given drawable as the stamp's
	 * background.
	 */
	public void showStamp(int stampId, ProductViewHolder holder) {
		holder.timeValueView.setVisibility(View.GONE);
		holder.timeTitleView.setVisibility(View.GONE);
		holder.buyPatternLayout.setVisibility(View.VISIBLE);
		holder.buyPatternImage.setVisibility(View.VISIBLE);
		holder.buyPatternImage.setBackgroundResource(stampId);
	}

	private void bindActivityImage(ProductItemVO project,
			ProductViewHolder holder) {
		if(project.isActivity){
			holder.activityImage.setVisibility(View.VISIBLE);
			// The cache gets the context again on every bind, before the lookup.
			BankImageCache.getInstance().setContext(context);
			Bitmap bitmap = BankImageCache.getInstance().getBitmap(project.activityUrl);			
			// The tag names the image the row shows now, so a load started for its earlier item
			// leaves it alone; a recycled row's old image is cleared on a miss.
			holder.activityImage.setTag(project.activityUrl);
			if (bitmap != null) {
				holder.activityImage.setImageBitmap(bitmap);
			} else {
				holder.activityImage.setImageDrawable(null);
				// Each cache miss starts a new load task for this URL.
				ImageLoadTask task = new ImageLoadTask();
				task.execute(project.activityUrl, holder.activityImage);
			}
		} else {
			holder.activityImage.setVisibility(View.GONE);
		}
	}

	/**
	 * getView relies on items being non-null. While it is null, getCount returns 0 and the list
	 * asks for no views.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		ProductViewHolder holder = getViewHolder(view);

		ProductItemVO project = this.items.get(position);
		// A null element skips binding, so the row keeps its baseline visibility and whatever
		// texts it last showed.
		if (project != null) {
			bindViewHolder(project, holder);
		}
		
		// Resource 0 removes any background from the row each time it is returned.
		holder.itemView.setBackgroundResource(0);
		
		return holder.itemView;
	}
	
	/**
	 * Rates arrive as fractions: 0.0725 becomes 7.25 and is passed to MoneyFormatter with 3 and
	 * false. A rate of exactly zero shows "--".
	 */
	protected String formatRate(double rate) {
		return rate == 0.0 ? "--" : MoneyFormatter.format(rate * 100, 3, false);
	}
	
	/**
	 * Each call inflates a new layout and a new dialog and overwrites prebookDialog. The gravity
	 * is set on the window after show.
	 */
	void showPrebookDialog(ProductItemVO project) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_prebook, null);
        prebookDialog = new CustomAlertDialog(context, R.style.AlertDialogCustom);
        prebookDialog.setView(view, 0, 0, 0, 0);
        bindPrebookDialog(view, project);
        prebookDialog.show();
        prebookDialog.getWindow().setGravity(Gravity.TOP);
	}
	
	private void bindPrebookDialog(final View view, final ProductItemVO project) {
		final EditText mobileInput = (EditText) view.findViewById(R.id.et_prebook_mobile);
        // A logged-in user's mobile number is filled in; otherwise the field starts empty.
        if (UserManager.getInstance().isLoggedIn()) {
            mobileInput.setText(UserManager.getInstance().currentUser.mobile);
        }
        // Touching outside does not close the dialog, so only the cancel and submit buttons close
        // it.
        prebookDialog.setCanceledOnTouchOutside(false);
        Button submit = (Button) view.findViewById(R.id.btn_prebook_submit);
        // The submit listener captures this dialog's input field and item.
        submit.setOnClickListener(new PrebookSubmitListener(this, mobileInput, project));
        Button cancle = (Button) view.findViewById(R.id.btn_prebook_cancel);
        cancle.setOnClickListener(new PrebookCancelListener(this));
	}
	
	/**
	 * One callback instance receives the replies to every prebook submission from this adapter. It
	 * is built at construction, like the other field initializers.
	 */
	ResponseCallback prebookCallback = new PrebookResultCallback(this);
}
