package com.lormevio.accounting.dao;

import android.content.Context;

import rx.Observable;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.User;

import java.util.List;

/**
 * replaceAll swaps the whole set of custom books for one user and reports how many rows were
 * inserted. findById is called with the book's id. merge returns a
 * plain boolean rather than an Observable.
 */
public interface BooksTypeDao {

    /**
     * 查询用户的自定义账本列表
     *
     * @param context 上下文对象
     * @param user    用户对象
     * @return 用户的自定义账本列表
     */
    Observable<List<BooksType>> findByUser(Context context, User user);

    /**
     * 按时间点查询用户的自定义账本列表
     *
     * @param context 上下文对象
     * @param user    用户对象
     * @param time    时间点
     * @return 用户的自定义账本列表
     */
    Observable<List<BooksType>> findByUserSince(Context context, User user, long time);

    /**
     * 根据账本id查询自定义账本
     *
     * @param context 上下文对象
     * @param booksId 账本id
     * @return 自定义账本对象
     */
    Observable<BooksType> findById(Context context, String booksId);

    /**
     * 为指定用户替换所有的自定义账本数据
     *
     * @param context   上下文对象
     * @param user      用户
     * @param mineTypes 自定义账本数据
     * @return 插入的数据条数
     */
    Observable<Integer> replaceAll(Context context, User user, List<BooksType> mineTypes);

    /**
     * 添加自定义账本
     *
     * @param context   上下文对象
     * @param booksType 自定义账本数据
     * @return 插入结果
     */
    Observable<Integer> insert(Context context, BooksType booksType);

    /**
     * 更新自定义账本
     *
     * @param context   上下文对象
     * @param booksType 自定义账本数据
     * @return 更新操作的影响条数
     */
    Observable<Integer> update(Context context, BooksType booksType);

    /**
     * 合并同步得到的自定义账本列表
     *
     * @param types 用户的自定义账本列表
     * @param userVersion 用户数据的版本
     * @param syncVersion 同步的版本
     * @return true 合并成功
     */
    boolean merge(Context context, List<BooksType> types, long userVersion, long syncVersion);

}
