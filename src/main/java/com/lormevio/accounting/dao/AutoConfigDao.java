package com.lormevio.accounting.dao;

import android.content.Context;

import rx.Observable;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;

import java.util.Date;
import java.util.List;

/**
 * findByUserSince takes a timestamp, while findByUserAndDate takes a Date for one day. insert,
 * insertAll, update, delete and deleteByUser each yield a row count. merge returns a plain
 * boolean rather than an Observable, so its answer is ready when the call returns. It merges the
 * synced configs.
 */
public interface AutoConfigDao {

    /**
     * 插入自动记账数据
     *
     * @param context 上下文对象
     * @param config  自动记账数据
     * @return 产生结果为插入条数
     */
    Observable<Integer> insert(Context context, AutoConfig config);

    /**
     * 更新自动记账数据
     *
     * @param context 上下文对象
     * @param config  自动记账数据
     * @return 产生结果为更新条数
     */
    Observable<Integer> update(Context context, AutoConfig config);

    /**
     * 查询用户自动记账数据
     *
     * @param context 上下文对象
     * @param user    用户对象
     * @return 产生结果为该用户的自动记账数据
     */
    Observable<List<AutoConfig>> findByUser(Context context, User user);

    /**
     * 查询用户自动记账数据（某时间点之后）
     *
     * @param context 上下文对象
     * @param user    用户对象
     * @param time    时间点, 时间戳格式
     * @return 产生结果为该用户的自动记账数据
     */
    Observable<List<AutoConfig>> findByUserSince(Context context, User user, long time);

    /**
     * 查询用户指定日期的自动记账数据
     *
     * @param context 上下文对象
     * @param user    用户对象
     * @param date    日期
     * @return 产生结果为该用户的自动记账数据
     */
    Observable<List<AutoConfig>> findByUserAndDate(Context context, User user, Date date);

    /**
     * 删除用户自动记账数据
     *
     * @param context 上下文对象
     * @param config  自动记账数据
     * @return 产生结果为删除条数
     */
    Observable<Integer> delete(Context context, AutoConfig config);

    /**
     * 删除用户所有自动记账数据
     *
     * @param context 上下文对象
     * @param user    用户对象
     * @return 产生结果为删除条数
     */
    Observable<Integer> deleteByUser(Context context, User user);

    /**
     * 批量插入自动记账数据
     *
     * @param context 上下文对象
     * @param configs 自动记账数据列表
     * @return 产生结果为插入条数
     */
    Observable<Integer> insertAll(Context context, List<AutoConfig> configs);

    /**
     * 查找自动记账账户
     *
     * @param context     上下文对象
     * @param fundAccount 账户对象
     * @return 产生结果为自动记账账户数据
     */
    Observable<List<AutoConfig>> findByFundAccount(Context context, FundAccount fundAccount);

    /**
     * 查询自动记账名称
     *
     * @param context 上下文对象
     * @param user    用户对象
     * @return 产生结果为名称列表
     */
    Observable<List<String>> findNamesByUser(Context context, User user);

    /**
     * 合并同步得到的自动配置列表
     *
     * @param configs 自动配置列表
     * @param userVersion 用户数据的版本
     * @param syncVersion 同步的版本
     * @return true 合并成功
     */
    boolean merge(Context context, List<AutoConfig> configs, long userVersion, long syncVersion);

    /**
     * 更新用户自动记账数据
     * <p>
     * Switches off (istate 0) the user's switched-on configs whose fund account or book has been
     * deleted, so they book no more charges.
     *
     * @param context 上下文对象
     * @param user    用户对象
     * @return 产生结果为更新条数
     */
    Observable<Integer> updateUserConfigs(Context context, User user);



}
