/*
 * Shows the vouchers of one product code in a spinner. loadVouchers asks VoucherDataManager to
 * load vouchers with the callback held in voucherCallback. refreshAdapter rebuilds the adapter
 * from getVouchers(code) with the platform's simple spinner layouts. The list is filtered by the
 * last code set, which is null until setCode is called.
 */
package com.bridelia.pay.buy;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.bridelia.data.assets.AssetsVoucherVO;
import com.bridelia.data.assets.VoucherDataManager;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.common.Action;

public class VoucherListSpinner extends Spinner {
	private ArrayAdapter<AssetsVoucherVO> adapter;

	/**
	 * Passed as it stands to getVouchers by refreshAdapter, null included.
	 */
	private String code = null;

	private ResponseCallback voucherCallback = new VoucherListCallback(this);

	Action updateListener;

	public VoucherListSpinner(Context context) {
		this(context, null);
	}

	public VoucherListSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.spinner_bank_list, null);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * 加载可用优惠券列表
	 */
	public void loadVouchers() {
		VoucherDataManager.getInstance().loadVouchers(true, voucherCallback);
	}

	public void setUpdateListener(Action updateListener) {
		this.updateListener = updateListener;
	}

	final void refreshAdapter() {
		try {
			// A failure while building the adapter is only logged, and the previous adapter stays
			// in place.
			adapter = new ArrayAdapter<AssetsVoucherVO>(getContext(), android.R.layout.simple_spinner_item, VoucherDataManager.getInstance().getVouchers(code));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			setAdapter(adapter);

		} catch (Exception e) {
			Log.e(getClass().toString(), e.getMessage(), e);
		}

	}

}
