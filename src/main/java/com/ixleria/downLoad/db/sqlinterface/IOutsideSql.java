package com.ixleria.downLoad.db.sqlinterface;

import android.content.Context;

import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

import java.util.List;

/**
 * Mirrors IKnowledgeSqlOperation, but every call also carries a IxleriaDownLoadProductType and a
 * Context along with the ids. The query methods take the product type before the Context, while
 * the delete methods take the Context first, so check the order when calling. Callers must supply
 * both on every call, since no state is kept here.
 */
public interface IOutsideSql {
    /**
     * isKnowledgeExist 判断知识点是否存在
     *
     * @param userId
     * @param productId
     * @param kourseId
     * @param knowledgeId
     * @param productType
     * @return
     */
    boolean isKnowledgeExist(long userId, long productId, long kourseId, long knowledgeId, IxleriaDownLoadProductType productType, Context context);

    /**
     * isKnowledgeCourseExist 判断知识点课程是否存在
     *
     * @param userId
     * @param productId
     * @param kourseId
     * @param productType
     * @return
     */
    boolean isKnowledgeCourseExist(long userId, long productId, long kourseId, IxleriaDownLoadProductType productType, Context context);


    /**
     * 保存知识点课程数据
     *
     * @param context
     * @param ixleriaDownLoadInfo
     * @param productType
     */
    boolean saveKnowledgeCourseInfo(IxleriaDownLoadInfo ixleriaDownLoadInfo, IxleriaDownLoadProductType productType, Context context);

    /**
     * 保存知识点信息
     *
     * @param context
     * @param knowledgeInfo
     * @param productType
     */
    boolean saveKnowledgeInfo(IxleriaDownLoadInfo knowledgeInfo, IxleriaDownLoadProductType productType, Context context);

    /**
     * 保存知识点列表
     *
     * @param knowledgeInfoList
     * @return
     */
    boolean saveKnowledgeList(List<IxleriaDownLoadInfo> knowledgeInfoList, IxleriaDownLoadProductType productType, Context context);

    /**
     * 获取知识点列表
     *
     * @param userId
     * @param productId
     * @param kourseId
     * @param downLoadTaskState
     * @return
     */
    List<IxleriaDownLoadInfo> getKnowledgeIdListByDownLoadStatus(long userId, long productId, long kourseId, DownLoadTaskState downLoadTaskState, IxleriaDownLoadProductType
            productType, Context context);

    /**
     * 获取知识点列表
     *
     * @param userId
     * @param productId
     * @param downLoadTaskState
     * @return
     */
    List<IxleriaDownLoadInfo> getKnowledgeIdListByDownLoadStatus(long userId, long productId, DownLoadTaskState downLoadTaskState, IxleriaDownLoadProductType
            productType, Context context);

    /**
     * 获取下载过的课程列表
     *
     * @param user_id
     * @param product_id
     * @param course_id
     * @param productType
     * @return
     */
    List<IxleriaDownLoadInfo> getAllDownloadCourseList(long user_id, long product_id, long course_id, IxleriaDownLoadProductType productType, Context context);

    /**
     * 获取课程IDp列表
     *
     * @param user_id
     * @param product_id
     * @param productType
     * @return
     */
    List<IxleriaDownLoadInfo> getAllDownloadCourseList(long user_id, long product_id, IxleriaDownLoadProductType productType, Context context);

    /**
     * 获取课程列表
     *
     * @param user_id
     * @param productType
     * @return
     */
    List<IxleriaDownLoadInfo> getAllDownloadCourseList(long user_id, IxleriaDownLoadProductType productType, Context context);

    /**
     * 获取课程下面所有知识点的列表
     *
     * @param userId
     * @param productId
     * @param kourseId
     * @param productType
     * @return
     */
    List<IxleriaDownLoadInfo> getAllDownLoadList(long userId, long productId, long kourseId, IxleriaDownLoadProductType productType, Context context);


    /**
     * 获取某个视频课程下面的所有知识的进度信息
     *
     * @param userId
     * @param productId
     * @param productType
     * @return
     */
    List<IxleriaDownLoadInfo> getAllDownLoadList(long userId, long productId, IxleriaDownLoadProductType productType, Context context);

    /**
     * 删除下载任务
     *
     * @param ixleriaDownLoadInfo
     */
    void deleteDownload(List<IxleriaDownLoadInfo> ixleriaDownLoadInfo, Context context, IxleriaDownLoadProductType productType);

    /**
     * 删除下载任务
     *
     * @param ixleriaDownLoadInfo
     */
    void deleteDownload(IxleriaDownLoadInfo ixleriaDownLoadInfo, Context context, IxleriaDownLoadProductType productType);

    /**
     * 删除整个课程
     *
     * @param ixleriaDownLoadInfo
     */
    void deleteDownloadCourse(IxleriaDownLoadInfo ixleriaDownLoadInfo, Context context, IxleriaDownLoadProductType productType);


    /**
     * 删除课程列表
     *
     * @param list
     */
    void deleteDownloadCourseList(List<IxleriaDownLoadInfo> list, Context context, IxleriaDownLoadProductType productType);
}
