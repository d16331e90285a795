package com.bridelia.pay.user;

import android.view.View;

/**
 * @description 提交设置交易密码的点击事件处理
 */
class DealPasswordClickListener implements View.OnClickListener {
    
    final UserModifyDealPasswordActivity activity;
    
    DealPasswordClickListener(UserModifyDealPasswordActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Checks run in order and only the first failure shows a toast. The new password's getOutput3
     * must lie in 6..8 inclusive, so 5 or 9 is rejected. showLoading (which leads to the
     * request) runs only when every check passes.
     */
    @Override
    public void onClick(View v) {
        // 输入内容有效性验证
        if (activity.currentPasswordInput.getOutput3() == 0) {
            activity.showShortToast("请输入当前密码！");
        } else if (activity.setPasswordInput.getOutput3() == 0) {
            activity.showShortToast("请输入设置密码！");
        } else if (activity.setPasswordInput.getOutput3() < UserModifyDealPasswordActivity.MIN_LENGTH
                || activity.setPasswordInput.getOutput3() > UserModifyDealPasswordActivity.MAX_LENGTH) {
            activity.showShortToast("请输入6到8位密码");
        } else if (activity.confirmPasswordInput != null && activity.confirmPasswordInput.getOutput3() == 0) {
            activity.showShortToast("请输入确认密码！");
        } else if (!activity.confirmPasswordInput.getOutput2().equals(activity.setPasswordInput.getOutput2())) {
            activity.showShortToast("设置密码与确认密码不一样！");
            //密码不一致时，清空两个密码输入框，需要重新输入
            activity.confirmPasswordInput.clearInput();
            activity.setPasswordInput.clearInput();
        } else {
            activity.showLoading();
        }
    }
    
}
