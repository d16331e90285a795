package com.bridelia.data.core;

import java.util.Map;

/**
 * <b>功能描述：</b>接收服务器响应回调函数
 * 
 * 
 */
public interface ResponseCallback {
	/**
	 * 成功返回结果处理方法
	 * 
	 * @param response 服务器响应数据
	 * @param context 请求发起时的上下文
	 */
	public void resultHandler(Object response, Map<String, String> context);

	/**
	 * 失败返回结果处理方法
	 * 
	 * @param exceptionInfo 异常信息
	 * @param context 请求发起时的上下文
	 */
	public void faultHandler(Object exceptionInfo, Map<String, String> context);
}
