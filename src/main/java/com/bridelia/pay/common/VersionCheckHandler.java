/*
 * Handles the server's reply about the forced version. With message code 0 it reads
 * data.versionNum and the optional versionInfo, then updates the manager's message and
 * forceUpdate. A nonzero code or a fault clears forceUpdate. Every path that returns normally ends
 * by showing the update dialog with the stored response, so ForceUpdateListener sees the final
 * flag.
 */
package com.bridelia.pay.common;

import android.util.Log;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.util.StringUtils;
import com.umeng.update.UmengUpdateAgent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class VersionCheckHandler implements ResponseCallback {
    final AppUpdateManager manager;

    VersionCheckHandler(AppUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void resultHandler(Object data, Map<String, String> params) {
        // Assumes the reply is a JSONObject; any other type throws ClassCastException.
        JSONObject jsonData = (JSONObject) data;
        if (BaseVO.getMessageCode(jsonData) == 0) {
            try {
                JSONObject dataProperty = jsonData.getJSONObject("data");
                String version = BaseVO.getStringValue("versionNum", dataProperty);
                String updateTip = BaseVO.getStringValue("versionInfo", dataProperty);
                // An empty versionInfo keeps the earlier message, either the default or earlier
                // server text.
                if (StringUtils.isNotEmpty(updateTip)) {
                    this.manager.forceUpdateMessage = updateTip;
                }
                this.manager.setForceUpdateFromVersion(version);
            } catch (JSONException e) {
                Log.e(getClass().toString(), e.getMessage(), e);
            }
        } else {
            this.manager.forceUpdate = false;
        }
        // Shown only now, after forceUpdate is settled, because auto popup is turned off.
        UmengUpdateAgent.showUpdateDialog(this.manager.context, this.manager.updateResponse);
    }

    @Override
    public void faultHandler(Object data, Map<String, String> params) {
        this.manager.forceUpdate = false;
        UmengUpdateAgent.showUpdateDialog(this.manager.context, this.manager.updateResponse);
    }
}
