/*
 * Exercises SyncService's user check, forced sync, check-for-sync and logout actions, plus the
 * system sync account, the sync adapter and ImageSyncService. Everything runs against a
 * SyncServerStub whose URL setUp stores as server_url. Each action runs by building the service
 * and calling onHandleIntent directly, so its work is done when handle returns. Bus events go into
 * one list for the whole test and are counted by type, which lets a test show that a later failing
 * run added a failure event but no second success. Most tests start with CHECK_USER, which creates
 * or loads the local user the rest relies on.
 */
package com.lormevio.accounting.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.lormevio.accounting.Fixtures;
import com.lormevio.accounting.R;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.ChargeImage;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.event.SyncFailureEvent;
import com.lormevio.accounting.event.SyncSuccessEvent;
import com.lormevio.accounting.events.UserLogoutEvent;
import com.lormevio.accounting.events.UserRefreshEvent;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.PrefUtils;
import com.lormevio.stubs.SyncServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

/**
 * SyncService, the system sync and image sync against the sync server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    /**
     * Started in setUp and stopped in tearDown. Tests that stop it early do so to force a failed
     * network call.
     */
    private final SyncServerStub server = new SyncServerStub();
    private final List<Object> events = new ArrayList<>();
    private Context context;
    private DBHelper db;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        db = DBHelper.getInstance(context);
        server.start();
        // Stores the local server's address under server_url before any service is built.
        PrefUtils.putString(context, "server_url", server.getUrl());
        // Subscribes for the whole test and is never cancelled here, so events from every action
        // run land in the same list.
        JZApp.getEventBus().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                events.add(event);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a fresh service for each call and puts the action on an intent aimed at SyncService,
     * as a real start would carry it.
     */
    private void handle(String action) {
        SyncService service = Robolectric.buildService(SyncService.class).create().get();
        service.onHandleIntent(new Intent(context, SyncService.class).setAction(action));
    }

    /**
     * Counts events that are instances of type, so subclasses count too.
     */
    private int count(Class<?> type) {
        int count = 0;
        for (Object event : events) {
            count += type.isInstance(event) ? 1 : 0;
        }
        return count;
    }

    /**
     * CHECK_USER creates the local user on a first start and loads it otherwise; the result is
     * read back from JZApp.
     */
    private User startedUser() {
        handle("CHECK_USER");
        return JZApp.getLoadedUser();
    }

    @Test
    public void firstStartCreatesTheLocalUserAndTheNextLoadsIt() throws Exception {
        User user = startedUser();
        assertEquals(user.getUserId(), PrefUtils.getString(context, "userId"));
        // A new user comes with a books type and exactly one fund account.
        assertNotNull(user.getBooksType());
        assertEquals(1, DaoProvider.getInstance().getFundAccountDao().findByUser(context, user).toBlocking()
                .single().size());

        // Clearing the current user makes the second check load from storage. The same id and a
        // single user row show it did not create another user.
        JZApp.setCurrentUser(null);
        handle("CHECK_USER");
        assertEquals(user.getUserId(), JZApp.getLoadedUser().getUserId());
        assertEquals(1, db.getUserDao().countOf());
    }

    @Test
    public void forcedSyncSendsChangedRowsAndImportsThoseOfAnotherPhone() throws Exception {
        User user = startedUser();
        FundAccount cash = DaoProvider.getInstance().getFundAccountDao().findByUser(context, user).toBlocking()
                .single().get(0);
        UserCharge local = new UserCharge("local");
        local.setUser(user);
        local.setBooksType(user.getBooksType());
        local.setFundAccount(cash);
        local.setBillType(db.getBillTypeDao().queryForId("1001"));
        local.setMoney(12.5);
        local.setDate(new Date());
        DaoProvider.getInstance().getUserChargeDao().insert(context, local).toBlocking().single();
        // A charge row as another phone would upload it, keyed by the server's column names. It
        // waits on the server under bk_user_charge for this user.
        JsonObject remote = new JsonObject();
        remote.addProperty("ichargeid", "remote");
        remote.addProperty("imoney", 99.0);
        remote.addProperty("ibillid", "1002");
        remote.addProperty("ifunsid", cash.getFundId());
        remote.addProperty("cbilldate", Fixtures.format(new Date()));
        remote.addProperty("cuserid", user.getUserId());
        remote.addProperty("cbooksid", user.getBooksType().getBooksId());
        remote.addProperty("operatortype", 0);
        server.putRow(user.getUserId(), "bk_user_charge", remote);

        // One forced sync pushes the local charge and its fund account, and also pulls in the
        // remote charge.
        handle("FORCE_SYNC");
        assertEquals(1, count(SyncSuccessEvent.class));
        assertNotNull(server.getRow(user.getUserId(), "bk_user_charge", "local"));
        assertNotNull(server.getRow(user.getUserId(), "bk_fund_account", cash.getFundId()));
        assertEquals(99.0, db.getUserChargeDao().queryForId("remote").getMoney(), 0.001);
        // The cash account's sums come back as {0, 111.5}: the second slot adds the local 12.5 and
        // the imported 99.
        assertArrayEquals(new double[]{0, 111.5}, DaoProvider.getInstance().getChargeStatisticsDao()
                .sumByName(context, cash.getFundId(), null).toBlocking().single(), 0.001);

        // With the server down, the next sync posts one failure event. The success count stays at
        // one, because the list spans both runs.
        server.stop();
        handle("FORCE_SYNC");
        assertEquals(1, count(SyncFailureEvent.class));
        assertEquals(1, count(SyncSuccessEvent.class));
    }

    @Test
    public void checkForSyncFollowsTheNetworkSettingAndBooksAutomaticChargesEitherWay() throws Exception {
        User user = startedUser();
        // A switched-on config dated yesterday is booked for yesterday and today, giving two
        // charges.
        AutoConfig daily = new AutoConfig();
        daily.setConfigId("daily");
        daily.setUser(user);
        daily.setBooksType(user.getBooksType());
        daily.setBillType(db.getBillTypeDao().queryForId("1001"));
        daily.setMoney(10);
        daily.setState(1);
        daily.setDate(Fixtures.daysFromNow(-1));
        db.getAutoConfigDao().create(daily);

        // The setting is stored as a string. With it off, CHECK_FOR_SYNC makes no server sync but
        // still books the automatic charges; turned on, it gives one sync and one success event.
        PrefUtils.putString(context, "SP_KEY_SYNC_ALL_NET", "false");
        handle("CHECK_FOR_SYNC");
        assertEquals(0, server.getSyncCount());
        assertEquals(2, db.getUserChargeDao().queryBuilder().where().eq("iconfigid", "daily").countOf());

        PrefUtils.putString(context, "SP_KEY_SYNC_ALL_NET", "true");
        handle("CHECK_FOR_SYNC");
        assertEquals(1, server.getSyncCount());
        assertEquals(1, count(SyncSuccessEvent.class));
    }

    @Test
    public void logoutClearsTheRegisteredUserAndBindsALocalOne() throws Exception {
        User registered = startedUser();
        // Marks the user as registered with a phone and stores an app id and token: the state
        // logout is expected to clear.
        registered.setRegisterState(1);
        registered.setMobileNo("13800000000");
        db.getUserDao().update(registered);
        JZApp.setCurrentUser(registered);
        PrefUtils.putString(context, "appId", "app");
        PrefUtils.putString(context, "accessToken", "token");

        // Logout nulls userId, appId and accessToken, posts one logout and one refresh event, and
        // loads a new unregistered user.
        handle("DO_LOGOUT");
        assertNull(PrefUtils.getString(context, "userId"));
        assertNull(PrefUtils.getString(context, "appId"));
        assertNull(PrefUtils.getString(context, "accessToken"));
        assertEquals(1, count(UserLogoutEvent.class));
        assertEquals(1, count(UserRefreshEvent.class));
        assertNotEquals(registered.getUserId(), JZApp.getLoadedUser().getUserId());
        assertFalse(JZApp.getLoadedUser().isUserRegistered());
        // Reads started services until one for AccountRemindService appears or the queue runs dry.
        // An empty queue gives null and fails the assertNotNull.
        Intent reminders = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (reminders != null && !AccountRemindService.class.getName().equals(reminders.getComponent()
                .getClassName())) {
            reminders = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(reminders);
    }

    @Test
    public void systemSyncAddsTheAccountOnceAndStartsACheckForItsUser() throws Exception {
        User user = Fixtures.user(context, "u1");
        user.setMobileNo("13800000000");
        db.getUserDao().update(user);
        // Called twice to show that a second call does not add another account.
        SyncService.addSyncAccount(context, user);
        SyncService.addSyncAccount(context, user);
        Account[] accounts = AccountManager.get(context).getAccountsByType(AuthenticatorService.ACCOUNT_TYPE);
        assertEquals(1, accounts.length);
        String authority = context.getString(R.string.provider_authority);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], authority));
        // The periodic sync runs hourly; the period is given in seconds, hence 3600.
        assertEquals(3600, ContentResolver.getPeriodicSyncs(accounts[0], authority).get(0).period);

        // Empties the queue so the next read sees only what the adapter starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the services started at launch
        }
        // Calls the adapter directly with a fresh SyncResult, as the sync framework would.
        AccountSyncAdapter adapter = new AccountSyncAdapter(context, true);
        adapter.onPerformSync(accounts[0], Bundle.EMPTY, authority, null, new SyncResult());
        // The account named by u1's phone leads to CHECK_FOR_SYNC for u1.
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("CHECK_FOR_SYNC", check.getAction());
        assertEquals("u1", check.getStringExtra("PARAM_USER_ID"));
        // An account whose name matches no user's phone starts no service.
        adapter.onPerformSync(new Account("13900000000", AuthenticatorService.ACCOUNT_TYPE), Bundle.EMPTY,
                authority, null, new SyncResult());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void imageSyncUploadsNewImagesAndDeletesUnusedFiles() throws Exception {
        JZApp.setCurrentUser(Fixtures.user(context, "u1"));
        File dir = ImageSyncService.getImageDir(context);
        dir.mkdirs();
        // Each row is an image id and a sync state: a and b unsynced, c already synced, and gone
        // unsynced. Each gets an empty file in the image directory.
        String[][] images = {{"a.jpg", "0"}, {"b.jpg", "0"}, {"c.jpg", "1"}, {"gone.jpg", "0"}};
        for (String[] row : images) {
            ChargeImage image = new ChargeImage();
            image.setImageId(row[0]);
            image.setChargeId("charge-" + row[0]);
            image.setSyncState(Integer.parseInt(row[1]));
            db.getChargeImageDao().create(image);
            new FileOutputStream(new File(dir, row[0])).close();
        }
        // Deleting gone.jpg's entry by its charge id leaves its file with no live row. orphan.jpg
        // never had a row.
        DaoProvider.getInstance().getChargeImageDao().deleteByKey(context, "charge-gone.jpg").toBlocking().single();
        new FileOutputStream(new File(dir, "orphan.jpg")).close();

        // The run uploads only the unsynced live images, a and b, and then marks b as synced. c's
        // file stays, and files with no live row are deleted.
        ImageSyncService service = Robolectric.buildIntentService(ImageSyncService.class).create().get();
        service.onHandleIntent(new Intent(context, ImageSyncService.class));
        List<String> uploaded = new ArrayList<>(server.getImageNames());
        Collections.sort(uploaded);
        // Sorting makes upload order irrelevant: two names with a first leaves b as the other.
        assertEquals(2, uploaded.size());
        assertEquals("a.jpg", uploaded.get(0));
        assertEquals(1, db.getChargeImageDao().queryForId("b.jpg").getSyncState());
        assertTrue(new File(dir, "c.jpg").exists());
        assertFalse(new File(dir, "gone.jpg").exists());
        assertFalse(new File(dir, "orphan.jpg").exists());
    }
}
