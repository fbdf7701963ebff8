/*
 * Stores charge images through rx Observables, each built from a DatabaseQuery that runs one
 * ORMLite statement. Reads skip rows whose operatortype is 2, and deleting sets that type instead
 * of removing rows. The writes here all lock ChargeImage.class, so they never run at the same
 * time, and on a database failure they emit 0 rather than an error.
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.dao.ChargeImageDao;
import com.lormevio.accounting.db.ChargeImage;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.utils.Logger;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * The images of the charges (bk_charge_image), found by the charge's key.
 */
public class ChargeImageDaoImpl implements ChargeImageDao {

    /**
     * Logs each failed query with the message given to its DatabaseQuery.
     */
    Logger helper = new Logger();

    @Override
    public Observable<List<ChargeImage>> findAll(Context context) {
        return Observable.create(new DatabaseQuery<List<ChargeImage>>(helper, context, "getAllChargeImages failed") {
            @Override
            List<ChargeImage> query(DBHelper dbHelper) throws SQLException {
                // Covers the images of every charge, not of one charge.
                return dbHelper.getChargeImageDao().queryBuilder().where().ne("operatortype", 2).query();
            }
        });
    }

    @Override
    public Observable<Integer> insert(Context context, final ChargeImage chargeImage) {
        return Observable.create(new DatabaseQuery<Integer>(helper, context,
                "addChargeImage failed ->" + chargeImage.getImageId(), 0) {
            @Override
            Integer query(DBHelper dbHelper) throws SQLException {
                // Operation type 0 marks the row as added even when createOrUpdate replaces a
                // stored one, so a soft-deleted image under the same key comes back live.
                synchronized (ChargeImage.class) {
                    chargeImage.setOperationType(0);
                    chargeImage.setUpdateTime(new Date());
                    return dbHelper.getChargeImageDao().createOrUpdate(chargeImage).getNumLinesChanged();
                }
            }
        });
    }

    @Override
    public Observable<Integer> deleteByKey(Context context, final String chargeKey) {
        return Observable.create(new DatabaseQuery<Integer>(helper, context, "deleteChargeImage failed ->" + chargeKey, 0) {
            @Override
            Integer query(DBHelper dbHelper) throws SQLException {
                synchronized (ChargeImage.class) {
                    UpdateBuilder<ChargeImage, String> updateBuilder = dbHelper.getChargeImageDao().updateBuilder();
                    updateBuilder.updateColumnValue("operatortype", 2);
                    updateBuilder.updateColumnValue("cwritedate", new Date());
                    // Already deleted rows are left out, so their write date stays and the count
                    // emitted is the number of images newly deleted, 0 when the charge has none.
                    updateBuilder.where().eq("ichargeid", chargeKey).and().ne("operatortype", 2);
                    return updateBuilder.update();
                }
            }
        });
    }

    @Override
    public Observable<ChargeImage> findByKey(Context context, String chargeKey) {
        // Emits the first live image of the charge, or null when there is none.
        return DatabaseQuery.liveRow(helper, context, "getChargeImage failed ->" + chargeKey, ChargeImage.class,
                "ichargeid", chargeKey);
    }

    @Override
    public Observable<Boolean> existsByKey(Context context, String chargeKey) {
        return DatabaseQuery.liveRow(helper, context, "checkChargeImage failed ->" + chargeKey, ChargeImage.class,
                "ichargeid", chargeKey).map(new Func1<ChargeImage, Boolean>() {
            @Override
            public Boolean call(ChargeImage image) {
                // liveRow emits null for a missing image, which becomes false; a failed query has
                // no fallback and reaches onError instead.
                return image != null;
            }
        });
    }

    @Override
    public Observable<Integer> updateSyncState(Context context, final String imageId, final int syncState) {
        return Observable.create(new DatabaseQuery<Integer>(helper, context,
                "updateChargeImageSyncState failed ->" + imageId, 0) {
            @Override
            Integer query(DBHelper dbHelper) throws SQLException {
                synchronized (ChargeImage.class) {
                    UpdateBuilder<ChargeImage, String> updateBuilder = dbHelper.getChargeImageDao().updateBuilder();
                    updateBuilder.updateColumnValue("isyncstate", syncState);
                    // Matches by image id with no operatortype filter, so a deleted image's sync
                    // state changes too.
                    updateBuilder.where().eq("cimgid", imageId);
                    return updateBuilder.update();
                }
            }
        });
    }
}
