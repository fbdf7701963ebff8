/*
 * Sends a form post on the io scheduler and calls the callback on the main thread with an
 * ApiResult built from the response body, or from an empty string when any step throws. The
 * returned Subscription lets a caller unsubscribe so that a pending callback is not made.
 */
package com.lormevio.accounting.utils;

import com.lormevio.accounting.data.ApiResult;
import com.lormevio.accounting.jz.JZApp;

import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class ApiClient {

    private ApiClient() {
    }

    /** Posts params as a form; a failed call reaches callback as code -1 with an empty message. */
    public static Subscription post(final String url, final Map<String, String> params, final ApiCallback callback) {
        return Observable.fromCallable(new Callable<ApiResult>() {
            @Override
            public ApiResult call() throws Exception {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                // OkHttp does not treat a non-2xx status as an exception, so its body is read and
                // wrapped like any other.
                Response response = JZApp.getHttpClient().newCall(new Request.Builder().url(url)
                        .post(form.build()).build()).execute();
                try {
                    return new ApiResult(response.body().string());
                } finally {
                    // Closing in finally releases the response even when reading the body fails.
                    response.close();
                }
            }
        }).onErrorReturn(new Func1<Throwable, ApiResult>() {
            @Override
            public ApiResult call(Throwable e) {
                // Errors from building, sending or reading are logged with the url and turned into
                // a result, so the subscriber never sees onError and the callback is still made.
                new Logger().error("post failed " + url, e);
                return new ApiResult("");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {
                callback.onResult(result);
            }
        });
    }
}
