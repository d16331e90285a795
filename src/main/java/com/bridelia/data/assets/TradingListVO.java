/*
 * Holds one page of trading records read from a JSON response: its page counters and its
 * TradingItemVO entries. Later pages are appended with merge. getMax and getMin scan the entries'
 * incomeBalance.
 */
package com.bridelia.data.assets;

import android.util.Log;

import com.bridelia.util.CollectionUtils;
import com.bridelia.data.core.BaseVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易记录
 * 
 * 
 */
public class TradingListVO extends BaseVO {
    private static final long serialVersionUID = 7837870846952680596L;

    public List<TradingItemVO> list;

    public int currentPage;
    public int pageCount;
    public int totalPage;
    public int totalCount;

    /**
     * 添加一个列表
     * 
     * @param page
     */
    public void merge(TradingListVO page) {
        // A null or empty page changes nothing, not even currentPage.
        if (page == null || page.getCount() <= 0) {
            return;
        }

        for (int i = 0; i < page.getCount(); i++) {
            TradingItemVO vo = page.getItem(i);
            // When this list is null, as after a constructor that found no "data" array, the items
            // are skipped but currentPage still moves.
            if (this.list != null) {
                this.list.add(vo);
            }
        }

        // Only currentPage follows the merged page; pageCount, totalPage and totalCount keep the
        // first page's values. For example, a page 1 with 10 items merged with a page 2 of 10
        // items gives 20 items and currentPage 2.
        this.currentPage = page.currentPage;
    }

    public TradingListVO(Object json) {
        this.currentPage = BaseVO.getIntValue("currentPage", json);
        this.pageCount = BaseVO.getIntValue("pageCount", json);
        this.totalPage = BaseVO.getIntValue("totalPage", json);
        this.totalCount = BaseVO.getIntValue("totalCount", json);
        JSONObject jsob = (JSONObject) json;
        try {
            // A missing "data" key throws JSONException before list is created. list then stays
            // null and getCount returns 0. A value that is not an array throws ClassCastException,
            // which is not caught here.
            JSONArray array = (JSONArray) jsob.get("data");
            this.list = new ArrayList<TradingItemVO>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                TradingItemVO item = new TradingItemVO(object);
                this.list.add(item);
            }
        } catch (JSONException e) {
            Log.e(this.getClass().toString(), e.getMessage(), e);
        }
    }

    public double getMax() {
        // Returns -Float.MAX_VALUE when there are no items.
        double max = -Float.MAX_VALUE;

        if (CollectionUtils.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                TradingItemVO item = list.get(i);

                if (item.incomeBalance > max) {
                    max = item.incomeBalance;
                }
            }
        }

        return max;
    }

    public double getMin() {
        // Returns Float.MAX_VALUE when there are no items. For incomes 3.5, -1 and 2, getMin gives
        // -1 and getMax gives 3.5.
        double min = Float.MAX_VALUE;

        if (CollectionUtils.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                TradingItemVO item = list.get(i);

                if (item.incomeBalance < min) {
                    min = item.incomeBalance;
                }
            }
        }

        return min;
    }

    /**
     * 交易记录的数量
     * 
     * @return 交易记录的数量
     */
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * 交易记录
     * 
     * @param i
     *            数组的索引
     * @return 交易记录，索引越界时为 null
     */
    public TradingItemVO getItem(int i) {
        // i must not be negative, because a negative index passes the size check and list.get then
        // throws.
        return list != null && list.size() > i ? list.get(i) : null;
    }



}
