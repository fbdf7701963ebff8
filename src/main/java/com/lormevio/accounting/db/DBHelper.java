package com.lormevio.accounting.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's one SQLite helper: creates the bk_* tables, seeds the built-in bill types and hands out
 * one ORMLite Dao per entity.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "accounting.db";
    private static final int DATABASE_VERSION = 1;

    /** Every table, in creation order. */
    private static final Class<?>[] TABLES = {User.class, BooksType.class, FundAccount.class, BillType.class,
            UserBill.class, UserCharge.class, Budget.class, AutoConfig.class, ChargeImage.class, AccountRemind.class, UserSyncRecord.class};

    /** Seeded bill type of a transfer into a fund account (income, left out of the statistics). */
    public static final String BILL_TYPE_TRANSFER_IN = "3001";
    /** Seeded bill type of a transfer out of a fund account (expense, left out of the statistics). */
    public static final String BILL_TYPE_TRANSFER_OUT = "3002";
    /** Seeded bill type of a balance adjustment upwards (income, left out of the statistics). */
    public static final String BILL_TYPE_BALANCE_IN = "3003";
    /** Seeded bill type of a balance adjustment downwards (expense, left out of the statistics). */
    public static final String BILL_TYPE_BALANCE_OUT = "3004";

    /** Built-in bill types: id, cname, ccoin, ccolor, itype (0 income, 1 expense)[, istate, 1 when absent]. */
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

    private static DBHelper instance;

    private final Context context;

    private Dao<User, String> userDao;
    private Dao<BooksType, String> booksTypeDao;
    private Dao<FundAccount, String> fundAccountDao;
    private Dao<BillType, String> billTypeDao;
    private Dao<UserBill, String> userBillDao;
    private Dao<UserCharge, String> userChargeDao;
    private Dao<Budget, String> budgetDao;
    private Dao<AutoConfig, String> autoConfigDao;
    private Dao<ChargeImage, String> chargeImageDao;
    private Dao<AccountRemind, String> accountRemindDao;
    private Dao<UserSyncRecord, String> userSyncRecordDao;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * The one helper, on the application context. A new application context (as each Robolectric
     * test has) gets a new helper.
     */
    public static synchronized DBHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new DBHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
            Dao<BillType, String> dao = getBillTypeDao();
            for (String[] row : DEFAULT_BILL_TYPES) {
                BillType billType = new BillType();
                billType.setId(row[0]);
                billType.setName(row[1]);
                billType.setIcon(row[2]);
                billType.setColor(row[3]);
                billType.setType(Integer.parseInt(row[4]));
                billType.setState(row.length > 5 ? Integer.parseInt(row[5]) : 1);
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
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException("upgrade database failed", e);
        }
        onCreate(database, connectionSource);
    }

    public synchronized Dao<User, String> getUserDao() throws SQLException {
        if (userDao == null) {
            userDao = getDao(User.class);
        }
        return userDao;
    }

    public synchronized Dao<BooksType, String> getBooksTypeDao() throws SQLException {
        if (booksTypeDao == null) {
            booksTypeDao = getDao(BooksType.class);
        }
        return booksTypeDao;
    }

    public synchronized Dao<FundAccount, String> getFundAccountDao() throws SQLException {
        if (fundAccountDao == null) {
            fundAccountDao = getDao(FundAccount.class);
        }
        return fundAccountDao;
    }

    public synchronized Dao<BillType, String> getBillTypeDao() throws SQLException {
        if (billTypeDao == null) {
            billTypeDao = getDao(BillType.class);
        }
        return billTypeDao;
    }

    public synchronized Dao<UserBill, String> getUserBillDao() throws SQLException {
        if (userBillDao == null) {
            userBillDao = getDao(UserBill.class);
        }
        return userBillDao;
    }

    public synchronized Dao<UserCharge, String> getUserChargeDao() throws SQLException {
        if (userChargeDao == null) {
            userChargeDao = getDao(UserCharge.class);
        }
        return userChargeDao;
    }

    public synchronized Dao<Budget, String> getBudgetDao() throws SQLException {
        if (budgetDao == null) {
            budgetDao = getDao(Budget.class);
        }
        return budgetDao;
    }

    public synchronized Dao<AutoConfig, String> getAutoConfigDao() throws SQLException {
        if (autoConfigDao == null) {
            autoConfigDao = getDao(AutoConfig.class);
        }
        return autoConfigDao;
    }

    public synchronized Dao<ChargeImage, String> getChargeImageDao() throws SQLException {
        if (chargeImageDao == null) {
            chargeImageDao = getDao(ChargeImage.class);
        }
        return chargeImageDao;
    }

    public synchronized Dao<AccountRemind, String> getAccountRemindDao() throws SQLException {
        if (accountRemindDao == null) {
            accountRemindDao = getDao(AccountRemind.class);
        }
        return accountRemindDao;
    }

    public synchronized Dao<UserSyncRecord, String> getUserSyncRecordDao() throws SQLException {
        if (userSyncRecordDao == null) {
            userSyncRecordDao = getDao(UserSyncRecord.class);
        }
        return userSyncRecordDao;
    }
}
