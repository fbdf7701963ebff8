/*
 * Drives the mine page. initView wires its clicks and an event bus handler, then shows the current
 * user, which starts refreshData. Banners load on an io thread from the bundled raw resource or
 * from the server. showBanners rotates them on an interval whose ticks pass FragmentReadyCheck,
 * and each shown banner's image loads separately. bannerTimer and bannerLoad each hold at most one
 * running subscription, because starting a new one stops the old. A sync hint hides itself through
 * a posted task, which onDestroyView cancels together with both subscriptions.
 */
package com.lormevio.accounting.jz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewUtils;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.Banner;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.event.UserChangedEvent;
import com.lormevio.accounting.utils.Logger;
import com.umeng.fb.FeedbackAgent;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** The "mine" page: user, rotating banners, reminder status, feedback and sync hints, lock password, settings. */
public class MineFragment extends BaseStateFragment implements View.OnClickListener {
    static final String BANNER_URL = "https://api.example/banner/list.go";
    /**
     * Seconds between banner ticks; the first tick comes immediately.
     */
    static final int BANNER_SECONDS = 5;
    /**
     * How long a sync hint stays visible, in milliseconds.
     */
    static final int SYNC_HINT_MS = 3000;

    final Logger log = new Logger();
    View rootView;
    Dialog dialog;
    /**
     * Set in onResume and cleared in onPause; volatile so a read on another thread sees the latest
     * value.
     */
    private volatile boolean active;
    private User user;
    private Subscription bannerTimer;
    private Subscription bannerLoad;
    /**
     * A single instance, so removeCallbacks can cancel the pending reset.
     */
    private final SyncHintResetTask syncHintResetTask = new SyncHintResetTask(this);

    @Override
    int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    void initView(View view, Bundle savedInstanceState) {
        rootView = view;
        PicassoDownloader.install(getContext());
        ViewUtils.findView(view, R.id.lock_pwd).setOnClickListener(this);
        ViewUtils.findView(view, R.id.setup_more).setOnClickListener(this);
        ViewUtils.findView(view, R.id.user_name).setOnClickListener(this);
        addSubscription(JZApp.getEventBus().toObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SyncEventHandler(this)));
        // Handles the user known at startup the same way as a user change event.
        switchUserInfo(new UserChangedEvent(JZApp.getCurrentUser()));
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public void onPause() {
        active = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        stop(bannerTimer);
        stop(bannerLoad);
        // Otherwise a pending hint reset could run after the view is gone.
        rootView.removeCallbacks(syncHintResetTask);
        super.onDestroyView();
    }

    boolean isActive() {
        return active;
    }

    void switchUserInfo(UserChangedEvent event) {
        user = event.user;
        ((TextView) ViewUtils.findView(rootView, R.id.user_name)).setText(user == null || !user.isUserRegistered()
                ? getString(R.string.mine_local_user) : user.getMobileNo());
        refreshData();
    }

    /** Banners and feedback replies from their sources; the rest follows through FragmentRefreshTask. */
    void refreshData() {
        addSubscription(Observable.create(new MineDataLoader(this, JZApp.getAppContext()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BannerListSubscriber(this)));
        new FeedbackAgent(getContext()).getDefaultConversation().sync(new FeedbackListener(this));
        // Posted, so FragmentRefreshTask runs after the current main-thread work rather than
        // inside this call.
        rootView.post(new FragmentRefreshTask(this));
    }

    void updateView() {
        updateFeedbackHint();
        // Without a user, only the feedback hint is updated and no reminder query runs.
        if (user != null) {
            addSubscription(DaoProvider.getInstance().getAccountRemindDao().findByUser(JZApp.getAppContext(), user)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RemindStatusSubscriber(this)));
        }
    }

    void updateFeedbackHint() {
        boolean hasReply = PreferenceManager.getDefaultSharedPreferences(JZApp.getAppContext())
                .getBoolean("SP_HAS_NEW_FEED_BACK", false);
        ViewUtils.findView(rootView, R.id.feedback_hint).setVisibility(hasReply ? View.VISIBLE : View.GONE);
    }

    /** 0 hides the hint; 1 sync success, 2 sync failure, 3 reminder show it until SyncHintResetTask runs. */
    void updateSyncState(int state) {
        TextView hint = (TextView) ViewUtils.findView(rootView, R.id.sync_hint);
        // Cancelling first restarts the timer. For example, state 1 and then state 2 one second
        // later keeps the hint until SYNC_HINT_MS after the second call.
        rootView.removeCallbacks(syncHintResetTask);
        hint.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
        if (state != 0) {
            // The array is indexed by state minus one, so state 2 reads the second string and
            // state 3 needs a third entry.
            hint.setText(getResources().getStringArray(R.array.mine_sync_states)[state - 1]);
            rootView.postDelayed(syncHintResetTask, SYNC_HINT_MS);
        }
    }

    /** Runs off the main thread: the bundled banners, or the server's; null when they cannot be read. */
    List<Banner> loadBanners(boolean local) {
        try {
            Reader reader;
            if (local) {
                reader = new InputStreamReader(JZApp.getAppContext().getResources().openRawResource(R.raw.banners), "UTF-8");
            } else {
                Response response = JZApp.getHttpClient().newCall(new Request.Builder().url(BANNER_URL).build()).execute();
                if (!response.isSuccessful()) {
                    // The response is closed here because no reader will ever close its body.
                    response.close();
                    log.error("loadBanners failed! code=%d", response.code());
                    return null;
                }
                // Past this point the reader is closed in the finally block, which also releases
                // the response body.
                reader = response.body().charStream();
            }
            try {
                return new Gson().fromJson(reader, new BannerListTypeToken(this).getType());
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // Only I/O failures are caught here and turned into null.
            log.error("loadBanners failed!", e);
            return null;
        }
    }

    /** Rotates the banners on a timer, one per tick while the page is shown; none hides the area. */
    void showBanners(List<Banner> banners) {
        // Stopping the old timer first means repeated calls never leave two rotations running.
        stop(bannerTimer);
        if (banners == null || banners.isEmpty()) {
            ViewUtils.findView(rootView, R.id.banners).setVisibility(View.GONE);
        } else {
            // Ticks pass the readiness filter before they reach the main thread for display.
            bannerTimer = Observable.interval(0, BANNER_SECONDS, TimeUnit.SECONDS).filter(new FragmentReadyCheck(this))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new RotatingBannerAction(this, banners));
        }
    }

    void showBanner(Banner banner) {
        // Stopping the previous load drops a slower image for the last banner, so it cannot
        // replace the current picture.
        stop(bannerLoad);
        bannerLoad = Observable.create(new BannerBitmapLoader(this, banner)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BannerImageSubscriber(this, banner));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setup_more) {
            startActivity(new Intent(getActivity(), SetupMoreActivity.class));
        } else if (v.getId() == R.id.user_name) {
            // A tap on the name does nothing for a registered user.
            if (user == null || !user.isUserRegistered()) {
                startActivity(new Intent(getActivity(), RegisterPhoneActivity.class));
            }
        } else {
            // The only other view with this listener is the lock password item.
            AlertDialog lockDialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.mine_lock_pwd_ask)
                    .setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).show();
            dialog = lockDialog;
            // Both button listeners are set after show(), so they replace the default handlers,
            // which would close the dialog on their own.
            lockDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new LockPwdClickListener(this));
            lockDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new MineDialogDismissListener(this));
        }
    }

    /**
     * Null means nothing was started yet, so there is nothing to stop.
     */
    private static void stop(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
