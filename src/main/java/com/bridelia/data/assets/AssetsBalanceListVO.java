/*
 * Turns one page of a wallet transaction-result response into a list of AssetsBalanceVO items plus
 * paging counters. The constructor reads the page fields from the same json object, then walks its
 * "data" array and builds each item with the caller's offline flag, so every item on one page
 * shares that flag.
 */
package com.bridelia.data.assets;

import android.util.Log;

import com.bridelia.data.core.BaseVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包（有画面），交易结果的VO集合
 */
public class AssetsBalanceListVO extends BaseVO{
    private static final long serialVersionUID = -675781245531199450L;
    public static Boolean isHasNext;//是否有下一页
    public int totalPage; //总页数
    public int currentPage; //当前页数
    public int pageCount; //每页条数
    public int totalCount; //总记录数
    public List<AssetsBalanceVO> list = null; //交易结果VO集合

    /**
     *
     *  每次显示的是最新的交易结果
     * @param json 拼好的包
     * @param isOffline 是否线下
     */
    public AssetsBalanceListVO(Object json,Boolean isOffline) {
        super();
        currentPage = getIntValue("currentPage", json);// 当前页数
        pageCount = getIntValue("pageSize", json);//每页条数
        totalPage = getIntValue("totalPage", json); //总页数
        totalCount = getIntValue("totalCount", json);//总记录数
        // A next page exists only while the current page is below the total: page 2 of 3 gives
        // true, page 3 of 3 gives false. The field is static, so it holds the value from the most
        // recently built instance.
        isHasNext = (currentPage < totalPage)? true:false; //是否有下一页
        JSONObject jObj = (JSONObject)json;
        try {
            JSONArray array = (JSONArray) jObj.get("data");
            AssetsBalanceVO vo;
            // The list is created after the "data" lookup, so a missing key throws first, gets
            // logged, and leaves list null. A bad element later on leaves the items built so far.
            list = new ArrayList<AssetsBalanceVO>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = (JSONObject) array.get(i);
                vo = new AssetsBalanceVO(obj,isOffline);
                list.add(vo);
            }
        } catch (JSONException e) {
            Log.e(this.getClass().toString(),e.getMessage(),e);
        }
    }


}
