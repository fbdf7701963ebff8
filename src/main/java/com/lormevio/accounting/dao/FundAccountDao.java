package com.lormevio.accounting.dao;

import android.content.Context;

import rx.Observable;

import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;

import java.util.List;

/**
 * 账户资金访问接口
 */
public interface FundAccountDao {

    /**
     * 查询存在的第一个分项账户
     *
     * @param context 上下文对象
     * @return 第一个分项账户
     */
    Observable<FundAccount> findFirst(Context context);

    /**
     * 查询用户的分项账户
     *
     * @param context 上下文对象
     * @param user    用户对象
     * @return 资金账户列表
     */
    Observable<List<FundAccount>> findByUser(Context context, User user);

    /**
     * 插入资金账户
     *
     * @param context      上下文对象
     * @param fundAccounts 资金账户
     * @return 插入条数
     */
    Observable<Integer> insertAll(Context context, List<FundAccount> fundAccounts);

    /**
     * 根据用户和名称查询用户的分项账户
     *
     * @param context  上下文对象
     * @param user     账户所属用户
     * @param fundName 资金账户名称
     * @return 资金账户
     */
    Observable<FundAccount> findByUserAndName(Context context, User user, String fundName);

    /**
     * 查询指定时刻之后的账户数据
     *
     * @param context 上下文对象
     * @param user    登录用户
     * @param time    指定时刻
     * @return 该时间点之后的账户数据
     */
    Observable<List<FundAccount>> findByUserSince(Context context, User user, long time);

    /**
     * 查找所有的分项账户
     *
     * @param context 上下文对象
     * @return 分项账户
     */
    Observable<List<FundAccount>> findAll(Context context);

    /**
     * 更新资金账户
     *
     * @param context     上下文对象
     * @param fundAccount 新的账户数据
     * @return 更新操作是否成功
     */
    Observable<Boolean> update(Context context, FundAccount fundAccount);

    /**
     * 插入账户
     *
     * @param context     上下文对象
     * @param fundAccount 账户数据
     * @return 插入结果
     */
    Observable<Integer> insert(Context context, FundAccount fundAccount);

    /**
     * 查找账户
     *
     * @param context 上下文对象
     * @param user    用户对象
     * @param key     账户key
     * @return 账户数据
     */
    Observable<FundAccount> findByUserAndKey(Context context, final User user, final String key);

    /**
     * 合并同步得到的资金账户列表
     *
     * @param accounts 资金账户列表
     * @param userVersion 用户数据的版本
     * @param syncVersion 同步的版本
     * @return true 合并成功
     */
    boolean merge(Context context, List<FundAccount> accounts, long userVersion, long syncVersion);
}
