/*
 * Reads and writes a user's books through rx Observables. Reads go through DatabaseQuery helpers
 * that skip soft-deleted rows, except the since-version read used for sync. Each write first asks
 * the UserDataDao for the user's current version and then runs in a VersionedWrite, which receives
 * that version and stamps it, with an operation type (0 new, 1 changed, 2 deleted), onto the rows
 * it writes. Merging synced books is handed to MergeTask.
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.dao.BooksTypeDao;
import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.utils.Logger;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import rx.Observable;

/**
 * The books of the users (bk_books_type).
 */
public class BooksTypeDaoImpl implements BooksTypeDao {

    Logger helper = new Logger();

    private UserDataDao source;

    public BooksTypeDaoImpl(UserDataDao source) {
        this.source = source;
    }

    @Override
    public Observable<List<BooksType>> findByUser(Context context, User user) {
        return DatabaseQuery.liveRows(helper, context, "findByUser books failed", BooksType.class, "cuserid", user);
    }

    @Override
    public Observable<List<BooksType>> findByUserSince(Context context, User user, long version) {
        // Includes soft-deleted books whose version is above the given one, so deletions also
        // reach the caller.
        return DatabaseQuery.since(helper, context, "findByUserSince books failed", BooksType.class, user, version);
    }

    @Override
    public Observable<BooksType> findById(Context context, String booksId) {
        // Emits null when no live book has this key.
        return DatabaseQuery.liveRow(helper, context, "findByName books failed -> " + booksId, BooksType.class, "cbooksid",
                booksId);
    }

    /**
     * Writes mineTypes as the user's books and soft-deletes the others.
     */
    @Override
    public Observable<Integer> replaceAll(Context context, final User user, final List<BooksType> mineTypes) {
        return source.getUserVersion(context, user.getUserId()).map(new VersionedWrite<Integer>(helper, context,
                BooksType.class, true, "replaceAll books failed -> " + user.getUserId(), 0) {
            @Override
            Integer write(DBHelper dbHelper, long version) throws SQLException {
                Dao<BooksType, String> dao = dbHelper.getBooksTypeDao();
                Date date = new Date();
                Set<String> keep = new HashSet<>();
                int count = 0;
                // A null list writes nothing, yet every live book of the user is then soft-deleted
                // below.
                if (mineTypes != null) {
                    for (BooksType type : mineTypes) {
                        if (type.getBooksId() == null) {
                            // A key is made here so the book can be looked up, stored and recorded
                            // in keep.
                            type.setBooksId(UUID.randomUUID().toString());
                        }
                        BooksType old = dao.queryForId(type.getBooksId());
                        type.setUser(user);
                        // The type is 1 when a row with this key already exists, whether live or
                        // soft-deleted, else 0.
                        VersionedWrite.stamp(type, version, old == null ? 0 : 1, date);
                        // count sums the rows created or updated from mineTypes; the soft-deletes
                        // below are not counted.
                        count += dao.createOrUpdate(type).getNumLinesChanged();
                        keep.add(type.getBooksId());
                    }
                }
                // Only live books are checked, so already deleted ones keep their old version;
                // e.g. stored A, B, C and mineTypes B, D give A and C type 2.
                for (BooksType old : DatabaseQuery.live(dao.queryBuilder(), "cuserid", user).query()) {
                    if (!keep.contains(old.getBooksId())) {
                        VersionedWrite.stamp(old, version, 2, date);
                        dao.update(old);
                    }
                }
                return count;
            }
        });
    }

    @Override
    public Observable<Integer> insert(Context context, final BooksType booksType) {
        // The book must carry a user, whose id selects the version.
        return source.getUserVersion(context, booksType.getUser().getUserId()).map(new VersionedWrite<Integer>(helper,
                context, BooksType.class, false, "insert books failed", 0) {
            @Override
            Integer write(DBHelper dbHelper, long version) throws SQLException {
                if (booksType.getBooksId() == null) {
                    booksType.setBooksId(UUID.randomUUID().toString());
                }
                VersionedWrite.stamp(booksType, version, 0, new Date());
                // create returns the number of rows created, which is what this emits.
                return dbHelper.getBooksTypeDao().create(booksType);
            }
        });
    }

    @Override
    public Observable<Integer> update(Context context, BooksType booksType) {
        return source.getUserVersion(context, booksType.getUser().getUserId()).map(VersionedWrite.update(helper, context,
                BooksType.class, booksType, 1, "update books failed -> " + booksType.getBooksId()));
    }

    @Override
    public boolean merge(Context context, List<BooksType> types, long userVersion, long syncVersion) {
        return MergeTask.merge(context, helper, BooksType.class, types, userVersion, syncVersion, "mergeBooksType success",
                "mergeBooksTypes failed");
    }
}
