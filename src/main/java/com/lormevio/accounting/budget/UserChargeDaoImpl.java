/*
 * Reads and writes charge rows through the ORMLite DAOs of DBHelper, handing results back as
 * RxJava Observables. Each write method except merge first fetches the user's version from the
 * UserDataDao and maps it through a VersionedWrite, whose write method stamps every row it creates
 * or changes with that version. Reads are built as DatabaseQuery subscriptions. Deleting stamps
 * operation type 2 instead of removing the row, and the raw queries here drop such rows with
 * operatortype != 2. A charge booked without moving the balance gets a companion row whose id is
 * its own id plus "_adjust". insert creates that row and writeWithCounter keeps it in step.
 */
package com.lormevio.accounting.budget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lormevio.accounting.dao.UserChargeDao;
import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.data.ChargeSummaryData;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.utils.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import rx.Observable;
import rx.functions.Func1;

/**
 * The charges (bk_user_charge); an account's balance is the sum of its charges.
 */
public class UserChargeDaoImpl implements UserChargeDao {

    /**
     * Used for error logging and also passed into every VersionedWrite, DatabaseQuery and
     * MergeTask call built here.
     */
    Logger helper = new Logger();

    /**
     * Supplies the per-user version that each write stamps onto its rows.
     */
    private UserDataDao source;

    public UserChargeDaoImpl(UserDataDao source) {
        this.source = source;
    }

    @Override
    public Observable<Integer> insert(Context context, @NonNull UserCharge userCharge) {
        return insert(context, userCharge, true);
    }

    /**
     * Books a charge of the bill type named category; 0 when there is none.
     */
    @Override
    public Observable<Integer> insertCharge(Context context, final User user, final FundAccount fundAccount, final Date date,
                                            final String category, final double amount, final String remark) {
        // user.getUserId() runs when this method is called, so user must be non-null then, not
        // only at subscription.
        return source.getUserVersion(context, user.getUserId()).map(new VersionedWrite<Integer>(helper, context,
                UserCharge.class, false, "insertCharge failed", 0) {
            @Override
            Integer write(DBHelper dbHelper, long version) throws SQLException {
                // The bill type is matched on its cname column, and only the first match is used.
                BillType billType = DatabaseQuery.live(dbHelper.getBillTypeDao().queryBuilder(), "cname", category)
                        .queryForFirst();
                // An unknown category writes nothing and emits 0 without raising an error, so
                // callers must check the count.
                if (billType == null) {
                    helper.error("insertCharge failed: no bill type named %s", category);
                    return 0;
                }
                UserCharge charge = newCharge(user, fundAccount, billType, date, amount, version);
                charge.setMemo(remark);
                // The memo is set after newCharge because newCharge leaves it empty. create
                // returns the number of rows added, 1 on success.
                return dbHelper.getUserChargeDao().create(charge);
            }
        });
    }

    /**
     * With adjustAmount false a counter balance adjustment (id + "_adjust") keeps the balance.
     */
    @Override
    public Observable<Integer> insert(Context context, @NonNull final UserCharge userCharge, final boolean adjustAmount) {
        // The version is read for the charge's own user, so getUser() must be set before this is
        // called.
        return source.getUserVersion(context, userCharge.getUser().getUserId()).map(new VersionedWrite<Integer>(helper,
                context, UserCharge.class, true, null, 0) {
            @Override
            String failure() {
                return "addChargeRecord failed ->" + userCharge.getChargeId();
            }

            @Override
            Integer write(DBHelper dbHelper, long version) throws SQLException {
                Date now = new Date();
                // An id and an add time are filled in only when absent, so an id supplied by the
                // caller is kept. The counter row's id is built from that id.
                if (userCharge.getChargeId() == null) {
                    userCharge.setChargeId(UUID.randomUUID().toString());
                }
                if (userCharge.getAddTime() == null) {
                    userCharge.setAddTime(now);
                }
                // Operation type 0 marks the row as newly added. The same now is used for the
                // stamp and for any default add time.
                VersionedWrite.stamp(userCharge, version, 0, now);
                Dao<UserCharge, String> dao = dbHelper.getUserChargeDao();
                int count = dao.create(userCharge);
                // With adjustAmount true the method stops here and emits 1.
                if (!adjustAmount) {
                    // The bill type is re-read by id, so the direction comes from the stored row
                    // and not from whatever the charge's reference holds.
                    BillType billType = userCharge.getBillType() == null ? null
                            : dbHelper.getBillTypeDao().queryForId(userCharge.getBillType().getId());
                    if (billType == null) {
                        // Without its bill type the direction is unknown: the transaction is rolled back.
                        throw new SQLException("unknown bill type of charge " + userCharge.getChargeId());
                    }
                    // The counter takes the opposite balance type and the same amount. For
                    // example, a charge of 50 with type 0, which sumByFundAccount adds, gets a
                    // balance-out counter of 50.
                    String counterType = billType.getType() == 0 ? DBHelper.BILL_TYPE_BALANCE_OUT : DBHelper.BILL_TYPE_BALANCE_IN;
                    UserCharge counter = newCharge(userCharge.getUser(), userCharge.getFundAccount(), billTypeOf(counterType),
                            userCharge.getDate(), userCharge.getMoney(), version);
                    // The key must be exactly the charge id plus "_adjust", because
                    // writeWithCounter looks the counter up by that id.
                    counter.setChargeId(userCharge.getChargeId() + "_adjust");
                    counter.setBooksType(userCharge.getBooksType());
                    count += dao.create(counter);
                }
                // Emits 2 when both the charge and its counter were created.
                return count;
            }
        });
    }

    @Override
    public Observable<List<UserCharge>> findByUserSince(Context context, User user, long version) {
        // The sync read is delegated to DatabaseQuery.since with this user and version.
        return DatabaseQuery.since(helper, context, "getSyncUserCharges failed -> ", UserCharge.class, user, version);
    }

    @Override
    public Observable<Integer> update(Context context, @NonNull UserCharge userCharge) {
        // Operation type 1 marks an edit. The counter row, if live, takes the new amount and date.
        return writeWithCounter(context, userCharge, 1, "updateChargeRecord failed ->" + userCharge.getChargeId());
    }

    @Override
    public Observable<Integer> delete(final Context context, @NonNull final String chargeKey) {
        // The charge is loaded first so that its user, and therefore its version, is known before
        // writing.
        return findByKey(context, chargeKey).flatMap(new Func1<UserCharge, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(UserCharge charge) {
                if (charge == null) {
                    // A missing charge emits 0 and writes nothing.
                    return Observable.just(0);
                }
                // Operation type 2 is stamped through an update, so the row stays in the table and
                // only the operatortype filters hide it.
                return writeWithCounter(context, charge, 2, "deleteChargeRecord failed ->" + chargeKey);
            }
        });
    }

    /**
     * Writes the charge and, in the same transaction, its live counter row (id + "_adjust") with the same
     * amount and date, so a charge booked without moving the balance never moves it.
     */
    private Observable<Integer> writeWithCounter(Context context, final UserCharge charge, final int operationType,
                                                 String failure) {
        // The version comes from the charge's user, so the charge and its counter share one
        // version.
        return source.getUserVersion(context, charge.getUser().getUserId()).map(new VersionedWrite<Integer>(helper,
                context, UserCharge.class, true, failure, 0) {
            @Override
            Integer write(DBHelper dbHelper, long version) throws SQLException {
                Date now = new Date();
                Dao<UserCharge, String> dao = dbHelper.getUserChargeDao();
                VersionedWrite.stamp(charge, version, operationType, now);
                // update, not create: the charge must already exist. The count is the number of
                // rows changed.
                int count = dao.update(charge);
                UserCharge counter = dao.queryForId(charge.getChargeId() + "_adjust");
                // A counter already marked deleted is left as it is, so a later edit cannot revive
                // it with operation type 1.
                if (counter != null && counter.getOperationType() != 2) {
                    counter.setMoney(charge.getMoney());
                    counter.setDate(charge.getDate());
                    VersionedWrite.stamp(counter, version, operationType, now);
                    count += dao.update(counter);
                }
                return count;
            }
        });
    }

    @Override
    public Observable<Integer> adjustBalance(Context context, final FundAccount fundAccount, final double amount) {
        return source.getUserVersion(context, fundAccount.getUserId()).map(new VersionedWrite<Integer>(helper, context,
                UserCharge.class, false, "adjustBalance failed ->" + fundAccount.getFundId(), 0) {
            @Override
            Integer write(DBHelper dbHelper, long version) throws SQLException {
                // A zero amount writes nothing and emits 0.
                if (amount == 0) {
                    return 0;
                }
                // When no user row exists, a User holding only the id is used, so the charge still
                // records its owner.
                User user = dbHelper.getUserDao().queryForId(fundAccount.getUserId());
                if (user == null) {
                    user = new User(fundAccount.getUserId());
                }
                // The sign picks the direction and the stored money is positive. For example, -20
                // becomes a balance-in row? No: -20 becomes a BILL_TYPE_BALANCE_OUT row with money
                // 20.
                String billTypeId = amount > 0 ? DBHelper.BILL_TYPE_BALANCE_IN : DBHelper.BILL_TYPE_BALANCE_OUT;
                return dbHelper.getUserChargeDao().create(newCharge(user, fundAccount, billTypeOf(billTypeId), new Date(),
                        Math.abs(amount), version));
            }
        });
    }

    @Override
    public Observable<UserCharge> findByKey(Context context, @NonNull String key) {
        // The key is matched against the ichargeid column.
        return DatabaseQuery.liveRow(helper, context, "getUserCharge failed ->" + key, UserCharge.class, "ichargeid", key);
    }

    /**
     * The user's live charges per itype, leaving out bill types of istate 2.
     */
    @Override
    public Observable<List<ChargeSummaryData>> findSummaryByUser(Context context, final User user) {
        return Observable.create(new DatabaseQuery<List<ChargeSummaryData>>(helper, context,
                "getChargeSummary failed ->" + user.getUserId()) {
            @Override
            List<ChargeSummaryData> query(DBHelper dbHelper) throws SQLException {
                List<ChargeSummaryData> result = new ArrayList<>();
                // The inner join drops charges whose bill type row is missing. The result has one
                // row per itype in ascending order, with the summed money, the count, and the
                // earliest and latest bill dates as strings.
                for (Object[] row : dbHelper.getUserChargeDao().queryRaw(
                        "select bt.itype, sum(uc.imoney), count(uc.ichargeid), min(uc.cbilldate), max(uc.cbilldate) from bk_user_charge uc inner join bk_bill_type bt on uc.ibillid = bt.id where uc.cuserid = ? and uc.operatortype != 2 and bt.operatortype != 2 and bt.istate != 2 group by bt.itype order by bt.itype",
                        new DataType[]{DataType.INTEGER, DataType.DOUBLE, DataType.INTEGER, DataType.STRING, DataType.STRING},
                        user.getUserId()).getResults()) {
                    // The casts line up with the DataType array passed to queryRaw: INTEGER,
                    // DOUBLE, INTEGER, STRING, STRING.
                    result.add(new ChargeSummaryData((Integer) row[0], (Double) row[1], (Integer) row[2],
                            (String) row[3], (String) row[4]));
                }
                return result;
            }
        });
    }

    /**
     * The account's balance: its live charges up to today, income minus expense.
     */
    @Override
    public Observable<Double> sumByFundAccount(Context context, final FundAccount fundAccount) {
        return Observable.create(new DatabaseQuery<Double>(helper, context, "sumFundAccount failed ->" + fundAccount.getFundId()) {
            @Override
            Double query(DBHelper dbHelper) throws SQLException {
                // The left join keeps charges that have no bill type; their null itype falls to
                // the else branch and is subtracted. For example, 100 with itype 0 and 30 with
                // itype 1 give 70. Charges dated after today's local day are left out.
                Object[] row = dbHelper.getUserChargeDao().queryRaw(
                        "select sum(case when bt.itype = 0 then uc.imoney else -uc.imoney end) from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where uc.ifunsid = ? and uc.operatortype != 2 and date(uc.cbilldate) <= date('now', 'localtime')",
                        new DataType[]{DataType.DOUBLE}, fundAccount.getFundId()).getFirstResult();
                // A sum over no rows is null, which is turned into 0.
                return row == null || row[0] == null ? 0 : (Double) row[0];
            }
        });
    }

    @Override
    public Observable<Date> findLatestDate(Context context, final String user, @Nullable final String category) {
        return Observable.create(new DatabaseQuery<Date>(helper, context, "getLatestDate failed ->" + user) {
            @Override
            Date query(DBHelper dbHelper) throws SQLException, ParseException {
                Dao<UserCharge, String> dao = dbHelper.getUserChargeDao();
                // Without a DataType array, queryRaw returns each row as a String array.
                String sql = "select max(uc.cbilldate) from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where uc.cuserid = ? and uc.operatortype != 2";
                // With a category, only charges whose bill type cname matches are counted. Because
                // of the left join, charges with no bill type then never match.
                String[] row = (category == null ? dao.queryRaw(sql, user) : dao.queryRaw(sql + " and bt.cname = ?", user, category))
                        .getFirstResult();
                // When there are no live charges, max gives null and null is emitted.
                if (row == null || TextUtils.isEmpty(row[0])) {
                    return null;
                }
                // parse(String) reads from the start of the text and ignores anything after the
                // yyyy-MM-dd part.
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(row[0]);
            }
        });
    }

    @Override
    public Observable<UserCharge> findByUserAndDate(Context context, final String user, @NonNull final Date accoDate) {
        return Observable.create(new DatabaseQuery<UserCharge>(helper, context, "getUserChargeByDate failed ->" + user) {
            @Override
            UserCharge query(DBHelper dbHelper) throws SQLException {
                // Only charges whose cbilldate equals accoDate exactly match. The newest
                // cwritedate wins.
                return live(dbHelper.getUserChargeDao().queryBuilder().orderBy("cwritedate", false), "cuserid", user)
                        .and().eq("cbilldate", accoDate).queryForFirst();
            }
        });
    }

    @Override
    public boolean merge(Context context, List<UserCharge> userCharges, long userVersion, long syncVersion) {
        // MergeTask receives both the user and sync versions, and its boolean result is returned
        // as is.
        return MergeTask.merge(context, helper, UserCharge.class, userCharges, userVersion, syncVersion,
                "mergeUserCharges check OperationType of add success", "mergeUserCharges failed");
    }

    /**
     * Books a transfer-out on from and a transfer-in on to; 0 when refused.
     */
    @Override
    public Observable<Integer> transfer(Context context, final User user, final FundAccount from, final FundAccount to,
                                        final String date, final double amount) {
        return source.getUserVersion(context, user.getUserId()).map(new VersionedWrite<Integer>(helper, context,
                UserCharge.class, true, null, 0) {
            @Override
            String failure() {
                return "transfer failed ->" + from.getFundId() + " to " + to.getFundId();
            }

            @Override
            Integer write(DBHelper dbHelper, long version) throws SQLException {
                // A non-positive amount, a missing account, or the same fund id on both sides
                // writes nothing and emits 0.
                if (amount <= 0 || from == null || to == null || TextUtils.equals(from.getFundId(), to.getFundId())) {
                    helper.error("transfer refused: amount %s between %s and %s", amount,
                            from == null ? null : from.getFundId(), to == null ? null : to.getFundId());
                    return 0;
                }
                Date billDate;
                try {
                    // With a strict format, an impossible day of the month fails instead of
                    // rolling over. A null date becomes "", which also fails to parse.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    format.setLenient(false);
                    billDate = format.parse(date == null ? "" : date);
                } catch (ParseException e) {
                    helper.error("transfer failed, bad date ->" + date, e);
                    return 0;
                }
                Dao<UserCharge, String> dao = dbHelper.getUserChargeDao();
                // Both rows share the date, amount and version but get separate random ids. A full
                // success emits 2.
                return dao.create(newCharge(user, from, billTypeOf(DBHelper.BILL_TYPE_TRANSFER_OUT), billDate, amount, version))
                        + dao.create(newCharge(user, to, billTypeOf(DBHelper.BILL_TYPE_TRANSFER_IN), billDate, amount, version));
            }
        });
    }

    @Override
    public Observable<String> findRemarkByKey(Context context, final String chargeKey) {
        return findByKey(context, chargeKey).map(new Func1<UserCharge, String>() {
            @Override
            public String call(UserCharge charge) {
                // null means no charge was found; a charge with no memo also gives null.
                return charge == null ? null : charge.getMemo();
            }
        });
    }

    /**
     * Deleted charges count too, so a removed automatic charge is not booked again.
     */
    @Override
    public Observable<String> getLastAutoChargeDate(Context context, final String configId) {
        return Observable.create(new DatabaseQuery<String>(helper, context, "getLastAutoChargeDate failed ->" + configId) {
            @Override
            String query(DBHelper dbHelper) throws SQLException {
                // There is no operatortype filter here. An empty string rather than null is
                // emitted when the config has no charges.
                String[] row = dbHelper.getUserChargeDao().queryRaw(
                        "select max(cbilldate) from bk_user_charge where iconfigid = ?", configId).getFirstResult();
                return row == null || TextUtils.isEmpty(row[0]) ? "" : row[0];
            }
        });
    }

    /**
     * Each call makes a new random id, takes the books type from user, and stamps operation type
     * 0. The memo is left unset.
     */
    private UserCharge newCharge(User user, FundAccount fundAccount, BillType billType, Date date, double amount,
                                 long version) {
        Date now = new Date();
        // A new random id per call means repeated calls never collide on the primary key.
        UserCharge charge = new UserCharge(UUID.randomUUID().toString());
        charge.setUser(user);
        charge.setBooksType(user.getBooksType());
        charge.setFundAccount(fundAccount);
        charge.setBillType(billType);
        charge.setDate(date);
        charge.setMoney(amount);
        charge.setAddTime(now);
        VersionedWrite.stamp(charge, version, 0, now);
        return charge;
    }

    /**
     * Builds a reference carrying only the id, with no lookup, so an unknown id is not caught
     * here.
     */
    private static BillType billTypeOf(String id) {
        BillType billType = new BillType();
        billType.setId(id);
        return billType;
    }
}
