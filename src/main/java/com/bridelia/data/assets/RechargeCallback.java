/*
 * Callback that is told through a Boolean whether a recharge or card-binding refresh succeeded.
 */
package com.bridelia.data.assets;

/**
 * 充值/绑卡后刷新结果的回调
 */
public interface RechargeCallback {
	void onResult(Boolean success);
}
