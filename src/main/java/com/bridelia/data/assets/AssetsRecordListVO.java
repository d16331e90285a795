/*
 * A page of wallet transaction records whose items come from the reply's data array and whose
 * total count goes into a static field.
 */
package com.bridelia.data.assets;

import java.util.List;

/**
 * 钱包（有画面），交易记录的分页VO
 */
public class AssetsRecordListVO extends PageListVO<AssetsRecordVO> {
	private static final long serialVersionUID = 1L;

	/**
	 * Static, so the adapter reads it without an instance; it is overwritten each time a page is
	 * parsed.
	 */
	public static int totalCount;

	public AssetsRecordListVO(Object json) {
		super(json);
		// getIntValue gives 0 when totalCount is missing or null.
		totalCount = getIntValue("totalCount", json);
	}

	/**
	 * A reply without "data" gives an empty list, never null.
	 */
	@Override
	public List<AssetsRecordVO> parseList(Object json) {
		return parseList(getJsonArray(json, "data"), AssetsRecordVO.class);
	}
}
