/*
 * Base class for paged lists. The constructor reads the page counters and then calls the
 * subclass's parseList to build the items. Because parseList runs from the base constructor,
 * subclass field initializers have not yet run when it is called.
 */
package com.bridelia.data.assets;

import com.bridelia.data.core.BaseVO;

import java.util.List;

public abstract class PageListVO<T> extends BaseVO {
	public static final int DEFAULT_PAGE_SIZE = 50;
	public static final int START_PAGE_NUMBER = 1;
	public List<T> list;
	public int totalPage;
	public int currentPage;
	public int pageSize;// 每页条数
	public int totalCount;

	public void add(int index, T item) {
		list.add(index, item);
	}

	public T getItem(int index) {
		// Returns null for a null list or an index past the end instead of throwing.
		return list != null && list.size() > index ? list.get(index) : null;
	}

	public boolean isLastPage() {
		// Also true when both counters are 0, so an empty response reads as the last page.
		return currentPage >= totalPage;
	}

	public boolean isFirstPage() {
		return currentPage == START_PAGE_NUMBER;
	}

	public PageListVO(Object json) {
		parsePageMessage(json);
		list = parseList(json);
	}

	public void parsePageMessage(Object json) {
		currentPage = getIntValue("currentPage", json);
		totalCount = getIntValue("totalCount", json);
		totalPage = getIntValue("totalPage", json);
		pageSize = getIntValue("pageSize", json);
	}

	public abstract List<T> parseList(Object json);
}
