/*
 * Completes registration once the server accepts the password: stores the returned credentials,
 * saves the user with the phone number, sets up and starts syncing, announces the user change and
 * opens the main screen; failures only show a toast.
 */
package com.lormevio.accounting.jz;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.ApiResult;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.event.UserChangedEvent;
import com.lormevio.accounting.sync.SyncService;
import com.lormevio.accounting.utils.ApiCallback;
import com.lormevio.accounting.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for user register result
 */

class RegisterPwdCallback implements ApiCallback {
    final RegisterPwdActivity activity;
    final User user;

    RegisterPwdCallback(RegisterPwdActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onResult(ApiResult result) {
        try {
            activity.dismissLoading();
            if (result.getCode() == 1) {
                // A missing results object throws JSONException, caught below; a missing appId or
                // accessToken becomes an empty string through optString.
                JSONObject results = result.getJson().getJSONObject("results");
                String appId = results.optString("appId");
                String accessToken = results.optString("accessToken");
                // Save appId and accessToken after registering successfully.
                Utility.setSpData(activity.getApplicationContext(), "appId", appId);
                Utility.setSpData(activity.getApplicationContext(), "accessToken", accessToken);
                activity.showToast(activity.getString(R.string.reg_success_toast));
                // The phone number is set before saving so the stored user carries it.
                user.setMobileNo(activity.phone);
                activity.saveUser(user);
                // The sync account is registered before startSync is called for this user's id.
                SyncService.addSyncAccount(activity.getApplicationContext(), user);
                JZApp.getEventBus().post(new UserChangedEvent(user));
                SyncService.startSync(activity.getApplicationContext(), true, user.getUserId());
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else {
                activity.dismissLoading();
                if (TextUtils.isEmpty(result.getMessage())) {
                    activity.showToast(activity.getString(R.string.friendly_error_toast));
                } else {
                    activity.showToast(result.getMessage());
                }
            }
        } catch (JSONException e) {
            // Parse failures are logged, the loading indicator is hidden and the exception text is
            // shown in a toast.
            Log.e(RegisterPwdActivity.TAG, e.toString());
            activity.dismissLoading();
            activity.showToast("粗错啦:" + e.toString());
        }
    }
}
