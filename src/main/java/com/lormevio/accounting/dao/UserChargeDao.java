package com.lormevio.accounting.dao;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.NonNull;

import rx.Observable;

import com.lormevio.accounting.data.ChargeSummaryData;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;

import java.util.Date;
import java.util.List;

/**
 * There are two insert overloads. The three-argument one also takes adjustAmount, which decides
 * whether the fund account is adjusted along with the insert. findLatestDate and findByUserAndDate
 * take the user as a String ID rather than a User, and transfer takes its date as a String rather
 * than a Date. adjustBalance changes a fund account's balance by amount directly. merge
 * returns a plain boolean rather than an Observable.
 */
public interface UserChargeDao {

    /**
     * 插入账单
     *
     * @param context    上下文对象
     * @param userCharge 用户记账数据
     * @return 插入条数
     */
    Observable<Integer> insert(Context context, @NonNull UserCharge userCharge);

    /**
     * 插入账单
     *
     * @param context     上下文对象
     * @param user        用户对象
     * @param fundAccount 资金账户
     * @param date        发生时间
     * @param category    分类名称
     * @param amount      账单金额
     * @param remark      账单备注
     * @return 插入结果
     */
    Observable<Integer> insertCharge(Context context, User user, FundAccount fundAccount, Date date, String category, double
            amount, String remark);

    /**
     * 插入账单，同时调整资金账户金额
     *
     * @param context      上下文对象
     * @param userCharge   用户账单
     * @param adjustAmount 是否调整资金账户
     * @return 插入结果
     */
    Observable<Integer> insert(Context context, @NonNull UserCharge userCharge, boolean adjustAmount);

    /**
     * 查询用户指定时间之后的所有记账数据
     *
     * @param context 上下文对象
     * @param user    用户
     * @param time    起始时间
     * @return 发生于time之后的用户记账数据
     */
    Observable<List<UserCharge>> findByUserSince(Context context, User user, long time);

    /**
     * 更新用户账本
     *
     * @param context    上下文对象
     * @param userCharge 用户账单
     * @return 更新操作影响条数
     */
    Observable<Integer> update(Context context, @NonNull UserCharge userCharge);

    /**
     * 删除用户记账数据
     *
     * @param context   上下文对象
     * @param chargeKey 账单key
     * @return 删除条数
     */
    Observable<Integer> delete(Context context, @NonNull String chargeKey);

    /**
     * 调整资金账户的余额
     *
     * @param context     上下文对象
     * @param fundAccount 资金账户
     * @param amount      调整的金额
     * @return 返回金额调整结果
     */
    Observable<Integer> adjustBalance(Context context, FundAccount fundAccount, double amount);

    /**
     * 根据键值查找账单
     *
     * @param context 上下文对象
     * @param key     账单key
     * @return 账单数据
     */
    Observable<UserCharge> findByKey(Context context, @NonNull String key);

    /**
     * 查找用户的收入、支出汇总
     *
     * @param context 上下文对象
     * @param user    用户对象
     * @return 结果数据
     */
    Observable<List<ChargeSummaryData>> findSummaryByUser(Context context, User user);

    /**
     * 根据资金账户查询金额汇总
     *
     * @param context     上下文对象
     * @param fundAccount 资金账户
     * @return 汇总金额
     */
    Observable<Double> sumByFundAccount(Context context, FundAccount fundAccount);

    /**
     * 查找某一分类最近使用的时间
     *
     * @param context  上下文对象
     * @param user     用户ID
     * @param category 分类
     * @return 最近一次使用的时间
     */
    Observable<Date> findLatestDate(Context context, String user, @Nullable String category);

    /**
     * 查找某一天的账单
     *
     * @param context  上下文对象
     * @param user     用户ID
     * @param accoDate 记账所属日期
     * @return 查询结果
     */
    Observable<UserCharge> findByUserAndDate(Context context, String user, @NonNull Date accoDate);

    /**
     * 合并同步得到的账单列表
     *
     * @param userCharges 账单列表
     * @param userVersion 用户数据的版本
     * @param syncVersion 同步的版本
     * @return true 合并成功
     */
    boolean merge(Context context, List<UserCharge> userCharges, long userVersion, long syncVersion);

    //**********************账单转账相关**********************//

    /**
     * 账户转账
     *
     * @param context 上下文对象
     * @param user    用户对象
     * @param from    从哪个账户转账
     * @param to      转到哪个账户
     * @param date    日期
     * @param amount  转账额
     * @return 转账结果
     */
    Observable<Integer> transfer(Context context, User user, FundAccount from, FundAccount to, String date, double amount);

    /**
     * Looks up the remark of one charge. It takes the same charge key that delete and findByKey
     * use.
     */
    Observable<String> findRemarkByKey(Context context, final String chargeKey);

    /**
     * 查询自动记账配置最后一次生成账单的日期
     *
     * @param context  上下文对象
     * @param configId 自动记账配置id
     * @return 该配置最后一笔账单的日期, 'yyyy-MM-dd' 格式; 没有账单时为空字符串
     */
    Observable<String> getLastAutoChargeDate(Context context, String configId);

}
