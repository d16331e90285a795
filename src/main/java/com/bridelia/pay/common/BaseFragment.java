/*
 * Base fragment whose views and helpers run through a host that must be a BaseActivity. It
 * inflates its layout once and reuses it, and it forwards toasts and account checks to the
 * activity. startRequest sends a random-number request and shows the loading dialog. The answer
 * comes back through RandomTokenHandler to the two empty hooks, which subclasses override.
 */
package com.bridelia.pay.common;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.PayHttpDelegate;
import com.bridelia.pay.R;

public class BaseFragment extends Fragment {
	private View rootView;// 当前页面视图
	/**
	 * Handles the queryRandomNumber answer on behalf of this fragment.
	 */
	private ResponseCallback callback = new RandomTokenHandler(this);

	public BaseActivity getBaseActivity() {
		// The cast fails if the fragment is attached to an activity that is not a BaseActivity.
		return (BaseActivity) getActivity();
	}

	protected View getOrInflateView(LayoutInflater inflater,
			int fragmentLayoutId) {
		// Inflation and view injection happen only on the first call; later calls return the same
		// cached view.
		if (rootView == null) {
			rootView = inflater.inflate(fragmentLayoutId, null);
			ViewUtils.inject(this, rootView);
		}

		// A view can have only one parent. The cached view is detached from its old container
		// before it is returned for reuse.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	protected void startRequest() {
		// Sends the request and then shows the loading dialog over the host activity.
		new PayHttpDelegate().queryRandomNumber(callback);
		showLoading();
	}
	
	// 显示加载框
	protected void showLoading() {
		LoadingHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.tip_loading));
	}

	// 关闭加载框
	public void hideLoading() {
		LoadingHelper.dismiss();
	}

	// 短吐司
	public void showShortToast(String text) {
		getBaseActivity().showShortToast(text);
	}

	// 长吐司
	public void showLongToast(String text) {
		getBaseActivity().showLongToast(text);
	}
	
	protected void onRandomNumberReceived(String number, String token) {
		
	}
	
	protected void onRandomNumberFault(Object vo) {
		
	}

	public boolean isAccountOpened() {
		return getBaseActivity().isAccountOpened();
	}

	public Context getAppContext() {
		return getActivity().getBaseContext();
	}
}
