/*
 * Background service that handles sync intents one at a time. It resolves the target user, then
 * SyncIntentSubscriber decides between syncing and logging out. A data sync pass writes the user's
 * changed records to a JSON file, records the attempt and zips the file. It then uploads the
 * archive with signed headers, extracts the JSON from the server's reply and hands it to
 * SyncResultMapper. Logout clears stored credentials, posts events and rebinds the user. The
 * static currentUserId marks the user being synced; bindUser sets it and it is cleared when each
 * intent finishes.
 */
package com.lormevio.accounting.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.lormevio.accounting.R;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.dao.UserDao;
import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.events.SyncStartEvent;
import com.lormevio.accounting.events.UserLogoutEvent;
import com.lormevio.accounting.events.UserRefreshEvent;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.Logger;
import com.lormevio.accounting.utils.FileUtils;
import com.lormevio.accounting.utils.PrefUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public class SyncService extends IntentService {

    /**
     * These action strings must match the literals SyncIntentSubscriber compares against.
     */
    private static final String ACTION_CHECK_FOR_SYNC = "CHECK_FOR_SYNC";
    private static final String ACTION_FORCE_SYNC = "FORCE_SYNC";
    private static final String ACTION_CHECK_USER = "CHECK_USER";
    private static final String ACTION_LOGOUT = "DO_LOGOUT";
    private static final String EXTRA_USER_ID = "PARAM_USER_ID";
    private static final String JSON_SUFFIX = ".json";
    /**
     * Created lazily on the first intent and reused, so every acquire in onHandleIntent is matched
     * by the release at its end.
     */
    PowerManager.WakeLock wakeLock;
    Logger logger = new Logger();

    public SyncService() {
        super("SyncService");
    }

    public static void checkUser(Context context){
        Intent intent=new Intent(context,SyncService.class);
        intent.setAction(ACTION_CHECK_USER);
        context.startService(intent);
    }

    public static void logout(Context context){
        Intent intent=new Intent(context,SyncService.class);
        intent.setAction(ACTION_LOGOUT);
        context.startService(intent);
    }

    /**
     * forceSync selects FORCE_SYNC, which skips the network setting check; a null or empty userId
     * makes the service use the current app user.
     */
    public static void startSync(Context context, boolean forceSync, String userId) {
        Intent intent=new Intent(context,SyncService.class);
        intent.setAction(forceSync?ACTION_FORCE_SYNC:ACTION_CHECK_FOR_SYNC);
        intent.putExtra(EXTRA_USER_ID,userId==null?null:userId);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (wakeLock==null){
            PowerManager manager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock= manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, AccountRemindService.class.getSimpleName());
        }
        wakeLock.acquire();
        // initUser runs first so that a current user is loaded when none is held yet; loadUser
        // then relies on JZApp.getCurrentUser() for an empty id.
        initUser();
        loadUser(intent.getStringExtra(EXTRA_USER_ID)).subscribe(new SyncIntentSubscriber(this, intent));
        // Clears the marker that bindUser set during this intent, before the wake lock is
        // released.
        currentUserId=null;
        wakeLock.release();
    }

    /**
     * A null or empty id selects the current app user. Any other id is looked up through
     * findById.
     */
    private rx.Observable<User> loadUser(String userId){
        if (TextUtils.isEmpty(userId)){
            return rx.Observable.just(JZApp.getCurrentUser());
        }else {
            UserDao dao = DaoProvider.getInstance().getUserDao();
            return dao.findById(getApplicationContext(),userId);
        }
    }


    /**
     * An empty setting is stored as "true" first, so the result is then always true. Otherwise a
     * stored "false" still yields true when PrefUtils.isSyncNetworkAvailable reports true.
     */
    final boolean isSyncAllNet(){
        String syncAllNet= PrefUtils.getString(this,"SP_KEY_SYNC_ALL_NET");
        if (TextUtils.isEmpty(syncAllNet)){
            syncAllNet="true";
            PrefUtils.putString(this,"SP_KEY_SYNC_ALL_NET",syncAllNet);
        }
        return Boolean.valueOf(syncAllNet)||PrefUtils.isSyncNetworkAvailable(this);
    }

    void logoutUser(User user) {
        // Server-side logout through LogoutUserMapper runs only for registered users. The local
        // steps below run for every user.
        if (user.isUserRegistered()){
            UserDao dao = DaoProvider.getInstance().getUserDao();
            dao.findCurrent(this).flatMap(new LogoutUserMapper(this, dao)).subscribe(new LogoutSubscriber(this));
        }
        // Stored credentials are cleared before the logout and refresh events are posted, so
        // handlers of those events no longer see them.
        PrefUtils.putString(getApplicationContext(), "userId", null);
        PrefUtils.putString(getApplicationContext(), "appId", null);
        PrefUtils.putString(getApplicationContext(), "accessToken", null);
        JZApp.getEventBus().post(new UserLogoutEvent(JZApp.getCurrentUser()));
        JZApp.getEventBus().post(new UserRefreshEvent(JZApp.getCurrentUser()));
        // Rebinding after logout starts a data sync for the user passed in. The remind and
        // signature services are restarted afterwards.
        bindUser(user);
        AccountRemindService.start(getApplicationContext());
        SignatureService.start(this);
    }

    private  void initUser(){
        if (JZApp.getLoadedUser()==null){
            loadCurrentUser(this).subscribe(new CurrentUserSubscriber(this));
        }
    }

    /**
     * Looks up the stored userId, then resolves it through CurrentUserResolver and
     * CurrentUserLoader. first() keeps only the first user produced; in RxJava 1, an empty result
     * becomes a NoSuchElementException error.
     */
    public static rx.Observable<User> loadCurrentUser(Context context){
        String userId = PrefUtils.getString(context,"userId");
        UserDao dao = DaoProvider.getInstance().getUserDao();
        Context appContext = context.getApplicationContext();
        return dao.findById(appContext,userId)
            .flatMap(new CurrentUserResolver(dao,appContext))
            .flatMap(new CurrentUserLoader(dao,appContext))
            .first();
    }

    public static void addSyncAccount(Context context, User user){
        String authority=context.getResources().getString(R.string.provider_authority);
        Account account= AuthenticatorService.getAccount(context,user);
        AccountManager manager= (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        // Sync settings are applied only when the account is newly added; the method returns false
        // for an existing account, so repeat calls change nothing.
        if (manager.addAccountExplicitly(account,null,null)) {
            // Hourly periodic sync, and automatic sync enabled for the new account
            ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, 60 * 60);
            ContentResolver.setIsSyncable(account, authority, 1);
            ContentResolver.setSyncAutomatically(account, authority, true);
        }
    }

    /**
     * Marks the user as being synced and posts SyncStartEvent. The user's stored sync data then
     * goes through BindUserMapper, which leads to the actual sync.
     */
    void bindUser(User user) {
        currentUserId=user.getUserId();
        JZApp.getEventBus().post(new SyncStartEvent(user));
        UserDataDao udao = DaoProvider.getInstance().getUserDataDao();
        udao.findByUserId(getApplicationContext(),user.getUserId()).flatMap(new BindUserMapper(this,user))
                .subscribe(new BindUserSubscriber(this,user));
    }

    /**
     * execTime is taken once, so the sync record, the upload's timestamp header and the result
     * handling all use the same value. keepTime bounds the queries and is also sent as iversion.
     * Steps run in order: generate, record, zip, upload, extract, import; any step that throws
     * ends the chain with onError.
     */
    rx.Observable<Boolean> runSync(User user, long keepTime){
        long execTime=System.currentTimeMillis();
        return generateSyncFile(user,keepTime)
                .map(new SyncRecordMapper(this, user, execTime))
                .map(new ZipSyncFileMapper(this))
                .map(new ServerFileMapper(this, user, execTime,keepTime))
                .map(new FileDeleteMapper(this))
                .flatMap(new SyncResultMapper(this,user,execTime));
    }

    final File uploadSyncFile(User user, long execTime,long keepTime, File syncFile) {
        long start=System.currentTimeMillis();
        // A missing IMEI is set to an empty string on the user, so the signature and the imei
        // header never contain null.
        if (TextUtils.isEmpty(user.getIMEI())){
            user.setIMEI("");
        }
        String md5Code = FileUtils.getMd5(syncFile);
        String source = PrefUtils.getSource(this);
        // The signature input joins user id, IMEI, timestamp, source, iversion and a fixed key in
        // that order; the headers must send the same values, or the signature will not match them.
        String inputcode=user.getUserId()+user.getIMEI()+execTime+source+keepTime+"SIGN_KEY_PLACEHOLDER";
        String sign = PrefUtils.digest(inputcode,false);
        okhttp3.MediaType type = okhttp3.MediaType.parse("application/zip");
        okhttp3.RequestBody fileBody= okhttp3.RequestBody.create(type,syncFile);
        okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder().addFormDataPart("file", syncFile.getName(), fileBody);
        okhttp3.MultipartBody body = builder.build();
        okhttp3.Request request=new okhttp3.Request.Builder()
                .url("https://api.example/sync/syncdata.go")
                .header("cuserid",user.getUserId())
                .header("imei",user.getIMEI())
                .header("timestamp",String.valueOf(execTime))
                .header("source",source)
                .header("iversion",String.valueOf(keepTime))
                .header("md5Code",md5Code==null?"":md5Code)
                .header("sign",sign)
                .post(body)
                .build();
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            // The response body is streamed into cache/server.zip, overwriting any earlier copy.
            inputStream = JZApp.getHttpClient().newCall(request).execute().body().byteStream();
            File saveFile=new File(getCacheDir(),"server.zip");
            fos=new FileOutputStream(saveFile,false);
            byte[] buffer=new byte[1024];
            int len;
            while ((len=inputStream.read(buffer,0,1024))!=-1){
                fos.write(buffer,0,len);
            }
            fos.flush();
            return saveFile;
        } catch (IOException e) {
            logger.error("sync execute call failed",e);
        }finally {
            closeQuietly(inputStream);
            closeQuietly(fos);
            logger.info("server execute cost time %dms",System.currentTimeMillis()-start);
        }
        // Reached only after an IOException; the caller then gets null instead of a file.
        return null;
    }

    File unzipServerFile(File serverFile) {
        File zipDir=new File(getCacheDir(),"unZipDir");
        // The extraction directory is created if absent and emptied otherwise, so earlier runs
        // leave no JSON behind. Only files directly inside it are deleted.
        if (!zipDir.isDirectory()){
            zipDir.mkdirs();
        }else {
            File[] files = zipDir.listFiles();
            for (File file:files){
                file.delete();
            }
        }
        try {
            FileUtils.unzip(serverFile, zipDir);
            File[] files = zipDir.listFiles();
            // Returns the first entry in listing order that is a file ending in .json; entries
            // checked before it are deleted and later ones are left in place.
            for (File file : files){
                if (file.isFile()&&file.getName().endsWith(JSON_SUFFIX)){
                    return file;
                }
                file.delete();
            }
            logger.error("Could't find *%s file from server zip file. No json file ?",JSON_SUFFIX);
            return null;
        }catch (Throwable e) {
            logger.error("unZip server file failed!");
            // If extraction fails, the first line of the received file is logged for diagnosis,
            // and any error while reading it is ignored. The original failure is then rethrown
            // wrapped.
            try {
                BufferedReader br=new BufferedReader(new FileReader(serverFile));
                String firstLine = br.readLine();
                logger.error("server file first line msg ->%s",firstLine);
                closeQuietly(br);
            }catch (Exception ex){
            }
            throw new RuntimeException(e);
        }

    }

    private rx.Observable<File> generateSyncFile(User user,long keepTime) {
        DaoProvider provider = DaoProvider.getInstance();
        Context context = getApplicationContext();
        // Zip all collected sync data together, then write it out to the sync file
        return provider.getUserDao().findUsersSince(context,user, keepTime)
                .zipWith(provider.getUserBillDao().findByUserSince(context,user,keepTime), new UserBillZipper(this))
                .zipWith(provider.getUserBillDao().findBillTypesByUserSince(context,user,keepTime), new BillTypeZipper(this))
                .zipWith(provider.getFundAccountDao().findByUserSince(context,user,keepTime), new FundAccountZipper(this))
                .zipWith(provider.getUserChargeDao().findByUserSince(context,user,keepTime), new UserChargeZipper(this))
                .zipWith(provider.getAutoConfigDao().findByUserSince(context,user,keepTime), new AutoConfigZipper(this))
                .zipWith(provider.getBudgetDao().findByUserSince(context,user,keepTime), new BudgetZipper(this))
                .zipWith(provider.getBooksTypeDao().findByUserSince(context,user,keepTime), new BooksTypeZipper(this))
                .map(new SyncJsonMapper(this))
                .map(new SyncFileWriter(this));
    }

    rx.Observable<Boolean> importSyncData(final File serverSyncFile, final User user, final long execTime) {
        final DaoProvider provider = DaoProvider.getInstance();
        // ServerFileOnSubscribe reads the extracted server file for the user. SyncDataImporter
        // then applies the data locally, using execTime to mark the pass.
        return rx.Observable.create(new ServerFileOnSubscribe(this, serverSyncFile, user))
                .map(new SyncDataImporter(this, provider, execTime,user));
    }


    void cleanupUserData(User user) {
        final UserDataDao dao = DaoProvider.getInstance().getUserDataDao();
        // Only entries passing UserDataFilter are cleaned; CleanupSubscriber receives the outcome
        // for this user.
        dao.findByUserId(getApplicationContext(),user.getUserId())
                .filter(new UserDataFilter(this))
                .flatMap(new UserDataCleaner(this, dao, user))
                .subscribe(new CleanupSubscriber(this,user));
    }

    /**
     * The closeQuietly overloads accept null and discard IOException from close, so cleanup in
     * finally blocks cannot replace an earlier result or exception.
     */
    void closeQuietly(Writer closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    void closeQuietly(Reader closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    private void closeQuietly(InputStream closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    private void closeQuietly(OutputStream closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Static and shared by all instances: set by bindUser and reset to null at the end of each
     * onHandleIntent.
     */
    private static String currentUserId=null;

    public static String getCurrentUserId() {
        return currentUserId;
    }
}
