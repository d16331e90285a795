package com.bridelia.data.core;

import java.util.Map;

/**
 * 该接口用于处理传入服务器的参数
 * 
 */
public interface RequestParamsProcessor {
	/**
	 * 参数处理方法
	 * 
	 * @param params		需要处理的参数集合
	 * 
	 * @return Map<String,String> 经过处理的参数集合
	 */
	public Map<String, String> processParams(Map<String, String> params);

}
