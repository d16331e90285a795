/*
 * A province or city parsed from a JSON object, with its cities nested under child and built by
 * this same constructor.
 */
package com.bridelia.data.assets;

import com.bridelia.data.core.BaseVO;

import java.util.List;

/**
 * 省份或城市，省份的 child 为其城市列表
 */
public class ProvinceItemVO extends BaseVO {
	private static final long serialVersionUID = 1L;
	public String code;
	public String name;
	public List<ProvinceItemVO> child;

	public ProvinceItemVO(Object json) {
		this.code = getStringValue("code", json);
		this.name = getStringValue("name", json);
		// Recurses through parseList, so a city with no child array gets an empty list, not null.
		this.child = parseList(getJsonArray(json, "child"), ProvinceItemVO.class);
	}

	/**
	 * The spinners show this text.
	 */
	@Override
	public String toString() {
		return name;
	}
}
