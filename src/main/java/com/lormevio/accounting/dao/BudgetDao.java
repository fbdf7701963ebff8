package com.lormevio.accounting.dao;

import android.content.Context;
import android.support.annotation.NonNull;

import rx.Observable;

import com.lormevio.accounting.data.BudgetSpendData;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.User;

import java.util.Date;
import java.util.List;

/**
 * The default budget is selected by the budget id alone: updateByUserAndCategory,
 * findByUserAndCategory and deleteByUserAndCategory all use it. The three inserts differ only in
 * extras: insertForDate adds a month date, and insertForDateWithFlag adds checkExist on top.
 * findSpendDataByUser yields a list, while findSpendDataByUserAndDate yields one BudgetSpendData
 * for the given date. merge returns a plain boolean rather than an Observable.
 */
public interface BudgetDao {

    /**
     * 插入预算数据
     *
     * @param context 上下文对象
     * @param budget  预算数据
     * @return 产生结果为插入条数
     */
    Observable<Integer> insert(Context context, @NonNull Budget budget);

    /**
     * 插入预算数据(某月)
     *
     * @param context 上下文对象
     * @param budget  预算数据
     * @return 产生结果为插入条数
     */
    Observable<Integer> insertForDate(Context context, Budget budget, @NonNull Date date);

    /**
     * 插入预算数据(某月)
     *
     * @param context        上下文对象
     * @param budget         预算数据
     * @param checkExist     为true时已有同样的预算则不插入
     * @return 产生结果为插入条数
     */
    Observable<Integer> insertForDateWithFlag(Context context, Budget budget, @NonNull Date date, boolean checkExist);

    /**
     * 更新用户默认预算数据
     *
     * @param context  上下文对象
     * @param user     用户对象
     * @param budgetId 预算id
     * @return 产生结果为影响条数
     */
    Observable<Integer> updateByUserAndCategory(Context context, @NonNull User user, String budgetId);

    /**
     * 查询用户默认预算数据
     *
     * @param context  上下文对象
     * @param user     用户对象
     * @param budgetId 预算id
     * @return 产生结果为预算数据
     */
    Observable<Budget> findByUserAndCategory(Context context, @NonNull User user, @NonNull String budgetId);

    /**
     * 查询用户所有预算数据
     *
     * @param context 上下文对象
     * @param user    用户对象
     * @param type    账本
     * @return 产生结果为预算数据
     */
    Observable<List<Budget>> findByUserAndBooksType(Context context, User user, BooksType type);

    /**
     * 查询用户预算花费数据(未指定时间)
     *
     * @param context 上下文对象
     * @param user    用户对象
     * @return 产生结果为预算数据
     */
    Observable<List<BudgetSpendData>> findSpendDataByUser(Context context, User user);

    /**
     * 查询用户预算花费数据(指定时间)
     *
     * @param context 上下文对象
     * @param user    用户对象
     * @param date    指定时间
     * @return 产生结果为预算花费数据
     */
    Observable<BudgetSpendData> findSpendDataByUserAndDate(Context context, User user, Date date);

    /**
     * 查询用户某时间点之后的预算数据
     *
     * @param context 上下文对象
     * @param user    用户对象
     * @param time    时间戳
     * @return 产生结果为预算数据
     */
    Observable<List<Budget>> findByUserSince(Context context, User user, long time);

    /**
     * 删除用户默认预算数据
     *
     * @param context  上下文对象
     * @param user     用户
     * @param budgetId 预算id
     * @return 产生结果为删除条数
     */
    Observable<Integer> deleteByUserAndCategory(Context context, @NonNull User user, String budgetId);

    /**
     * 查询用户某天的所有预算数据
     *
     * @param context 上下文对象
     * @param user    指定用户
     * @param date    指定日期
     * @return 汇总结果
     */
    Observable<double[]> sumByUserAndDate(Context context, User user, Date date);

    /**
     * 合并同步得到的预算列表
     *
     * @param budgets 预算列表
     * @param userVersion 用户数据的版本
     * @param syncVersion 同步的版本
     * @return true 合并成功
     */
    boolean merge(Context context, List<Budget> budgets, long userVersion, long syncVersion);

}
