/*
 * Process-wide holder for the app context, the current user, one event bus and one lazily built
 * HTTP client. onCreate stores the instance, clears the cached user and asks SyncService to check
 * the user. getCurrentUser prefers the user cached through setCurrentUser and otherwise reads the
 * stored one from the DAO. Every client request is redirected to the server preference's scheme,
 * host and port.
 */
package com.lormevio.accounting.jz;

import android.app.Application;
import android.content.Context;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.sync.SyncService;
import com.lormevio.accounting.utils.Logger;
import com.lormevio.accounting.utils.PrefUtils;
import com.lormevio.accounting.utils.RxBus;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JZApp extends Application {

    private static final Logger logger = new Logger();
    private static final RxBus eventBus = new RxBus();
    /**
     * Null until onCreate runs, so the static getters must cope with a missing context.
     */
    private static JZApp app;
    /**
     * Volatile, so a user set on one thread is seen by readers on any other.
     */
    private static volatile User currentUser;
    private static OkHttpClient httpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // Clears any user cached before this onCreate, so startup always resolves the user again.
        currentUser = null;
        try {
            SyncService.checkUser(this);
        } catch (IllegalStateException e) {
            // Android 8+ refuses to start a service while the app is in the background.
            logger.error("start user check failed", e);
        }
    }

    public static Context getAppContext() {
        return app;
    }

    public static User getLoadedUser() {
        return currentUser;
    }

    public static void setCurrentUser(User user) {
        currentUser = user;
    }

    /** The loaded user; before one is, the stored current one (not marked as loaded) or null. */
    public static User getCurrentUser() {
        User user = currentUser;
        // Either the cached user, or null when there is no context yet for a DAO query.
        if (user != null || app == null) {
            return user;
        }
        try {
            // Blocks the calling thread until the DAO emits or completes; an empty result gives
            // null. The result is not cached, so later calls query again until setCurrentUser
            // stores a user.
            return DaoProvider.getInstance().getUserDao().findCurrent(app).toBlocking().firstOrDefault(null);
        } catch (RuntimeException e) {
            logger.error("load current user failed", e);
            return null;
        }
    }

    public static RxBus getEventBus() {
        return eventBus;
    }

    /** Its requests go to the scheme, host and port of the "server_url" preference when that is set. */
    public static synchronized OkHttpClient getHttpClient() {
        // Built inside the synchronized method, so concurrent first calls share one client.
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The preference is read on every request, so a change takes effect on the
                    // next call without rebuilding the client.
                    String value = app == null ? null : PrefUtils.getString(app, "server_url");
                    // The value is trimmed; an unparseable value gives null and leaves the request
                    // untouched.
                    HttpUrl server = value == null ? null : HttpUrl.parse(value.trim());
                    if (server != null) {
                        request = request.newBuilder().url(request.url().newBuilder().scheme(server.scheme())
                                .host(server.host()).port(server.port()).build()).build();
                    }
                    return chain.proceed(request);
                }
            }).connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS).build();
        }
        return httpClient;
    }
}
