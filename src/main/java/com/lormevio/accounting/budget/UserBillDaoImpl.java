/*
 * Reads and writes the bill types each user uses (bk_user_bill) and builds export rows of a user's
 * charges. Each write first fetches the user's version from the UserDataDao and maps it into a
 * VersionedWrite, whose write() receives that version. New rows are stamped with operation 0, and
 * a deletion only restamps the stored row with operation 2 and updates it. Reads other than
 * findByUserSince wrap a DatabaseQuery in Observable.create, and merge() and mergeBillTypes() hand
 * sync rows to MergeTask.merge.
 */
package com.lormevio.accounting.budget;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lormevio.accounting.dao.UserBillDao;
import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.utils.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;

/**
 * The bill types as each user uses them (bk_user_bill) and the export rows.
 */
public class UserBillDaoImpl implements UserBillDao {

    /**
     * Receives the failure text of every query and write here, and the success text of merges.
     */
    Logger helper = new Logger();

    /**
     * Supplies the user version that each write receives.
     */
    private UserDataDao source;

    public UserBillDaoImpl(UserDataDao source) {
        this.source = source;
    }

    /**
     * Adds the bill, and its bill type when not stored yet.
     */
    @Override
    public Observable<Void> insert(Context context, final UserBill userBill) {
        // The user's version is fetched first; write() runs with it once it arrives.
        return source.getUserVersion(context, userBill.getUser().getUserId()).map(new VersionedWrite<Void>(helper,
                context, UserBill.class, true, "addUserBill failed ->" + userBill.getId(), null) {
            @Override
            Void write(DBHelper dbHelper, long version) throws SQLException {
                writeBill(dbHelper, userBill, version, new Date());
                return null;
            }
        });
    }

    @Override
    public Observable<List<BillType>> findBillTypesByUserSince(Context context, final User user, final long version) {
        return Observable.create(new DatabaseQuery<List<BillType>>(helper, context, "getSyncBillTypes failed -> ") {
            @Override
            List<BillType> query(DBHelper dbHelper) throws SQLException {
                // Subquery of the bill type ids this user has in bk_user_bill; only the types
                // among them with an iversion above version come back.
                QueryBuilder<UserBill, String> billIds = dbHelper.getUserBillDao().queryBuilder();
                billIds.selectColumns("cbillid");
                billIds.where().eq("cuserid", user);
                return dbHelper.getBillTypeDao().queryBuilder().where().gt("iversion", version).and().in("id", billIds).query();
            }
        });
    }

    @Override
    public Observable<List<UserBill>> findByUserPagedByType(Context context, @NonNull User user, int page,
                                                            int size, int type) {
        // Same paging as findByUserPaged, limited to bill types of the given itype.
        return queryPage(context, user, page, size, type, "getUserBillsByType failed ->");
    }

    @Override
    public Observable<Integer> countByUser(Context context, final User user) {
        return Observable.create(new DatabaseQuery<Integer>(helper, context, "countUserBills failed ->" + user.getUserId()) {
            @Override
            Integer query(DBHelper dbHelper) throws SQLException {
                return (int) live(dbHelper.getUserBillDao().queryBuilder(), "cuserid", user).countOf();
            }
        });
    }

    @Override
    public Observable<Integer> update(Context context, UserBill bill) {
        // Unlike insert and delete, this write comes from VersionedWrite.update, called with
        // operation 1.
        return source.getUserVersion(context, bill.getUser().getUserId()).map(VersionedWrite.update(helper, context,
                UserBill.class, bill, 1, "updateUserBill failed ->" + bill.getId()));
    }

    @Override
    public Observable<List<UserBill>> findByUserSince(Context context, User user, long version) {
        return DatabaseQuery.since(helper, context, "getSyncUserBills failed -> ", UserBill.class, user, version);
    }

    @Override
    public Observable<List<UserBill>> findByUserPaged(Context context, @NonNull User user, int page, int size) {
        // A null type keeps every itype.
        return queryPage(context, user, page, size, null, "getUserBills failed ->");
    }

    /**
     * One row per live charge: date, 收入/支出, category, amount, account, remark.
     */
    @Override
    public Observable<List<String[]>> findExportRowsByUser(Context context, final User user) {
        return Observable.create(new DatabaseQuery<List<String[]>>(helper, context, "getExportData failed ->" + user.getUserId()) {
            @Override
            List<String[]> query(DBHelper dbHelper) throws SQLException {
                List<String[]> rows = new ArrayList<>();
                // The left joins keep a charge whose bill type or fund account is missing; its
                // category and account then read as empty.
                for (String[] row : dbHelper.getUserChargeDao().queryRaw(
                        "select uc.cbilldate, bt.itype, bt.cname, uc.imoney, fa.cacctname, uc.cmemo from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id left join bk_fund_account fa on uc.ifunsid = fa.cfundid where uc.cuserid = ? and uc.operatortype != 2 order by uc.cbilldate, uc.cadddate",
                        user.getUserId()).getResults()) {
                    // A null amount counts as 0; Locale.US keeps the decimal point a dot, so 12.5
                    // becomes "12.50".
                    double money = row[3] == null ? 0 : Double.parseDouble(row[3]);
                    // Only itype "0" is income; any other value, null included, is written as
                    // expense.
                    rows.add(new String[]{row[0], "0".equals(row[1]) ? "收入" : "支出", orEmpty(row[2]),
                            String.format(Locale.US, "%.2f", money), orEmpty(row[4]), orEmpty(row[5])});
                }
                return rows;
            }
        });
    }

    @Override
    public Observable<Integer> delete(Context context, final UserBill userBill) {
        return source.getUserVersion(context, userBill.getUser().getUserId()).map(new VersionedWrite<Integer>(helper,
                context, UserBill.class, false, "deleteUserBill failed ->" + userBill.getId(), 0) {
            @Override
            Integer write(DBHelper dbHelper, long version) throws SQLException {
                Dao<UserBill, String> dao = dbHelper.getUserBillDao();
                // Deletion is soft: the stored row is stamped with operation 2 and updated, not
                // removed; an unknown id gives 0.
                UserBill old = dao.queryForId(userBill.getId());
                if (old == null) {
                    return 0;
                }
                VersionedWrite.stamp(old, version, 2, new Date());
                return dao.update(old);
            }
        });
    }

    /**
     * Skips ids already stored; gives the number added.
     */
    @Override
    public Observable<Integer> insertAll(Context context, final List<UserBill> bills) {
        if (bills == null || bills.isEmpty()) {
            // Returns 0 without reading any version.
            return Observable.just(0);
        }
        // The first bill's user supplies the version for every bill in the list.
        return source.getUserVersion(context, bills.get(0).getUser().getUserId()).map(new VersionedWrite<Integer>(
                helper, context, UserBill.class, true, "addUserBills failed", 0) {
            @Override
            Integer write(DBHelper dbHelper, long version) throws SQLException {
                Date now = new Date();
                int count = 0;
                for (UserBill bill : bills) {
                    // A bill without an id is always written; a bill whose id is already stored is
                    // skipped and not counted.
                    if (bill.getId() == null || !dbHelper.getUserBillDao().idExists(bill.getId())) {
                        // create() gives the number of rows it added, so count adds up those
                        // numbers.
                        count += writeBill(dbHelper, bill, version, now);
                    }
                }
                return count;
            }
        });
    }

    @Override
    public boolean mergeBillTypes(Context context, List<BillType> billTypes, long userVersion, long syncVersion) {
        return MergeTask.merge(context, helper, BillType.class, billTypes, userVersion, syncVersion,
                "mergeBillTypes check OperationType of add success", "mergeBillTypes failed");
    }

    @Override
    public boolean merge(Context context, List<UserBill> bills, long userVersion, long syncVersion) {
        return MergeTask.merge(context, helper, UserBill.class, bills, userVersion, syncVersion,
                "mergeUserBills check OperationType of add success", "mergeUserBills failed");
    }

    private int writeBill(DBHelper dbHelper, UserBill bill, long version, Date now) throws SQLException {
        BillType billType = bill.getBillType();
        // The bill type is created only when it carries an id that is not stored yet; a known type
        // is left as it is.
        if (billType != null && billType.getId() != null && !dbHelper.getBillTypeDao().idExists(billType.getId())) {
            VersionedWrite.stamp(billType, version, 0, now);
            dbHelper.getBillTypeDao().create(billType);
        }
        // The bill gets operation 0 and the same version and time as a bill type created just
        // above.
        VersionedWrite.stamp(bill, version, 0, now);
        return dbHelper.getUserBillDao().create(bill);
    }

    /**
     * A page (from 0) by iorder; empty for a negative page or a size below 1.
     */
    private Observable<List<UserBill>> queryPage(Context context, final User user, final int page, final int size,
                                                 final Integer type, String failure) {
        return Observable.create(new DatabaseQuery<List<UserBill>>(helper, context, failure + user.getUserId()) {
            @Override
            List<UserBill> query(DBHelper dbHelper) throws SQLException {
                if (page < 0 || size < 1) {
                    return Collections.emptyList();
                }
                QueryBuilder<UserBill, String> query = dbHelper.getUserBillDao().queryBuilder();
                Where<UserBill, String> where = live(query, "cuserid", user);
                if (type != null) {
                    // Subquery of the ids of bill types with this itype; bills are kept only when
                    // their cbillid is among them.
                    QueryBuilder<BillType, String> typeIds = dbHelper.getBillTypeDao().queryBuilder();
                    typeIds.selectColumns("id");
                    typeIds.where().eq("itype", type);
                    where.and().in("cbillid", typeIds);
                }
                // cid breaks ties in iorder, so rows with equal iorder keep one order from page to
                // page.
                query.orderBy("iorder", true).orderBy("cid", true);
                // The long cast keeps the offset from overflowing: page 100000 with size 50000
                // gives 5,000,000,000, past the int range.
                query.offset((long) page * size).limit((long) size);
                return query.query();
            }
        });
    }

    private static String orEmpty(String value) {
        // Turns null columns into empty text for the export rows.
        return value == null ? "" : value;
    }
}
