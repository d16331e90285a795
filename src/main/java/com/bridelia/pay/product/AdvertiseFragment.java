/*
 * Shows PayDataManager's advertisements as an auto-scrolling image banner and, at most once per
 * process, as a full-screen popup of the first advert's image. Attaching makes this fragment the
 * manager's listener and requests adverts. refreshAdvertises rebuilds one image page per advert,
 * taking each bitmap from BankImageCache or loading it asynchronously, and hides the banner's
 * parent when there are none. Page and popup clicks go to listener objects that hold this
 * fragment, and an AdvertiseDismissTask is posted to run 5000 ms after the popup appears.
 */
package com.bridelia.pay.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.components.AutoScrollViewPager;
import com.bridelia.components.ImagePagerAdapter;
import com.bridelia.data.pay.AdvertisementVO;
import com.bridelia.data.pay.PayDataManager;
import com.bridelia.pay.R;
import com.bridelia.pay.common.Action;
import com.bridelia.pay.common.BaseFragment;
import com.bridelia.pay.components.BankImageCache;
import com.bridelia.pay.components.ImageLoadTask;
import com.bridelia.pay.more.AdvertiseDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AdvertiseFragment extends BaseFragment {
	/**
	 * Static, so once any instance has shown the popup, no instance in the process shows another.
	 */
	private static boolean popupShown = false;
	/**
	 * Per fragment: refreshAdvertises with firstTime true asks for the popup at most once per
	 * instance.
	 */
	private Boolean advertShown = false;
	@ViewInject(R.id.vp_advertise)
	private AutoScrollViewPager viewPager;
	private ImagePagerAdapter pagerAdapter;
	private List<View> imageViews;
	ImageLoadTask loadTask;
	PopupWindow popupWindow;
	/**
	 * Starts at page 0 and is updated by AdvertisePageListener on each page selection.
	 */
	int currentPage = 0;

	/**
	 * Each of these listener objects holds this fragment. onDetach compares dataListener by
	 * identity.
	 */
	Action dataListener = new AdvertiseCallback(this);
	View.OnClickListener imageClickListener = new AdvertisePageClickListener(this);
	View.OnClickListener  popupClickListener = new AdvertisePopupClickListener(this);
	Action popupImageListener = new AdvertisePopupImageCallback(this);
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The manager keeps a single listener, so this replaces any earlier one before the request
        // starts.
        registerAdvertiseListener();
    }

    /**
     * The listener is dropped when this fragment leaves its activity, so later adverts do not
     * refresh it; another fragment's listener stays.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (PayDataManager.getInstance().getListener() == dataListener) {
            PayDataManager.getInstance().setListener(null);
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return getOrInflateView(inflater, R.layout.fragment_advertise);
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds the banner from whatever adverts are already held. With firstTime false this call
        // never shows the popup.
        refreshAdvertises(false);
    }
    
	private void registerAdvertiseListener() {
		PayDataManager.getInstance().setListener(dataListener);	
		PayDataManager.getInstance().requestAdvertises();
	}
	
	/**
	 * Runs after each new adapter is set: it tracks the selected page, starts auto-scroll with
	 * interval 3000 and returns to the first page.
	 */
	private void setupViewPager() {
		viewPager.setOnPageChangeListener(new AdvertisePageListener());
		viewPager.setInterval(3000);
		viewPager.startAutoScroll();
		viewPager.setCurrentItem(0); 
		
	}
	
	
	private boolean hasAdvertises() {
		return PayDataManager.getInstance().hasAdvertises();
	}
	
	private String getListImageUrl(int index) {
		AdvertisementVO item = PayDataManager.getInstance().getAdvertise(index);
		return item != null ? item.listImage : null;
	}
	
	/**
	 * The popup always uses advert 0's advertImage, while banner pages use each advert's
	 * listImage.
	 */
	private String getAdvertImageUrl() {
		AdvertisementVO item = PayDataManager.getInstance().getAdvertise(0);
		return item != null ? item.advertImage : null;
	}
	
	/**
	 * Returns a cached bitmap or null, and null also for an index with no advert. The cache's
	 * context is set to the hosting activity before the lookup.
	 */
	private Bitmap loadBitmap(int index) {
		AdvertisementVO item = PayDataManager.getInstance().getAdvertise(index);
		if (item != null) {
			BankImageCache.getInstance().setContext(this.getBaseActivity());
			return BankImageCache.getInstance().getBitmap(item.listImage);
		} else {
			return null;
		}
	}
	
	/**
	 * Without adverts the cache is not consulted and null is returned, which sends
	 * showPopupAdvertise to the asynchronous load.
	 */
	private Bitmap loadCachedBitmap(String url) {
		Bitmap bitmap = null;
		if (hasAdvertises()) {
			BankImageCache.getInstance().setContext(this.getBaseActivity());
			bitmap = BankImageCache.getInstance().getBitmap(url);
		}
		return bitmap;
	}
	
	// package access: called from the listener classes of this package
	void refreshAdvertises(boolean firstTime) {
		// A fresh list on every call, so the previous refresh's pages go with the old adapter.
		imageViews = new ArrayList<View>();
		if (hasAdvertises()) {
			for(int i=0; i<PayDataManager.getInstance().getAdvertiseCount(); i++) {
				ImageView imageView = new ImageView(getActivity());
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				Bitmap bitmap = loadBitmap(i);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					// On a cache miss the page stays empty until the task fills this image view.
					new ImageLoadTask().execute(getListImageUrl(i), imageView);
				}
				imageView.setOnClickListener(imageClickListener);
				imageViews.add(imageView);
			}			
			
			pagerAdapter = new ImagePagerAdapter(getActivity(), imageViews);
			viewPager.setAdapter(pagerAdapter);
			
			setupViewPager();
			// advertShown is set even when showPopupWindow declines, for instance because the
			// static flag is already set. An uncached image also sets it at once, while its load
			// is still running.
			if (!advertShown && firstTime) {
				showPopupAdvertise(getAdvertImageUrl());
				advertShown = true;
			}
			((View) viewPager.getParent()).setVisibility(View.VISIBLE);
		} else {
			((View) viewPager.getParent()).setVisibility(View.GONE);
		}		
	}
	

	/**
	 * Any open popup is closed first. If index has no advertisement, nothing else happens. fromPopup
	 * picks which of two analytics events is sent, with the title as its label.
	 */
	void openAdvertiseDetail(int index, Boolean fromPopup) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		AdvertisementVO itemVO = PayDataManager.getInstance().getAdvertise(index);
		if (itemVO != null) {
			Intent intent = new Intent();
			intent.putExtra("itemVO", itemVO);
			intent.setClass(getActivity(), AdvertiseDetailActivity.class);			
			startActivity(intent);
			
			MobclickAgent.onEvent(getBaseActivity(), fromPopup ? "1105" : "1201", itemVO.title);
		}
	}
	
	/**
	 * A cached image is shown at once. Otherwise the load runs without a target view, and loadTask
	 * keeps the task.
	 */
	private void showPopupAdvertise(String url) {
		Bitmap bitmap = loadCachedBitmap(url);
		if (bitmap != null) {
			showPopupWindow(bitmap);
		} else {
			loadTask = new ImageLoadTask();
			// No target view is passed. The loaded image is handed to popupImageListener.
			loadTask.execute(url, null, popupImageListener);
		}		
	}
	
	void showPopupWindow(Bitmap bitmap) {
	    // Does nothing if the bitmap is null, a popup was already shown in this process, or this
	    // banner has left its screen before the image arrived.
	    if (bitmap != null && !popupShown && isAdded()) {
	        popupWindow = new PopupWindow(getActivity());
	        popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			View  popView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_popupwindow_view, null);
	
			DisplayMetrics metrics = new DisplayMetrics(); 
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			popupWindow.setContentView(popView);
			// The popup covers the whole display.
			popupWindow.setWidth(metrics.widthPixels);
		    popupWindow.setHeight(metrics.heightPixels);
			
			// The backdrop is black with alpha 0x33, so the screen behind stays mostly visible.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x33000000));
			
			ImageView activityImage = (ImageView)popView.findViewById(R.id.iv_popup_activity);
			activityImage.setImageBitmap(bitmap);
			activityImage.setMinimumWidth(metrics.widthPixels);
			// The image is scaled to screen width, and its height by the same ratio, capped at
			// screen height. Example: a 1080-px-wide screen and a 540x300 bitmap give ratio 2.0
			// and picHeight 600; on a 1920-px-high screen the minimum height is 600.
			double ratio = (double) metrics.widthPixels / bitmap.getWidth();
			int picHeight = (int) (bitmap.getHeight() * ratio);
			activityImage.setMinimumHeight(picHeight > metrics.heightPixels ? metrics.heightPixels : picHeight);
			activityImage.setOnClickListener(popupClickListener);
			
			Button closeButton = (Button)popView.findViewById(R.id.bt_popup_activity_btn);
			closeButton.setOnClickListener(new AdvertiseDialogDismissListener(this)); //按钮的事件程序
			
			// popupWindow was created just above and is not showing yet, so the show branch runs
			// here.
			if (popupWindow.isShowing()) {
				popupWindow.update();
			} else {
				popupWindow.showAtLocation(viewPager, Gravity.CENTER, 0, 0);
				// The Handler posts to the current thread's looper, and the dismiss task runs 5000
				// ms later.
				new Handler().postDelayed(new AdvertiseDismissTask(this), 5000);
			}
			popupShown = true;
	    }	
	}
	
	/**
	 * Only page selection matters here; it records the page in currentPage.
	 */
	class AdvertisePageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int position) {
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}
		
		@Override
		public void onPageSelected(int position) {
			currentPage = position;
		}
	}
}
