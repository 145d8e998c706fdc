package com.ixleria.downLoad.db.sqlinterface;

import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.bean.TsBean;
import com.ixleria.downLoad.model.TsEntry;

/**
 * Stores and updates the ts records of a knowledge entry, keyed by user, product, course and
 * knowledge id. quertTsBean takes these ids in reverse order (knowledge first, user last), unlike
 * updateTsDownLoadCount.
 */
public interface ISqlOperation {
    /**
     * 保存知识点对应的ts url 列表
     * @param ixleriaDownLoadInfo
     * @param tsEntry
     */
    boolean saveProductTsUrlList(IxleriaDownLoadInfo ixleriaDownLoadInfo, TsEntry tsEntry);

    /**
     * 查询 视频 的ts 信息
     * @param knowId
     * @param kourseId
     * @param productId
     * @param userId
     * @return
     */
    TsBean quertTsBean(long knowId, long kourseId, long productId, long userId);


    /**
     * 更新下载的ts 数量
     * @param user_id
     * @param product_id
     * @param course_id
     * @param ke_id
     * @param downloadCount
     * @return
     */
    boolean updateTsDownLoadCount(long user_id, long product_id, long course_id, long ke_id, int downloadCount);
    /**
     * Removes the ts record matching the four ids of the given info.
     */
    void deleteTsBean(IxleriaDownLoadInfo ixleriaDownLoadInfo);
}
