package com.lormevio.accounting.dao;

import android.content.Context;

import rx.Observable;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.db.UserSyncRecord;

import java.util.List;

/**
 * The DaoProvider instance of this DAO is handed to most other DAOs there. saveSyncRecord
 * returns a plain int instead of an Observable, so its count is complete when the call returns. classes in
 * resetUserData is varargs, so a call may legally pass none.
 */
public interface UserDataDao {

    /**
     * 重置用户数据
     *
     * @param context 上下文对象
     * @return 重置成功
     */
    Observable<Boolean> resetUserData(Context context, User user, long version, Class... classes);

    /**
     * 还原用户数据
     *
     * @param context 上下文对象
     * @param user    用户
     * @param funds   分项账户
     * @param bills   用户账单
     * @param types   用户自定义账本
     * @return 全成功 true，否则false
     */
    Observable<Boolean> restoreUserData(Context context, User user, List<FundAccount> funds, List<UserBill>
            bills, List<BooksType> types);

    /**
     * 根据用户id查询用户的同步版本
     *
     * @param context 上下文对象
     * @param userId  用户id
     * @return 同步版本
     */
    Observable<Long> getUserVersion(Context context, String userId);

    /**
     * 根据用户id查询用户的同步版本
     *
     * @param context 上下文对象
     * @param userId  用户id
     * @return 同步版本
     */
    Observable<Long> getUserVersionByKey(Context context, String userId);

    /**
     * 保存用户的同步记录
     */
    int saveSyncRecord(Context context, User user, long version, int syncState);

    /**
     * 统计用户账本数量
     *
     * @param context 上下文对象
     * @param user    用户账户
     * @return 账本数据数量
     */
    Observable<Integer> countByUser(Context context, User user);

    /**
     * 查询用户的同步记录
     *
     * @param context 上下文对象
     * @param userId  用户id
     * @return 产生结果为该用户的同步记录，没有时为null
     */
    Observable<UserSyncRecord> findByUserId(Context context, String userId);

}
