package com.lormevio.accounting.dao;

import android.content.Context;

import rx.Observable;

import com.lormevio.accounting.db.ChargeImage;

import java.util.List;

/**
 * 账单图片数据操作接口
 */

public interface ChargeImageDao {

    /**
     * 查询所有账单图片数据
     */
    Observable<List<ChargeImage>> findAll(Context context);

    /**
     * 添加账单图片
     */
    Observable<Integer> insert(Context context, ChargeImage chargeImage);

    /**
     * 删除账单图片
     *
     * @return 影响的条目数
     */
    Observable<Integer> deleteByKey(Context context, String chargeKey);

    /**
     * 通过账单key查找图片
     *
     * @param context   上下文对象
     * @param chargeKey 账单key
     * @return 返回满足条件的图片
     */
    Observable<ChargeImage> findByKey(Context context, String chargeKey);

    /**
     * 判断账单key对应的图片是否存在
     *
     * @param context   上下文对象
     * @param chargeKey 账单key
     */
    Observable<Boolean> existsByKey(Context context, String chargeKey);

    /**
     * Sets the sync state (0 not uploaded, 1 uploaded) of the image with the given id.
     *
     * @return the rows changed
     */
    Observable<Integer> updateSyncState(Context context, String imageId, int syncState);

}
