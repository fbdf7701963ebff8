/*
 * Handles the reply to a verify code submission: success opens the password step with the phone
 * number and the trimmed code and closes this screen; failure toasts the server message or a
 * generic error.
 */
package com.lormevio.accounting.jz;

import android.content.Intent;
import android.text.TextUtils;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.ApiResult;
import com.lormevio.accounting.utils.ApiCallback;

/**
 * Callback for verify code send action, to enter register password page.
 */

class VerifyCodeCallback implements ApiCallback {
    final RegisterVerifyCodeActivity activity;

    VerifyCodeCallback(RegisterVerifyCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ApiResult result) {
        // Loading is hidden before either branch.
        activity.dismissLoading();
        if (result.getCode() == 1) {
            Intent intent = new Intent(activity, RegisterPwdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("PARAM_PHONE", activity.phone);
            // The code is passed under PARAM_YZM so the password step receives it along with the
            // phone.
            intent.putExtra("PARAM_YZM", activity.codeEdit.getText().toString().trim());
            activity.startActivity(intent);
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
