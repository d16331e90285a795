/*
 * Turns a response's data array into one summary item per group, with each summary carrying its
 * members in childList. parseList first parses every element with parseProductList, then walks the
 * items in order. The first item of a group is copied by findGroupProduct to become the group's
 * summary, and every item of that group, including the first, is folded into it. The result
 * replaces productList, so after a successful call it holds groups, not single products.
 */
package com.bridelia.data.pay;

import android.util.Log;

import com.bridelia.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：按分组汇总的产品列表解析
 */

public class ProductGroupParser extends ProductListModel {
    private static ProductGroupParser instance = null;

    @Override
    public void parseList(Object responseObject) {
        if (responseObject != null) {
            JSONObject responseJSONObject = (JSONObject) responseObject;
            try {
                // If data is missing, get throws JSONException, which is logged, and productList
                // keeps its earlier value.
                productList = parseProductList((JSONArray) responseJSONObject.get("data"));
                List<ProductItemVO> groupList = new ArrayList<ProductItemVO>();
                Map<String, ProductItemVO> groupSet = new HashMap<String, ProductItemVO>();
                if (CollectionUtils.isNotEmpty(productList)) {
                    for (int i = 0; i < productList.size(); i++) {
                        ProductItemVO item = productList.get(i);
                        ProductItemVO group = null;
                        // The map keeps one summary per group key, so later items of a group find
                        // it here, and groupList keeps the groups in order of first appearance.
                        if(groupSet.containsKey(item.group)){
                            group = groupSet.get(item.group);
                        }else {
                            group = findGroupProduct(productList, item.group);
                            groupSet.put(item.group, group);
                            groupList.add(group);
                        }
                        // Example: two items of group A with expectYID 5 and 7 and remainMoney 100
                        // and 200 give a summary with max 7, min 5 and remainMoney 300. The
                        // summary starts from the first item's values, which folding in that first
                        // item leaves unchanged.
                        group.maxExpectYID = Math.max(group.maxExpectYID, item.expectYID);
                        group.minExpectYID = Math.min(group.minExpectYID, item.expectYID);
                        group.remainMoney += item.remainMoney;
                        if (group.childList == null) {
                            group.childList = new ArrayList<ProductItemVO>();
                        }
                        group.childList.add(item);
                    }
                }
                productList = groupList;
            } catch (JSONException e) {
                Log.e(this.getClass().toString(), e.getMessage(), e);
            }
        }
    }

    public List<ProductItemVO> parseProductList(JSONArray jsonArray) {
        List<ProductItemVO> availableList = new ArrayList<ProductItemVO>();
        try {
            // A JSONException on one element stops the loop, and the method returns the items
            // parsed before it.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                ProductItemVO productItemVO = new ProductItemVO(object, ProductItemVO.TYPE_LIST_PROJECT);
                availableList.add(productItemVO);
            }
        } catch (JSONException e) {
            Log.e(this.getClass().toString(), e.getMessage(), e);
        }
        return availableList;
    }

    private ProductItemVO findGroupProduct(List<ProductItemVO> list, String group) {
        if (CollectionUtils.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).group.equals(group)) {
                    ProductItemVO product = list.get(i).copy();
                    // Zeroed because the parseList loop also adds the first item's amount, which
                    // would otherwise be counted twice.
                    product.remainMoney = 0;
                    return product;
                }
            }
        }
        return null;
    }

    public static ProductGroupParser getInstance() {
        // Created on the first call and shared by every later caller.
        if (instance == null) {
            instance = new ProductGroupParser();
        }
        return instance;
    }
}
