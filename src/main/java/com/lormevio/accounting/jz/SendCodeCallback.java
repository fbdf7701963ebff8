/*
 * Handles the reply to a verify-code resend: on success it shows the server message or a default
 * sent notice and starts the countdown; on failure it shows the message or a generic error.
 */
package com.lormevio.accounting.jz;

import android.text.TextUtils;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.ApiResult;
import com.lormevio.accounting.utils.ApiCallback;

/**
 * Callback for send verify code action, for verify code resend.
 */

class SendCodeCallback implements ApiCallback {
    final RegisterVerifyCodeActivity activity;

    SendCodeCallback(RegisterVerifyCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ApiResult result) {
        activity.dismissLoading();
        if (result.getCode() == 1) {
            if (!TextUtils.isEmpty(result.getMessage())) {
                activity.showToast(result.getMessage());
            } else {
                activity.showToast("验证码发送成功");
            }
            // The countdown is started only after a successful send.
            activity.startCountdown();
        } else {
            if (TextUtils.isEmpty(result.getMessage())) {
                activity.showToast(activity.getString(R.string.friendly_error_toast));
            } else {
                activity.showToast(result.getMessage());
            }
        }
    }
}
