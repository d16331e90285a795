/*
 * Feeds a list view with one row per advertisement, showing its title, its last update time as
 * "MM-dd HH:mm" and its list image. Rows are reused through an AdvertiseViewHolder stored as the
 * row's tag. Each image comes from the shared BankImageCache when it is cached; otherwise an
 * ImageLoadTask fetches it into that row's image view. setAdvertises replaces the whole list and
 * asks the view to redraw, and a null list shows zero rows.
 */
package com.bridelia.pay.more;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridelia.util.DateUtil;
import com.bridelia.data.pay.AdvertisementVO;
import com.bridelia.pay.R;
import com.bridelia.pay.components.BankImageCache;
import com.bridelia.pay.components.ImageLoadTask;

import java.util.List;

public class AdvertiseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AdvertisementVO> advertises = null;
	
	public AdvertiseAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		// The shared image cache gets this context before any getView lookup runs.
		BankImageCache.getInstance().setContext(context);
	}
	
	public List<AdvertisementVO> getAdvertises() {
		return advertises;
	}

	public void setAdvertises(List<AdvertisementVO> advertises) {
		this.advertises = advertises;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return advertises != null ? advertises.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With no list, a new placeholder Object is returned instead of null. getCount is 0 then,
		// so a list view has no position to ask for.
		return advertises != null ? advertises.get(position) : new Object();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdvertiseViewHolder holder;
		if (convertView == null) {
			holder = new AdvertiseViewHolder();
			convertView = inflater.inflate(R.layout.advertise_list_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_advertise_title);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_advertise_update_date);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_advertise_image);
			convertView.setTag(holder);
		} else {
			holder = (AdvertiseViewHolder) convertView.getTag();
		}
		// getView reads advertises directly and relies on getCount having bounded position, so it
		// runs only while the list is non-null.
		holder.titleView.setText(advertises.get(position).title);
		holder.dateView.setText(DateUtil.format(advertises.get(position).latestUpdateTime, "MM-dd HH:mm"));		
		Bitmap bitmap = BankImageCache.getInstance().getBitmap(advertises.get(position).listImage);
		// The tag names the image the row shows now, so a load started for its earlier advert
		// leaves it alone.
		holder.imageView.setTag(advertises.get(position).listImage);
		if (bitmap != null) {
			holder.imageView.setImageBitmap(bitmap);
		} else {
			// On a cache miss, a recycled row's old image is cleared and the list image is fetched
			// asynchronously into this row's image view.
			holder.imageView.setImageDrawable(null);
			new ImageLoadTask().execute(advertises.get(position).listImage, holder.imageView);
		}	
		return convertView;
	}
}
