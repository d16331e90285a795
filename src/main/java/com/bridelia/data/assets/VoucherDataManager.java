/*
 * Shared cache of usable and unusable vouchers. requestVouchers sends the query with the status
 * that matches the flag. The caller's callback must pass the reply to parseVouchers with the same
 * flag, so that it lands in the matching list. Until then both lists are null. getVouchers filters
 * the usable list by product code, and hasVouchers and isAvailable build on it.
 */
package com.bridelia.data.assets;

import android.util.Log;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 代金券（红包）缓存，分可用和不可用两个列表
 */
public class VoucherDataManager {

	private static VoucherDataManager instance;

	private List<AssetsVoucherVO> usableVouchers;

	private List<AssetsVoucherVO> unusableVouchers;

	public static VoucherDataManager getInstance() {
		if (instance == null) {
			instance = new VoucherDataManager();
		}
		return instance;
	}

	/**
	 * 查询代金券，回调中需调用 parseVouchers
	 * @param usable 是否查询可用代金券
	 */
	public void requestVouchers(boolean usable, ResponseCallback callback) {
		// The status value is picked by the flag. The reply goes only to callback, and nothing is
		// stored here.
		new AssetsDelegate().queryRedEnvelopes(usable ? AssetsVoucherVO.REQ_STATUS_USABLE : AssetsVoucherVO.REQ_STATUS_UNUSABLE, callback);
	}

	public void loadVouchers(boolean usable, ResponseCallback callback) {
		requestVouchers(usable, callback);
	}

	/**
	 * 解析 data 数组，替换可用或不可用列表；解析出错时保留原列表
	 */
	public void parseVouchers(Object json, boolean usable) {
		try {
			// A missing data array gives an empty list, which replaces the old one. Only an
			// exception, such as the RuntimeException that BaseVO.parseList wraps around a
			// constructor failure, keeps the old list.
			List<AssetsVoucherVO> list = BaseVO.parseList(BaseVO.getJsonArray(json, "data"), AssetsVoucherVO.class);
			if (usable) {
				usableVouchers = list;
			} else {
				unusableVouchers = list;
			}
		} catch (Exception e) {
			Log.e(this.getClass().toString(), e.getMessage(), e);
		}
	}

	public void parseVoucherList(Object json, boolean usable) {
		parseVouchers(json, usable);
	}

	public boolean hasUsableVouchers() {
		return CollectionUtils.isNotEmpty(usableVouchers);
	}

	public List<AssetsVoucherVO> getUsableVouchers() {
		return usableVouchers;
	}

	public boolean hasUnusableVouchers() {
		return CollectionUtils.isNotEmpty(unusableVouchers);
	}

	public List<AssetsVoucherVO> getUnusableVouchers() {
		return unusableVouchers;
	}

	/**
	 * 可用于购买该产品的代金券（有效且支持该产品代码）
	 */
	public List<AssetsVoucherVO> getVouchers(String code) {
		List<AssetsVoucherVO> list = new ArrayList<AssetsVoucherVO>();
		// Before the usable list has been parsed, this returns an empty list rather than null.
		if (usableVouchers != null) {
			for (AssetsVoucherVO voucher : usableVouchers) {
				if (voucher.supportCode(code)) {
					list.add(voucher);
				}
			}
		}
		return list;
	}

	public boolean hasVouchers(String code) {
		return !getVouchers(code).isEmpty();
	}

	public boolean isAvailable(String code) {
		return hasVouchers(code);
	}
}
