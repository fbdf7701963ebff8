package com.lormevio.accounting.jz;

import com.lormevio.accounting.utils.Utility;

import java.io.IOException;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Update checking Observable, to check if update is needed, if so, the new version info will be returned.
 */

class UpdateCheckLoader implements Observable.OnSubscribe<String[]> {
    final SetupMoreActivity activity;

    UpdateCheckLoader(SetupMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Subscriber<? super String[]> subscriber) {
        checkUpdate(subscriber);
    }

    /**
     * Requests the latest app version info and emits it, or null if the server returns none.
     *
     * @param subscriber receiver of the version info
     */
    public void checkUpdate(Subscriber<? super String[]> subscriber) {
        // Sends this build's release version and the install source as request parameters.
        okhttp3.FormBody.Builder paramBuilder = new okhttp3.FormBody.Builder()
                .add("releaseVersion", "1.5.3")
                .add("source", Utility.getSource(activity.getApplicationContext()));
        // build request
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://jz.example/trade/start.go")
                .post(paramBuilder.build())
                .build();
        // The request blocks the calling thread, so this loader must be subscribed on a background
        // scheduler.
        try {
            // make synchronous request
            okhttp3.Response response = JZApp.getHttpClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                // request failed
                activity.log.error("checkForUpdate failed! response code", response.code());
                response.close();
                // The status code travels in the IOException message, and nothing is emitted on
                // this path.
                subscriber.onError(new IOException("check update request failed! code=" + response.code()));
            } else {
                // request success, check response code
                String resString = response.body().string();
                JSONObject res = new JSONObject(resString);
                int responseCode = res.optInt("code");
                // The body's own code must be 1. A successful response carrying any other code is
                // still an error.
                if (responseCode != 1) {
                    // response code  not 1, failed
                    activity.log.error("checkForUpdate failed! res=%s", resString);
                    subscriber.onError(new IOException("check update code=" + responseCode + "; res->" + resString));
                } else {
                    // response ok, get data
                    JSONObject dataObject = res.optJSONObject("results");
                    JSONObject appUpdateInfo = dataObject.optJSONObject("app");
                    // A results object without app is not an error: null is emitted and the stream
                    // completes.
                    if (appUpdateInfo == null) {
                        // response body has no update info
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    } else {
                        // The array order is version, content, url, and UpdateCheckSubscriber
                        // reads it by those indexes.
                        subscriber.onNext(new String[]{appUpdateInfo.optString("appversion"), appUpdateInfo.optString("content"), appUpdateInfo.optString("url")});
                        subscriber.onCompleted();
                    }
                }
            }
        } catch (Exception e) {
            // Any parse failure ends here and is passed on as onError, including a body with no
            // results object.
            activity.log.error("checkForUpdate failed!", e);
            subscriber.onError(e);
        }
    }
}
