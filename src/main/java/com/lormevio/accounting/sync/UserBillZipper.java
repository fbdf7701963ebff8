/*
 * First zip step: starts a new SyncData holding the user rows, then lets a UserBill zipper add the
 * bills, so later zippers have an object to fill.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;

import java.util.List;

import rx.functions.Func2;

class UserBillZipper implements Func2<List<User>, List<UserBill>, SyncData> {
    final SyncDataZipper<UserBill> zipper;

    UserBillZipper(SyncService service) {
        zipper = new SyncDataZipper<>(service, UserBill.class);
    }

    @Override
    public SyncData call(List<User> users, List<UserBill> userBills) {
        return zipper.call(new SyncData().put(User.class, users), userBills);
    }
}
