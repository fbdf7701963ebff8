package com.lormevio.accounting.dao;

import android.content.Context;
import android.support.annotation.NonNull;

import rx.Observable;

import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;

import java.util.List;

/**
 * 用户账单访问接口
 */
public interface UserBillDao {

    /**
     * 插入用户账单
     *
     * @param context  上下文对象
     * @param userBill 用户账单
     * @return 插入结果
     */
    Observable<Void> insert(Context context, UserBill userBill);

    /**
     * 查询用户的进出类型
     *
     * @param context 上下文对象
     * @param user    用户
     * @return 类型值
     */
    Observable<List<BillType>> findBillTypesByUserSince(Context context, User user, long version);

    /**
     * 分页查询用户账单
     *
     * @param context 上下文对象
     * @param user    用户信息
     * @param page    页码
     * @param size    一页大小
     * @param type    进出类型
     * @return 账单信息
     */
    Observable<List<UserBill>> findByUserPagedByType(Context context, @NonNull User user, int page, int size, int type);

    /**
     * 查询用户账单的数目
     *
     * @param context 上下文对象
     * @param user    用户信息
     * @return 用户账单数目
     */
    Observable<Integer> countByUser(Context context, User user);

    /**
     * 更新用户账本
     *
     * @param context 上下文对象
     * @param bill    用户账单
     * @return 更新操作影响条数
     */
    Observable<Integer> update(Context context, UserBill bill);

    /**
     * 查询用户指定时间之后的所有账本
     *
     * @param context 上下文对象
     * @param user    用户
     * @param time    时间点
     * @return 账本列表
     */
    Observable<List<UserBill>> findByUserSince(Context context, User user, long time);

    /**
     * 分页查询用户账单
     *
     * @param context 上下文对象
     * @param user    用户信息
     * @param page    页码
     * @param size    一页大小
     * @return 账单信息
     */
    Observable<List<UserBill>> findByUserPaged(Context context, @NonNull User user, int page, int size);

    /**
     * 查询用户记账导出时所需的数据
     *
     * @param context 上下文对象
     * @param user    用户对象
     * @return 记账导出时所需的数据
     */
    Observable<List<String[]>> findExportRowsByUser(Context context, User user);

    /**
     * 删除用户账本
     *
     * @param context  上下文对象
     * @param userBill 账单数据
     * @return 删除的条数
     */
    Observable<Integer> delete(Context context, UserBill userBill);

    /**
     * 批量插入用户账单
     *
     * @param context 上下文对象
     * @param bills   账单列表
     * @return 插入条数
     */
    Observable<Integer> insertAll(Context context, List<UserBill> bills);

    /**
     * 合并同步得到的账单类型列表
     *
     * @param billTypes 账单类型列表
     * @param userVersion 用户数据的版本
     * @param syncVersion 同步的版本
     * @return true 合并成功
     */
    boolean mergeBillTypes(Context context, List<BillType> billTypes, long userVersion, long syncVersion);

    /**
     * 合并同步得到的用户账单列表
     *
     * @param bills 用户账单列表
     * @param userVersion 用户数据的版本
     * @param syncVersion 同步的版本
     * @return true 合并成功
     */
    boolean merge(Context context, List<UserBill> bills, long userVersion, long syncVersion);

}
