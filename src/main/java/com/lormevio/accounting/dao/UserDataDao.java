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
 * The DaoProvider instance of this DAO is handed to most other DAOs there. countByUserSince
 * returns a plain int instead of a bh, so its count is complete when the call returns. classes in
 * resetUserData is varargs, so a call may legally pass none.
 */
public interface UserDataDao {

    /**
     * 重置用户数据
     *
     * @param context 上下文对象
     * @return 重置成功
     */
    Observable<Boolean> resetUserData(Context context, User user, long id, Class... classes);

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
     * 根据用户名称查询用户id
     *
     * @param context 上下文对象
     * @param name    用户名称
     * @return 用户id
     */
    Observable<Long> getUserIdByName(Context context, String name);

    /**
     * 查询用户Id
     *
     * @param context   上下文对象
     * @param userToken 用户KEY
     * @return 用户id
     */
    Observable<Long> getUserIdByKey(Context context, String userToken);

    /**
     * 按时间点统计用户数据条数
     */
    int countByUserSince(Context context, User user, long id, int year);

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
