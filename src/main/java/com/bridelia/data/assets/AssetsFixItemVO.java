/*
 * Represents one fixed-term holding parsed from json, with derived flags for rollover and
 * transfer. parsePositionRecordData turns a response's "data" array into a list. It builds each
 * item through the constructor and then stamps the caller's itemType on it, since the constructor
 * does not read that key. The flags compare raw string codes from the response against the class
 * constants.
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
 * 定期产品持仓VO
 */
public class AssetsFixItemVO extends BaseVO {
    private static final long serialVersionUID = -4292124997672544211L;
    public static final String TAG = "AssetsFixItemVO";
    /**
     * An opEntrustWay equal to this code marks an offline purchase, as checked by isBuyByOffline.
     */
    public static final String BUY_CHANNEL_OFFLINE = "p";
    public static final String CAN_NOT_ROLLOVER_FLAG = ""; // 不是滚存产品
    public static final String CAN_TRANSFER_FLAG = "1"; // 可以转让
    public static final String IS_ROLLOVER_FLAG = "2";

    public String codesimpleName; // 产品简称
    public String fundCode; // 产品代码
    public double currentBalance; // 当前余额
    public double incomeBalance; // 到期收益
    public long expirationTime; // 到期时间
    public int enableShare; // 可用份额
    public int deferShare; // 可延期份额
    public double openPrice;
    public float incomeRatio; // 年化收益率
    public String itemType; // 持仓记录类型
    public boolean isTransfer;
    public String opEntrustWay;// 委托方式，用于判断是否线下购买
    public String fundCompany;// 基金公司
    public String mStockType;

    public String projectCode; //持仓记录前端分类

    /**
     * The constant is the receiver, so a null opEntrustWay returns false instead of throwing.
     */
    public boolean isBuyByOffline() {
        return BUY_CHANNEL_OFFLINE.equals(opEntrustWay);
    }
    public boolean canRollover; // 可以滚存
    public boolean isRollover; // 是否滚存中

    public boolean canTransfer; // 是否可以转让
    public boolean canTransferable; // 是否可申请转让
    public boolean canTransferCanclable;// 是否可取消转让

    public static List<AssetsFixItemVO> parsePositionRecordData(Object json,
                                                                String itemType) {

        // Returns a list, never null. If the "data" key is missing or an element fails, the error
        // is logged and whatever was built so far is returned.
        List<AssetsFixItemVO> list = new ArrayList<AssetsFixItemVO>();
        AssetsFixItemVO vo;
        JSONObject jObj = (JSONObject) json;
        try {
            JSONArray array = (JSONArray) jObj.get("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = (JSONObject) array.get(i);
                vo = new AssetsFixItemVO(obj);
                // Set after construction because the caller, not the json, decides the record type
                // for the whole batch.
                vo.itemType = itemType;
                list.add(vo);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return list;
    }

    public AssetsFixItemVO(Object json) {
        this.parseStringField("codesimpleName", json);
        this.parseStringField("fundCode", json);
        this.parseStringField("fundCompany", json);

        this.parseDoubleField("currentBalance", json);
        parseDoubleField("incomeBalance", json);
        this.parseLongField("expirationTime", json);
        this.parseIntField("enableShare", json);
        this.parseIntField("deferShare", json);

        this.parseDoubleField("openPrice", json);
        this.parseFloatField("incomeRatio", json);
        this.parseStringField("opEntrustWay", json);
        this.parseStringField("mStockType", json);
        this.parseStringField("projectCode", json);
        // 是否是滚存产品
        String deferStatus = getStringValue("deferStatus", json);
        // 是否可以转让
        String transFlag = getStringValue("transFlag", json);

        // Any deferStatus other than the empty code counts as rollover-capable, including null.
        // Only "2" marks a holding as currently rolling over, so "1" gives canRollover true and
        // isRollover false.
        canRollover = !CAN_NOT_ROLLOVER_FLAG.equals(deferStatus);
        isRollover = IS_ROLLOVER_FLAG.equals(deferStatus);
        // Each of the three transfer flags compares a different key ("transFlag", "transOk",
        // "transCancel") to "1". Any other value or a missing key gives false.
        canTransfer = CAN_TRANSFER_FLAG.equals(transFlag);
        canTransferable=CAN_TRANSFER_FLAG.equals(getStringValue("transOk",json));
        canTransferCanclable=CAN_TRANSFER_FLAG.equals(getStringValue("transCancel",json));
    }

}
