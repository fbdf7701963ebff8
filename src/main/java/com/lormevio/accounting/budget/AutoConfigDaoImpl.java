package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.dao.AutoConfigDao;
import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.utils.Logger;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import rx.Observable;

/**
 * The automatic bookkeeping configs (bk_auto_config).
 */
public class AutoConfigDaoImpl implements AutoConfigDao {

    Logger helper = new Logger();

    private UserDataDao source;

    public AutoConfigDaoImpl(UserDataDao source) {
        this.source = source;
    }

    @Override
    public Observable<Integer> insert(Context context, final AutoConfig config) {
        return source.getUserVersion(context, config.getUser().getUserId()).map(new VersionedWrite<Integer>(helper,
                context, AutoConfig.class, false, "insert auto config failed", 0) {
            @Override
            Integer write(DBHelper dbHelper, long version) throws SQLException {
                stampNew(config, version, new Date());
                return dbHelper.getAutoConfigDao().create(config);
            }
        });
    }

    @Override
    public Observable<Integer> update(Context context, AutoConfig config) {
        return source.getUserVersion(context, config.getUser().getUserId()).map(VersionedWrite.update(helper, context,
                AutoConfig.class, config, 1, "update auto config failed -> " + config.getConfigId()));
    }

    @Override
    public Observable<List<AutoConfig>> findByUser(Context context, User user) {
        return DatabaseQuery.liveRows(helper, context, "findByUser auto configs failed", AutoConfig.class, "cuserid", user);
    }

    @Override
    public Observable<List<AutoConfig>> findByUserSince(Context context, User user, long version) {
        return DatabaseQuery.since(helper, context, "findByUserSince auto configs failed", AutoConfig.class, user, version);
    }

    /**
     * Switched-off configs are included.
     */
    @Override
    public Observable<List<AutoConfig>> findByUserAndDate(Context context, final User user, final Date date) {
        return Observable.create(new DatabaseQuery<List<AutoConfig>>(helper, context, "findByUserAndDate auto configs failed") {
            @Override
            List<AutoConfig> query(DBHelper dbHelper) throws SQLException {
                return live(dbHelper.getAutoConfigDao().queryBuilder(), "cuserid", user).and().le("cbilldate", date).query();
            }
        });
    }

    @Override
    public Observable<Integer> delete(Context context, final AutoConfig config) {
        return source.getUserVersion(context, config.getUser().getUserId()).map(new VersionedWrite<Integer>(helper,
                context, AutoConfig.class, false, "delete auto config failed -> " + config.getConfigId(), 0) {
            @Override
            Integer write(DBHelper dbHelper, long version) throws SQLException {
                Dao<AutoConfig, String> dao = dbHelper.getAutoConfigDao();
                AutoConfig old = dao.queryForId(config.getConfigId());
                if (old == null || old.getOperationType() == 2) {
                    return 0;
                }
                VersionedWrite.stamp(old, version, 2, new Date());
                return dao.update(old);
            }
        });
    }

    @Override
    public Observable<Integer> deleteByUser(Context context, final User user) {
        return source.getUserVersion(context, user.getUserId()).map(new VersionedWrite<Integer>(helper, context,
                AutoConfig.class, true, "deleteByUser auto configs failed -> " + user.getUserId(), 0) {
            @Override
            Integer write(DBHelper dbHelper, long version) throws SQLException {
                Dao<AutoConfig, String> dao = dbHelper.getAutoConfigDao();
                Date date = new Date();
                int count = 0;
                for (AutoConfig old : DatabaseQuery.live(dao.queryBuilder(), "cuserid", user).query()) {
                    VersionedWrite.stamp(old, version, 2, date);
                    count += dao.update(old);
                }
                return count;
            }
        });
    }

    @Override
    public Observable<Integer> insertAll(Context context, final List<AutoConfig> configs) {
        if (configs == null || configs.size() == 0) {
            return Observable.just(0);
        }
        return source.getUserVersion(context, configs.get(0).getUser().getUserId()).map(new VersionedWrite<Integer>(
                helper, context, AutoConfig.class, true, "insertAll auto configs failed", 0) {
            @Override
            Integer write(DBHelper dbHelper, long version) throws SQLException {
                Date date = new Date();
                int count = 0;
                for (AutoConfig config : configs) {
                    stampNew(config, version, date);
                    count += dbHelper.getAutoConfigDao().create(config);
                }
                return count;
            }
        });
    }

    @Override
    public Observable<List<AutoConfig>> findByFundAccount(Context context, FundAccount fundAccount) {
        return DatabaseQuery.liveRows(helper, context, "findByFundAccount auto configs failed", AutoConfig.class, "ifunsid",
                fundAccount);
    }

    /**
     * The bill type name of each live config.
     */
    @Override
    public Observable<List<String>> findNamesByUser(Context context, final User user) {
        return Observable.create(new DatabaseQuery<List<String>>(helper, context, "findNamesByUser auto configs failed") {
            @Override
            List<String> query(DBHelper dbHelper) throws SQLException {
                List<String> names = new ArrayList<>();
                for (String[] row : dbHelper.getAutoConfigDao().queryRaw(
                        "select bt.cname from bk_auto_config ac join bk_bill_type bt on ac.ibillid = bt.id where ac.cuserid = ? and ac.operatortype != 2",
                        user.getUserId()).getResults()) {
                    names.add(row[0]);
                }
                return names;
            }
        });
    }

    @Override
    public boolean merge(Context context, List<AutoConfig> configs, long userVersion, long syncVersion) {
        return MergeTask.merge(context, helper, AutoConfig.class, configs, userVersion, syncVersion, "mergeAutoConfig success",
                "mergeAutoConfigs failed");
    }

    /**
     * Switches off the user's configs whose fund account or book is deleted.
     */
    @Override
    public Observable<Integer> updateUserConfigs(Context context, final User user) {
        return source.getUserVersion(context, user.getUserId()).map(new VersionedWrite<Integer>(helper, context,
                AutoConfig.class, true, "updateUserConfigs failed -> " + user.getUserId(), 0) {
            @Override
            Integer write(DBHelper dbHelper, long version) throws SQLException {
                Dao<AutoConfig, String> dao = dbHelper.getAutoConfigDao();
                List<String[]> rows = dao.queryRaw(
                        "select ac.iconfigid from bk_auto_config ac left join bk_fund_account fa on ac.ifunsid = fa.cfundid left join bk_books_type bt on ac.cbooksid = bt.cbooksid where ac.cuserid = ? and ac.operatortype != 2 and ac.istate = 1 and (fa.operatortype = 2 or bt.operatortype = 2)",
                        user.getUserId()).getResults();
                Date date = new Date();
                int count = 0;
                for (String[] row : rows) {
                    AutoConfig config = dao.queryForId(row[0]);
                    config.setState(0);
                    VersionedWrite.stamp(config, version, 1, date);
                    count += dao.update(config);
                }
                return count;
            }
        });
    }

    private void stampNew(AutoConfig config, long version, Date date) {
        if (config.getConfigId() == null) {
            config.setConfigId(UUID.randomUUID().toString());
        }
        VersionedWrite.stamp(config, version, 0, date);
    }
}
