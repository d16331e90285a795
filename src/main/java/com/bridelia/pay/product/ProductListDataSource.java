/*
 * Supplies the product list screen with data. It mixes current products and paged history behind
 * one pull-to-refresh list. A "current" response replaces the list with the repository's parsed
 * products and clears paging. Each later response is treated as a history page and appended under
 * a divider row. pageData holds the last history page, and both loadNextPage and isLastPage read
 * it, so the two kinds of response must be passed through handleResult in the order they arrive.
 */
package com.bridelia.pay.product;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bridelia.data.assets.PageListVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.ProductGroupParser;
import com.bridelia.data.pay.ProductItemVO;
import com.bridelia.data.pay.ProductListVO;
import com.bridelia.data.pay.ProductListModel;
import com.bridelia.data.pay.QueryHttpDelegate;
import com.bridelia.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductListDataSource implements ProductListFragment.DataSource {

    protected ProductListModel repository;

    protected List<ProductItemVO> items;

    /**
     * Last history page received; null until the first history response and again after every
     * "current" response, which makes the next request start from the first history page.
     */
    protected ProductListVO pageData;

    public ProductListDataSource(){
        items = null;
        repository = ProductGroupParser.getInstance();
    }

    @Override
    public boolean isLastPage() {
        // With no history page loaded yet, more pages are always reported as available.
        return pageData == null ? false : pageData.isLastPage();
    }

    @Override
    public PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    public String getListType() {
        return ProductItemVO.TYPE_LIST_PROJECT;
    }

    @Override
    public List<ProductItemVO> getItems() {
        return items;
    }

    @Override
    public Class<?> getDetailClass(ProductItemVO item) {
        // Group items open a further project list, and single items open the detail screen.
        return item.isGroup() ? ProjectListActivity.class : ProjectDetailActivity.class;
    }

    @Override
    public void loadNextPage(ResponseCallback callback) {
        QueryHttpDelegate http = new QueryHttpDelegate();
        // Example: after a history page with currentPage 2, the next request asks for page 3; with
        // no page yet it asks for START_PAGE_NUMBER.
        int pageNo = pageData == null ? PageListVO.START_PAGE_NUMBER : pageData.currentPage + 1;
        http.queryRecommendedPage(getListType(), "history", null, pageNo, PageListVO.DEFAULT_PAGE_SIZE, callback);
    }

    @Override
    public void handleResult(Object resp, Map<String, String> reqParams) {
        // Any flag other than "current", including a missing one, is handled as a history page.
        String flag = reqParams.get("flag");
        if ("current".equals(flag)) {
            repository.parseList(resp);

            // items now refers to the repository's own list object, so the divider added below
            // also lands in that list.
            items = repository.productList;

            //add history divider
            if (CollectionUtils.isNotEmpty(items)) {
                // A divider asking the user to keep dragging for history is appended only when
                // there are current products.
                ProductItemVO vo = new ProductItemVO();
                vo.isDivider = true;
                vo.name = "继续拖动查看历史";
                items.add(vo);
            }

            // Paging restarts, so loadNextPage next requests the first history page.
            pageData = null;
        }
        else {
            pageData = new ProductListVO(resp);
            // A history page can arrive before any current list, so an empty list is created for
            // it.
            if (items == null) items = new ArrayList<ProductItemVO>();

            // Runs when there are no current items or the history page is empty: an end-of-history
            // divider is added in place of the drag hint.
            if (!CollectionUtils.isNotEmpty(items) || !CollectionUtils.isNotEmpty(pageData.list)) {
                // The trailing divider is dropped only when the list also holds at least one real
                // row; a list holding only the hint keeps it.
                if (items.size() > 1 && items.get(items.size() - 1).isDivider) {
                    //remove history divider
                    items.remove(items.size() - 1);
                }
                ProductItemVO vo = new ProductItemVO();
                vo.isDivider = true;
                vo.name = "无历史项目";
                items.add(vo);
            }
            else {
                // On the first history page the trailing drag-hint divider is swapped for a
                // "history items" header before the page's rows are appended.
                if (pageData.isFirstPage()) {
                    //fix last divider
                    items.remove(items.size() - 1);
                    ProductItemVO vo = new ProductItemVO();
                    vo.isDivider = true;
                    vo.name = "历史项目";
                    items.add(vo);
                }
                // Later history pages are appended directly under the rows already shown.
                items.addAll(pageData.list);
            }
        }
    }

    @Override
    public ProductListAdapter createAdapter(Context context) {
        return new ProductAdapter(context);
    }

    @Override
    public boolean showExplain() {
        return true;
    }
}
