/*
 * Routes Picasso's image fetches through the app's shared OkHttp client. install() builds the
 * singleton Picasso with this downloader and no memory cache. Picasso then calls load() for the
 * images it fetches. load() runs a blocking call and either hands back the body stream or throws
 * on a non-success status.
 */
package com.lormevio.accounting.jz;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Cache;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.Request;

/** Picasso's downloads through JZApp's OkHttp client, so the "server_url" setting redirects them too. */
class PicassoDownloader implements Downloader {

    private static boolean installed;

    /** Makes Picasso.with() use this downloader; call before its first use. */
    static synchronized void install(Context context) {
        // The flag turns repeat calls into no-ops, so the singleton is set only once per process.
        if (!installed) {
            installed = true;
            Picasso.setSingletonInstance(new Picasso.Builder(context.getApplicationContext())
                    .downloader(new PicassoDownloader()).memoryCache(Cache.NONE).build());
        }
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        // execute() blocks until the response arrives or the call fails with an IOException.
        okhttp3.Response response = JZApp.getHttpClient()
                .newCall(new Request.Builder().url(uri.toString()).build()).execute();
        if (!response.isSuccessful()) {
            // The response is closed before the failure is raised; its code and message stay
            // readable afterwards.
            response.close();
            throw new ResponseException(response.code() + " " + response.message(), networkPolicy, response.code());
        }
        // false marks the bytes as freshly fetched rather than cached. contentLength is -1 when
        // the server sends no length.
        return new Response(response.body().byteStream(), false, response.body().contentLength());
    }

    @Override
    public void shutdown() {
    }
}
