/*
 * Runs one step of the wait for a newly bound bank. Each response is parsed into the manager's
 * bankList. If an entry's bankNo equals the awaited one, the wait ends and the user record is
 * refreshed. Otherwise checkBankBinding polls again, or reports false once loading is off.
 */
package com.bridelia.data.assets;

import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.BankInfoVO;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserRequest;
import com.bridelia.util.CollectionUtils;

import java.util.Map;

class BindBankCallback implements ResponseCallback {
    final AssetsManager manager;

    BindBankCallback(AssetsManager manager) {
        this.manager = manager;
    }

    @Override
    public void resultHandler(Object json, Map<String, String> datas) {
        manager.parseBankList(json);
        if (CollectionUtils.isNotEmpty(manager.bankList)) {
            for (BankInfoVO bank : manager.bankList) {
                // Only banks kept by the filter in parseBankList can match.
                if (bank != null && bank.bankNo.equals(manager.bankNo)) {
                    manager.timer.cancel();
                    manager.loading = false;
                    new UserRequest().getUserInfo(UserManager.getInstance().currentUser.userId,
                            UserManager.getInstance().currentUser.token, manager.userRefreshCallback);
                    return;
                }
            }
        }
        // 银行尚未绑定，继续查询
        manager.checkBankBinding();
    }

    @Override
    public void faultHandler(Object json, Map<String, String> datas) {
        // A failed request leads to another poll, just as a miss does.
        manager.checkBankBinding();
    }
}
