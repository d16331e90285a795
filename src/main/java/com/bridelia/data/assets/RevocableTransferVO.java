/*
 * Serializable row for a transfer request that can be revoked. The amounts are kept as strings,
 * and selected tracks whether the row is chosen.
 */
package com.bridelia.data.assets;

import java.io.Serializable;

public class RevocableTransferVO implements Serializable {
	private static final long serialVersionUID = 5901403064607581129L;

	public String simpleName; // 产品简称
	public String entrustPrice;// 申请转让金额
	public String entrustStatus;// 委托状态
	public String allotno;// 原基金申请编号

	public String dealNum;//已成交金额
	public String payingNum;//成功交款金额
	public String redeemNum;//成功提款金额

	public boolean selected;// 是否选中

}
