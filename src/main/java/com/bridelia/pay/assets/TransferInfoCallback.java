/*
 * Fills the transfer screen with the item's transfer terms from the server reply. On message code
 * 0 it copies the transferable count, maximum discount rate, unit price, fee, annual rate and
 * remaining cycle from the data object onto the activity, and calls showFixItemInfo only after all
 * six are set. Otherwise it shows the server's message or a generic fault text.
 */
package com.bridelia.pay.assets;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;

import java.util.Map;

import org.json.JSONObject;

class TransferInfoCallback implements ResponseCallback {

    final TransferActivity activity;

    TransferInfoCallback(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void resultHandler(Object response, Map<String, String> params) {
        this.activity.hideLoading();
        if (BaseVO.getMessageCode(response) == 0) {
            JSONObject data = BaseVO.getJsonValue(response, "data");
            this.activity.availableCount = BaseVO.getIntValue("enableNum", data);// 获取可转让份数
            this.activity.maxDiscountRate = BaseVO.getFloatValue("discount", data);// 设置最高折价率
            this.activity.unitPrice = BaseVO.getDoubleValue("price", data);// 获取转让单价
            this.activity.chargeRate = BaseVO.getFloatValue("fee", data);// 转让费用
            this.activity.annualRate = BaseVO.getFloatValue("rateYear", data);
            this.activity.remainDays = BaseVO.getFloatValue("remainCycle", data);
            this.activity.showFixItemInfo();
        } else {
            // Falls back to the generic fault text when the reply carries no message.
            String message = BaseVO.getMessage(response);
            if (message == null) {
                message = activity.getResources().getString(R.string.tip_fault);
            }
            this.activity.showShortToast(message);
        }
    }

    @Override
    public void faultHandler(Object response, Map<String, String> arg1) {
        this.activity.hideLoading();
        this.activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
    }
}
