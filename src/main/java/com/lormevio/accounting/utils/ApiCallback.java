package com.lormevio.accounting.utils;

import com.lormevio.accounting.data.ApiResult;

/** Receives a server answer on the main thread. */
public interface ApiCallback {
    void onResult(ApiResult result);
}
