/*
 * Handles the server reply to a verify-code request during phone registration, choosing between
 * moving on to code entry, closing the screen, or staying with an error toast.
 */
package com.lormevio.accounting.jz;

import android.content.Intent;
import android.text.TextUtils;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.ApiResult;
import com.lormevio.accounting.utils.ApiCallback;

/**
 * Callback for apply verify code result.
 */

class RegisterPhoneCallback implements ApiCallback {
    final RegisterPhoneActivity activity;

    RegisterPhoneCallback(RegisterPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ApiResult result) {
        // The loading indicator is dismissed first, whatever the result.
        activity.dismissLoading();
        if (result.getCode() == 1) {
            Intent intent = new Intent(activity, RegisterVerifyCodeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The trimmed phone number goes to the next screen under PARAM_PHONE.
            intent.putExtra("PARAM_PHONE", activity.phoneEdit.getText().toString().trim());
            activity.startActivity(intent);
            activity.finish();
        } else if (result.getCode() == 1001) {
            if (TextUtils.isEmpty(result.getMessage())) {
                activity.showToast("该账号已经是Example注册账号，请直接登录!");
            } else {
                activity.showToast(result.getMessage());
            }
            activity.finish();
        } else {
            if (TextUtils.isEmpty(result.getMessage())) {
                activity.showToast(activity.getString(R.string.friendly_error_toast));
            } else {
                activity.showToast(result.getMessage());
            }
        }
    }
}
