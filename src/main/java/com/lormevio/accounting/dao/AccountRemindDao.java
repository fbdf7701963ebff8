package com.lormevio.accounting.dao;

import android.content.Context;

import rx.Observable;

import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.db.User;

import java.util.List;

/**
 * Reminder accounts are read either for one user through findByUser or across all users through
 * findAll. DaoProvider builds the implementation without a UserDataDao.
 */
public interface AccountRemindDao {

    /**
     * 插入提醒账户
     *
     * @param context 上下文对象
     * @param remind 提醒账户数据
     * @return 产生结果为插入结果
     */
    Observable<Integer> insert(Context context, AccountRemind remind);

    /**
     * 查询用户所有提醒账户
     *
     * @param context 上下文对象
     * @param user 用户对象
     * @return 产生结果为该用户所有提醒账户
     */
    Observable<List<AccountRemind>> findByUser(Context context, User user);

    /**
     * 查询所有提醒账户
     *
     * @param context 上下文对象
     * @return 产生结果为所有提醒账户
     */
    Observable<List<AccountRemind>> findAll(Context context);

}
