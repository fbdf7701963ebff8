package com.lormevio.accounting.dao;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import rx.Observable;

import com.lormevio.accounting.data.AccountSummaryData;
import com.lormevio.accounting.data.CategorySummaryData;
import com.lormevio.accounting.data.ChargeDetailData;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.ChargeSummaryData;
import com.lormevio.accounting.data.FundSummary;
import com.lormevio.accounting.data.MonthSummaryData;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Argument order differs between methods. findChargeItemsPaged and findCategorySummary take type
 * before user, while findSummaryByUser, findChargeItemsByUserAndDate and findCalendarSummary take
 * it after. In findCalendarSummary both timeUnit and type are ints, so swapping them still
 * compiles. The same holds for start and end in findNamesByUser.
 */
public interface ChargeStatisticsDao {

    /**
     * 查找用户指定时间段的资金汇总统计
     *
     * @param context  上下文对象
     * @param name     账户名称
     * @param user     用户信息
     * @param type     收支类型
     * @param category 查询指定类型的账单数据
     * @param date     时间段的开始时间
     * @param end      时间段的结束时间
     * @return 资金汇总统计数据
     */
    Observable<List<AccountSummaryData>> findSummaryByUser(Context context, String name, User user, int type,
            @Nullable String category, @Nullable Date date, @Nullable Date end);

    /**
     * 查找用户指定时间段的单笔账单数据
     *
     * @param context  上下文对象
     * @param user     用户信息
     * @param type     收支类型
     * @param date     时间段的开始时间
     * @param end      时间段的结束时间
     * @param page     分页
     * @param category 查询指定类型的账单数据
     * @return 账单数据
     */
    @Deprecated
    Observable<List<ChargeItemData>> findChargeItemsPaged(Context context, int type, User user, @Nullable Date date, @NonNull
            Date end, int page, @Nullable String category);

    /**
     * 查找用户指定时间段账单数据
     *
     * @param context  上下文对象
     * @param user     用户信息
     * @param type     收支类型
     * @param date     时间段的开始时间
     * @param category 查询指定类型的账单数据
     * @return 账单数据
     */
    Observable<List<ChargeItemData>> findChargeItemsByUserAndDate(Context context, @NonNull User user, @Nullable Date date, int
            type, @Nullable String category);

    /**
     * 查找用户指定时间段正常账单资金总和
     *
     * @param context  上下文对象
     * @param user     用户信息
     * @param date     时间段的开始时间
     * @param category 查询指定类型的账单数据
     * @return 总和
     */
    Observable<Double> sumAmountByUserAndDate(Context context, @NonNull User user, @NonNull Date date, @Nullable String category);

    /**
     * 查找用户指定资金账户单笔账单数据
     *
     * @param context     上下文对象
     * @param fundAccount 资金账户
     * @param date        时间段的开始时间
     * @param type        收支类型
     * @param category    查询指定类型的账单数据
     * @return 账单数据
     */
    Observable<List<ChargeItemData>> findChargeItemsByFundAccount(Context context, @NonNull FundAccount fundAccount, @Nullable
            Date date, int type, @Nullable String category);

    /**
     * 查找用户指定资金账户，指定备注的单笔账单数据
     *
     * @param context     上下文对象
     * @param fundAccount 资金账户
     * @param type        类型
     * @param remark      查询指定备注的账单数据
     * @return 账单数据
     */
    Observable<List<ChargeItemData>> findChargeItemsByFundAccountAndName(Context context, FundAccount fundAccount, String
            type, @Nullable String remark);

    /**
     * 查找资金账户汇总信息
     *
     * @param context     上下文对象
     * @param fundAccount 资金账户
     * @param category    查询指定类型的账单数据
     * @return 资金账户汇总
     */
    Observable<List<AccountSummaryData>> findSummaryByFundAccount(Context context, FundAccount fundAccount, @Nullable String category);

    /**
     * 查找用户指定时间段账单分项汇总统计
     *
     * @param context  上下文对象
     * @param user     用户信息
     * @param type     收支类型
     * @param date     时间段的开始时间
     * @param end      时间段的结束时间
     * @param category 查询指定类型的账单数据
     */
    Observable<List<CategorySummaryData>> findCategorySummary(Context context, int type, User user, @Nullable String category, @Nullable
            Date date, @Nullable Date end);

    /**
     * 查找用户指定日期的资金总和
     *
     * @param context  上下文对象
     * @param user     用户信息
     * @param category 查询指定类型的账单数据
     * @param date     日期
     * @return 汇总结果
     */
    Observable<double[]> sumByUserCategoryAndDate(Context context, User user, @Nullable String category, Date date);

    /**
     * 查找分项账户所有已经使用的资金总和
     *
     * @param context  上下文对象
     * @param type     类型
     * @param category 查询指定类型的账单数据
     * @return 汇总结果
     */
    Observable<double[]> sumByName(Context context, String type, @Nullable String category);

    /**
     * 查找用户指定时间段账单明细
     *
     * @param context  上下文对象
     * @param type     账户名称
     * @param user     用户信息
     * @param category 查询指定类型的账单数据
     * @param remark   备注
     * @param date     时间段的开始时间
     * @param end      时间段的结束时间
     */
    Observable<List<ChargeDetailData>> findDetailByName(Context context, String type, User user, String category, @Nullable
            String remark, @Nullable Date date, @Nullable Date end);

    /**
     * 查找分项账户账单明细
     *
     * @param context     上下文对象
     * @param fundAccount 资金账户
     * @param category    查询指定类型的账单数据
     * @param remark      备注
     */
    Observable<List<ChargeDetailData>> findDetailByFundAccount(Context context, FundAccount fundAccount, String category, @Nullable
            String remark);

    /**
     * 查询用户月度收支概况
     *
     * @param context 上下文对象
     * @param user    用户对象
     * @return 结果列表
     */
    Observable<List<MonthSummaryData>> findMonthlySummaryByUser(Context context, User user);

    /**
     * 查询用户指定日期的收支概况
     *
     * @param context 上下文对象
     * @param user    用户对象
     * @param date    日期
     * @return 结果列表
     */
    Observable<List<MonthSummaryData>> findMonthlySummaryByUserAndDate(Context context, User user, Date date);

    /**
     * 查询用户的收支汇总
     *
     * @param context 上下文对象
     * @param user    用户对象
     * @return 结果列表
     */
    Observable<List<ChargeSummaryData>> findChargeSummaryByUser(Context context, User user);

    /**
     * 查询用户指定时间段内的概况
     *
     * @param context  上下文对象
     * @param date     开始时间
     * @param timeUnit 时间单位
     * @param user     用户对象
     * @param type     收支类型
     * @param category 查询指定类型的账单数据
     * @param end      结束时间
     * @return 结果列表
     */
    Observable<List<FundSummary>> findCalendarSummary(Context context, Calendar date, @IntRange(from = 0L, to = 4L) int timeUnit,
            User user, int type, @Nullable String category, @Nullable Calendar end);

    /**
     * 查询用户指定时间段内的总金额
     *
     * @param context  上下文对象
     * @param date     开始时间
     * @param timeUnit 时间单位
     * @param user     用户信息
     * @param category 查询指定类型的账单数据
     * @param end      结束时间
     * @return 汇总结果
     */
    Observable<double[]> sumCalendarRange(Context context, Calendar date, @IntRange(from = 0L, to = 4L) int timeUnit, User user,
            @Nullable String category, @Nullable Calendar end);

    /**
     * 查询用户指定时间的资金总和
     *
     * @param context  上下文对象
     * @param user     用户信息
     * @param date     时间
     * @param category 查询指定类型的账单
     * @return 汇总结果
     */
    Observable<double[]> sumByUserDateAndName(Context context, @NonNull User user, Date date, @Nullable String category);

    /**
     * 查询用户指定分类的资金总和
     *
     * @param context  上下文对象
     * @param user     用户信息
     * @param category 查询指定类型的账单
     * @return 汇总结果
     */
    Observable<double[]> sumByUserAndCategory(Context context, User user, @Nullable String category);

    /**
     * 查询用户指定分类的资金总计
     *
     * @param context  上下文对象
     * @param user     用户信息
     * @param category 查询指定类型的账单
     * @return 汇总结果
     */
    Observable<double[]> sumAllByUserAndCategory(Context context, User user, @Nullable String category);

    /**
     * 查找用户指定时间的账单
     * @param context  上下文对象
     * @param user     用户信息
     * @param date     时间
     * @param category 指定分类
     * @return 匹配条件的账单数据
     */
    Observable<List<ChargeItemData>> findChargeItemsByUserDate(Context context, @NonNull User user, Date date, @Nullable String category);

    /**
     * 查找用户指定账户名称、时间段的账单
     * @param context  上下文对象
     * @param name     账户名称
     * @param user     用户信息
     * @param category 分类名称
     * @param remark   备注
     * @param date     开始时间
     * @param end      结束时间
     * @return 匹配条件的账单
     */
    Observable<List<ChargeItemData>> findChargeItemsByName(Context context, String name, User user, String category,
            @Nullable String remark, @Nullable Date date, @Nullable Date end);

    /**
     * 查询所有的分类账户
     *
     * @param context 上下文对象
     * @return 所有的账户名
     */
    Observable<List<String>> findAllNames(Context context);

    /**
     * 查询用户的分类账户名称
     *
     * @param context 上下文对象
     * @param user    用户信息
     * @param start   开始值
     * @param end     结束值
     * @param name    分类名称
     * @return 匹配的名称
     */
    Observable<List<String>> findNamesByUser(Context context, User user, int start, int end, @Nullable String
            name);

}
