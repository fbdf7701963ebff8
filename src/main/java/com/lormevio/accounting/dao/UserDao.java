package com.lormevio.accounting.dao;

import android.content.Context;
import android.support.annotation.NonNull;

import rx.Observable;

import com.lormevio.accounting.db.User;

import java.util.List;

public interface UserDao {

    Observable<Boolean> isLoggedIn(Context context);

    /**
     * Separate from findCurrent, which the doc describes as the user currently in use.
     */
    Observable<User> findDefault(Context context);

    /**
     * Looks up by account, whereas findById looks up by user id.
     */
    Observable<User> findByAccount(Context context, String account);

    /**
     * 插入用户对象
     *
     * @param context 上下文对象
     * @param user    用户对象
     * @return 返回操作结果
     */
    Observable<Void> insert(Context context, @NonNull User user);

    /**
     * 查询当前使用的用户信息
     *
     * @param context 上下文对象
     * @return 用户信息
     */
    Observable<User> findCurrent(Context context);

    /**
     * merge below returns a plain boolean rather than an Observable, unlike these lookups.
     */
    Observable<List<User>> findAll(Context context);

    /**
     * 查询发生于指定时间点之后的所有用户数据
     *
     * @param context 上下文对象
     * @param user    当前用户
     * @param time    指定时间点
     * @return 在此时间之后的所有用户
     */
    Observable<List<User>> findUsersSince(Context context, User user, long time);

    /**
     * 根据用户id查询用户信息
     *
     * @param context 上下文对象
     * @param userId  用户id
     * @return 用户信息
     */
    Observable<User> findById(Context context, String userId);

    /**
     * 合并同步得到的用户列表
     *
     * @param users 用户列表
     * @return true 合并成功
     */
    boolean merge(Context context, List<User> users);
}
