/*
 * Opens the app's SQLite database through OrmLite as one shared helper per application context,
 * creates a table for each entity class in TABLES and seeds the built-in bill types when the
 * database is first created, and gives typed Dao access to those tables. getInstance builds or
 * returns the helper; SQLiteOpenHelper then calls onCreate when the database file is new and
 * onUpgrade when DATABASE_VERSION grows. onUpgrade drops every table and reruns onCreate, so all
 * stored rows are lost on an upgrade. Every Dao getter goes through getDao of the base helper.
 */
package com.lormevio.accounting.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's SQLite helper: creates the bk_* tables, seeds the bill types, hands out the Daos.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * File name handed to the base helper; the schema version below decides when onUpgrade runs.
     */
    private static final String DATABASE_NAME = "accounting.db";
    /**
     * Raising this number makes the next open call onUpgrade, which wipes and recreates every
     * table.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * onCreate creates these tables in this order and onUpgrade drops them in the same order; an
     * entity left out here never gets a table.
     */
    private static final Class<?>[] TABLES = {User.class, BooksType.class, FundAccount.class, BillType.class,
            UserBill.class, UserCharge.class, Budget.class, AutoConfig.class, ChargeImage.class, AccountRemind.class, UserSyncRecord.class};

    /**
     * Fixed ids of the built-in transfer and balance adjustment bill types, so other code can find
     * these seeded rows by id; each appears in DEFAULT_BILL_TYPES with a sixth value.
     */
    public static final String BILL_TYPE_TRANSFER_IN = "3001";
    public static final String BILL_TYPE_TRANSFER_OUT = "3002";
    public static final String BILL_TYPE_BALANCE_IN = "3003";
    public static final String BILL_TYPE_BALANCE_OUT = "3004";

    /**
     * Seed rows: id, name, icon name, color, the value parsed into setType (1 or 0 here), and an
     * optional state; rows with five values get state 1 in onCreate, and the four rows with six
     * values take their given state 2.
     */
    private static final String[][] DEFAULT_BILL_TYPES = {
            {"1001", "餐饮", "ic_food", "#F4A93F", "1"},
            {"1002", "交通", "ic_traffic", "#5BA9E8", "1"},
            {"1003", "购物", "ic_shopping", "#EC6F6F", "1"},
            {"1004", "娱乐", "ic_entertainment", "#A57FE0", "1"},
            {"1005", "居家", "ic_home", "#6CC3A0", "1"},
            {"1006", "医疗", "ic_medical", "#E77B9C", "1"},
            {"1007", "通讯", "ic_phone", "#4FBFD0", "1"},
            {"1008", "其他", "ic_other", "#9E9E9E", "1"},
            {"2001", "工资", "ic_salary", "#F0B331", "0"},
            {"2002", "奖金", "ic_bonus", "#E9724C", "0"},
            {"2003", "理财", "ic_finance", "#57B38A", "0"},
            {"2004", "其他收入", "ic_other_income", "#8D9FB5", "0"},
            {BILL_TYPE_TRANSFER_IN, "转入", "ic_zhuanru", "#F56262", "0", "2"},
            {BILL_TYPE_TRANSFER_OUT, "转出", "ic_zhuanchu", "#59AE65", "1", "2"},
            {BILL_TYPE_BALANCE_IN, "余额调整收入", "ic_pingzhang", "#F56262", "0", "2"},
            {BILL_TYPE_BALANCE_OUT, "余额调整支出", "ic_pingzhang", "#59AE65", "1", "2"},
    };

    /**
     * Shared helper, read and replaced only inside the synchronized getInstance.
     */
    private static DBHelper instance;

    private final Context context;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * The one helper of the application context; a new application context gets a new one.
     */
    public static synchronized DBHelper getInstance(Context context) {
        // Keeps the application context rather than whatever context was passed, so a passed
        // activity is not held by the helper.
        Context appContext = context.getApplicationContext();
        // Compared by identity: a different application context object makes a fresh helper that
        // replaces the one in the field.
        if (instance == null || instance.context != appContext) {
            instance = new DBHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Any SQLException while creating tables or seed rows is rethrown as a RuntimeException.
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
            // Seeds through this helper's own Dao, so the bill type table made by the loop above
            // must already exist.
            Dao<BillType, String> dao = getBillTypeDao();
            for (String[] row : DEFAULT_BILL_TYPES) {
                BillType billType = new BillType();
                billType.setId(row[0]);
                billType.setName(row[1]);
                billType.setIcon(row[2]);
                billType.setColor(row[3]);
                billType.setType(Integer.parseInt(row[4]));
                // Example: the 1001 row has five values and gets state 1; the 3001 row has six and
                // gets Integer.parseInt("2"), which is 2.
                billType.setState(row.length > 5 ? Integer.parseInt(row[5]) : 1);
                // Every seeded type is marked as not custom (0).
                billType.setCustom(0);
                dao.create(billType);
            }
        } catch (SQLException e) {
            throw new RuntimeException("create database failed", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true argument makes OrmLite ignore errors while dropping, such as a table
                // that does not exist.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException("upgrade database failed", e);
        }
        // Runs only after every drop, rebuilding the tables and the seed bill types in an empty
        // database.
        onCreate(database, connectionSource);
    }

    /**
     * Each getter returns the Dao for one entity class keyed by a String id and throws
     * SQLException if OrmLite cannot build it.
     */
    public Dao<User, String> getUserDao() throws SQLException {
        return getDao(User.class);
    }

    public Dao<BooksType, String> getBooksTypeDao() throws SQLException {
        return getDao(BooksType.class);
    }

    public Dao<FundAccount, String> getFundAccountDao() throws SQLException {
        return getDao(FundAccount.class);
    }

    public Dao<BillType, String> getBillTypeDao() throws SQLException {
        return getDao(BillType.class);
    }

    public Dao<UserBill, String> getUserBillDao() throws SQLException {
        return getDao(UserBill.class);
    }

    public Dao<UserCharge, String> getUserChargeDao() throws SQLException {
        return getDao(UserCharge.class);
    }

    public Dao<Budget, String> getBudgetDao() throws SQLException {
        return getDao(Budget.class);
    }

    public Dao<AutoConfig, String> getAutoConfigDao() throws SQLException {
        return getDao(AutoConfig.class);
    }

    public Dao<ChargeImage, String> getChargeImageDao() throws SQLException {
        return getDao(ChargeImage.class);
    }

    public Dao<AccountRemind, String> getAccountRemindDao() throws SQLException {
        return getDao(AccountRemind.class);
    }

    public Dao<UserSyncRecord, String> getUserSyncRecordDao() throws SQLException {
        return getDao(UserSyncRecord.class);
    }
}
