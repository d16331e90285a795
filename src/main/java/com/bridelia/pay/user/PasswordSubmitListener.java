/*
 * Validates UserLoginPasswordActivity's reset-password form when submit is pressed. It first
 * copies the trimmed mobile number, then checks in order the verification code, the new password,
 * its minimum length, the confirmation entry and whether both passwords match. It stops at the
 * first problem with a toast. Only when every check passes does it call showLoading.
 */
package com.bridelia.pay.user;

import android.view.View;

/**
 * 重置密码界面提交监听事件
 *
 */
class PasswordSubmitListener implements View.OnClickListener {

    final UserLoginPasswordActivity activity;

    PasswordSubmitListener(UserLoginPasswordActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mobileEditText != null) {
            // mobile is refreshed on every click, even when a later check fails, so it always
            // holds the latest typed number while the field exists.
            activity.mobile = activity.mobileEditText.getText().toString().trim();
        }
        if (activity.checkCodeEditText != null && activity.checkCodeEditText.getText().toString().trim().length() == 0) {
            activity.showShortToast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801\uff01");
        } else if (activity.passwordSetInput != null && activity.passwordSetInput.getText().toString().trim().length() == 0) {
            activity.showShortToast("\u8bf7\u8f93\u5165\u8bbe\u7f6e\u5bc6\u7801\uff01");
        } else if (activity.passwordSetInput.getText().toString().trim().length() < UserLoginActivity.MIN_PASSWORD_LENGTH) {
            activity.showShortToast("\u5bc6\u7801\u957f\u5ea6\u5e94\u57286-16\u4f4d\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
        } else if (activity.passwordConfirmInput != null && activity.passwordConfirmInput.getText().toString().trim().length() == 0) {
            activity.showShortToast("\u8bf7\u8f93\u5165\u786e\u8ba4\u5bc6\u7801\uff01");
        } else if (!activity.passwordConfirmInput.getOutput2().equals(activity.passwordSetInput.getOutput2())) {
            activity.showShortToast("\u8bbe\u7f6e\u5bc6\u7801\u4e0e\u786e\u8ba4\u5bc6\u7801\u4e0d\u4e00\u6837\uff01");
            // On a mismatch both fields are cleared, so the user has to enter the password twice
            // again.
            activity.passwordConfirmInput.clearInput();
            activity.passwordSetInput.clearInput();
        } else {
            activity.showLoading();
        }
    }
}
