/*
 * Tests MineFragment with Rx IO work on one real background thread and the computation scheduler
 * replaced by the TestScheduler timer, so banner rotation moves only when the test advances timer.
 * setUp installs both hooks, serves BannerServiceStub on server, and makes user u1 current. mine()
 * hosts the fragment in a plain FragmentActivity, and settle() gives the background thread time to
 * post its results, which the main looper then runs. tearDown stops the server and resets the
 * hooks.
 */
package com.lormevio.accounting.jz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.Fixtures;
import com.lormevio.accounting.R;
import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.event.RefreshEvent;
import com.lormevio.accounting.event.SyncFailureEvent;
import com.lormevio.stubs.BannerServiceStub;
import com.lormevio.stubs.SyncServerStub;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

/**
 * The mine page against the banner service's stand-in; banner images load on a real background thread.
 */
@RunWith(RobolectricTestRunner.class)
public class MineScreenTest {

    private final SyncServerStub server = new SyncServerStub();
    /**
     * Stands in for every computation scheduler, so periodic work runs only on advanceTimeBy.
     */
    private final TestScheduler timer = new TestScheduler();
    private Context context;
    private User user;

    @Before
    public void setUp() throws Exception {
        final Scheduler io = Schedulers.from(Executors.newSingleThreadExecutor());
        // Each request for the IO scheduler gets the same single thread, so banner fetches and
        // image loads run for real but one at a time.
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return io;
            }
        });
        RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return timer;
            }
        });
        context = RuntimeEnvironment.getApplication();
        Fixtures.serve(context, server, BannerServiceStub.PATH, new BannerServiceStub());
        user = Fixtures.user(context, "u1");
        JZApp.setCurrentUser(user);
    }

    @After
    public void tearDown() {
        server.stop();
        // Resetting the hooks keeps the replaced schedulers from leaking into other test classes.
        RxJavaHooks.reset();
    }

    private void settle() throws Exception {
        // Fifteen rounds of 100 ms, about 1.5 s in all: work the background thread posts after one
        // idle is run by a later one.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private MineFragment mine() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment fragment = new MineFragment();
        // commitNow attaches the fragment synchronously, so getView() is ready for the lookups.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return fragment;
    }

    private View view(MineFragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    @Test
    public void bannersRotateAndOneWithoutItsImageShowsItsTitle() throws Exception {
        MineFragment fragment = mine();
        // Advancing by zero runs only the tasks due now, which shows the first banner.
        timer.advanceTimeBy(0, TimeUnit.SECONDS);
        settle();
        assertEquals(View.VISIBLE, view(fragment, R.id.banners).getVisibility());
        assertNotNull(((ImageView) view(fragment, R.id.banner_image)).getDrawable());
        assertEquals(View.GONE, view(fragment, R.id.banner_title).getVisibility());

        // After one rotation period, the next banner's image cannot be had, so its title shows
        // instead.
        timer.advanceTimeBy(MineFragment.BANNER_SECONDS, TimeUnit.SECONDS);
        settle();
        assertEquals(View.VISIBLE, view(fragment, R.id.banner_title).getVisibility());
        assertEquals("图片取不到的活动", ((TextView) view(fragment, R.id.banner_title)).getText().toString());

        // An empty list hides the whole banner area.
        fragment.showBanners(new ArrayList<com.lormevio.accounting.data.Banner>());
        assertEquals(View.GONE, view(fragment, R.id.banners).getVisibility());
    }

    @Test
    public void withoutTheServerTheBundledBannerShows() throws Exception {
        // With the server gone before the fragment starts, the banner area must still show the
        // single bundled banner.
        server.stop();
        MineFragment fragment = mine();
        timer.advanceTimeBy(0, TimeUnit.SECONDS);
        settle();
        assertEquals(View.VISIBLE, view(fragment, R.id.banners).getVisibility());
        assertEquals(1, fragment.loadBanners(true).size());
    }

    @Test
    public void hintsFollowTheReminderFeedbackAndSyncAndTheLockPasswordOpensItsScreen() throws Exception {
        AccountRemind remind = new AccountRemind();
        remind.setRemindId("r1");
        remind.setUser(user);
        remind.setSwitchStatus(1);
        remind.setRemindTime("20:00");
        // An active reminder at 20:00, stored before the fragment is built, so its status text is
        // read on creation.
        com.lormevio.accounting.db.DBHelper.getInstance(context).getAccountRemindDao().create(remind);
        MineFragment fragment = mine();
        assertEquals("开启", ((TextView) view(fragment, R.id.account_remind_text)).getText().toString());
        assertEquals(View.GONE, view(fragment, R.id.feedback_hint).getVisibility());

        // A developer reply in the default conversation should make the feedback hint appear once
        // a RefreshEvent makes the fragment look again.
        new FeedbackAgent(context).getDefaultConversation().addDevReply(new Reply());
        JZApp.getEventBus().post(new RefreshEvent());
        settle();
        assertEquals(View.VISIBLE, view(fragment, R.id.feedback_hint).getVisibility());

        JZApp.getEventBus().post(new SyncFailureEvent(true));
        settle();
        assertEquals(View.VISIBLE, view(fragment, R.id.sync_hint).getVisibility());
        // The sync hint hides itself through a delayed main-looper task, and idling four seconds
        // of looper time runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, view(fragment, R.id.sync_hint).getVisibility());

        view(fragment, R.id.lock_pwd).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming must start LockPwdActivity and also close the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent lock = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(LockPwdActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue(!dialog.isShowing());
    }
}
