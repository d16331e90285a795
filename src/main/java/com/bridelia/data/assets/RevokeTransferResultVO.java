/*
 * Serializable result of revoking a transfer. The product name, cancelled share, status and price
 * are all kept as strings.
 */
package com.bridelia.data.assets;

import java.io.Serializable;

public class RevokeTransferResultVO implements Serializable {

	private static final long serialVersionUID = -6712967769842520948L;

	public String name; // 产品简称
	public String cancelShare;// 撤销份额
	public String entrustStatus;// 委托状态
	public String entrustPrice;// 委托金额
}
