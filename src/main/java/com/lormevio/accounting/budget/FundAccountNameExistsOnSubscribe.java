/*
 * Checks whether the account's user already has a different fund account with the same name, and
 * emits true when such a row exists.
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import rx.Observable;
import rx.Subscriber;

class FundAccountNameExistsOnSubscribe implements Observable.OnSubscribe {

    final FundAccountDaoImpl owner;
    final Context context;
    final FundAccount fundAccount;

    FundAccountNameExistsOnSubscribe(FundAccountDaoImpl owner, Context context, FundAccount fundAccount) {
        this.owner = owner;
        this.context = context;
        this.fundAccount = fundAccount;
    }

    @Override
    public void call(Object o) {
        checkNameExists((Subscriber) o);
    }

    public void checkNameExists(Subscriber<? super Boolean> subscriber) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        try {
            QueryBuilder<FundAccount, String> query = dbHelper.getFundAccountDao().queryBuilder();
            // Excluding the account's own cfundid lets a save that keeps its own name pass. Rows
            // with operatortype 2 never count as a clash.
            query.where().ne("cfundid", fundAccount.getFundId()).and().
                    eq("cacctname", fundAccount.getAccountName()).and().
                    eq("cuserid", fundAccount.getUser()).and().
                    ne("operatortype", 2);
            subscriber.onNext(query.queryForFirst() != null);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.logger.error("checkFundAccountNameExists failed", e);
            // On failure the error is logged and the stream completes without emitting a value, so
            // the subscriber gets no onNext.
            subscriber.onCompleted();
        }
    }
}
