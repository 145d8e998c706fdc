package com.ixleria.downLoad.db.sqlinterface;

import android.content.Context;

import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;

import java.util.List;

/**
 * 知识点数据库接口
 */

public interface IKnowledgeSqlOperation {
   /** isKnowledgeExist 判断知识点是否存在
    * param userId
    * param productId
    * param kourseId
    * param knowledgeId
     */
   boolean isKnowledgeExist(long userId,long productId,long kourseId,long knowledgeId);

    /**
     * isKnowledgeCourseExist 判断知识点课程是否存在
     * param userId
     * param productId
     * param kourseId
     */
    boolean isKnowledgeCourseExist(long userId,long productId,long kourseId);


    /**
     * 保存知识点课程数据
     * @param ixleriaDownLoadInfo
     */
    boolean saveKnowledgeCourseInfo(IxleriaDownLoadInfo ixleriaDownLoadInfo);

    /**
     *保存知识点信息
     * @param knowledgeInfo
     */
    boolean saveKnowledgeInfo(IxleriaDownLoadInfo knowledgeInfo);

    /**
     * 保存知识点列表
     * @param knowledgeInfoList
     * @return
     */
    boolean saveKnowledgeList(List<IxleriaDownLoadInfo> knowledgeInfoList);


    /**
     * 获取某个知识的进度信息
     * @param userId
     * @param productId
     * @param kourseId
     * @return
     */
    List<IxleriaDownLoadInfo> getAllDownLoadList(long userId, long productId, long kourseId);

    /**
     * 获取某个视频课程下面的所有知识的进度信息
     * @param userId
     * @param productId
     * @return
     */
    List<IxleriaDownLoadInfo> getAllDownLoadList(long userId, long productId);

    /**
     * 获取某个状态的知识id列表
     * @param userId
     * @param productId
     * @return
     */
    List<IxleriaDownLoadInfo> getKnowledgeIdListByDownLoadStatus(long userId, long productId, DownLoadTaskState saveInfoState);

    /**
     * 获取某个状态的知识id列表
     * @param userId
     * @param productId
     * @param kourseId
     * @param downLoadTaskState
     * @return
     */
    List<IxleriaDownLoadInfo> getKnowledgeIdListByDownLoadStatus(long userId, long productId, long kourseId, DownLoadTaskState downLoadTaskState) ;

    /**
     * 获取下载中的课程列表
     * @param user_id
     * @param product_id
     * @return
     */
    List<IxleriaDownLoadInfo> getDownLoadingKnowledgeIdList(long user_id, long product_id) ;

    /**
     * 获取下载中的课程列表
     * @param user_id
     * @param product_id
     * @param ke_id
     * @return
     */
    List<IxleriaDownLoadInfo> getDownLoadingKnowledgeIdList(long user_id, long product_id, long ke_id) ;
    /**
     * 更新某个知识点的下载状态
     * @param userId
     * @param productId
     * @param kourseId
     */
    void updateDownLoadKnowledgeState(long userId,long productId,long kourseId,long knowledgeId,DownLoadTaskState downLoadTaskState);

    /**
     *   获取某个知识点的总进度
     * @param userId
     * @param productId
     * @param kourseId
     * @param knowledgId
     * @return
     */
    int getDownLoadKnowledgeAllprogressNums(long userId,long productId,long kourseId,long knowledgId);

    /**
     * 更新某个知识点的总进度
     * @param userId
     * @param productId
     * @param kourseId
     * @param knowledgId
     * @param allProgressNums
     */
    void updateDownLoadKnowledgeAllprogressNums(long userId,long productId,long kourseId,long knowledgId,int allProgressNums);

    /**
     * 获取知识点当前进度
     * @param userId
     * @param productId
     * @param kourseId
     * @param knowledgeId
     * @return
     */
    int getDownLoadKnowledgeProgressCurrent(long userId,long productId,long kourseId,long knowledgeId);

    /**
     * 更新知识点当前进度
     * @param userId
     * @param productId
     * @param kourseId
     * @param knowledgId
     * @param progressCurrent
     */
    void updateDownLoadKnowledgeProgressCurrent(long userId,long productId,long kourseId,long knowledgId,int progressCurrent);


    /**
     * 获取所有下载中的课程列表
     * @param user_id
     * @param product_id
     * @return
     */
    List<IxleriaDownLoadInfo> getAllDownloadCourseList(long user_id, long product_id, long course_id);

    /**
     * 获取所有下载中的课程列表，不传产品Id 和 课程id
     * @param user_id
     * @return
     */
    List<IxleriaDownLoadInfo> getAllDownloadCourseList(long user_id);


    /**
     * 获取所有下载中的课程列表
     * @param user_id
     * @param product_id
     * @return
     */
    List<IxleriaDownLoadInfo> getAllDownloadCourseList(long user_id, long product_id);

    /**
     * 获取知识点在视频课程中的位置
     * @param user_id
     * @param product_id
     * @param ke_id
     * @param know_id
     * @return
     */
    int getKnowledgeCourseUnitLayoutPosition(long user_id, long product_id, long ke_id, long know_id);

    /**
     * 获取课程的所处的状态
     * @param user_id
     * @param product_id
     * @param ke_id
     * @param know_id
     * @return
     */
    int getKnowledgeCourseUnitState(long user_id, long product_id, long ke_id, long know_id);

    /**
     * 更新视频课程在下载列表中的位置
     * @param user_id
     * @param product_id
     * @param course_id
     * @param knowledge_id
     * @param position
     */
    void updateKnowledgeCourseUnitLayoutPosition(long user_id, long product_id, long course_id, long knowledge_id, int position);

    /**
     * 删除整个课程
     * @param ixleriaDownLoadInfo
     */
    void deleteDownloadCourse(IxleriaDownLoadInfo ixleriaDownLoadInfo, Context context);


    /**
     * 删除课程列表
     * @param list
     */
    void deleteDownloadCourseList(List<IxleriaDownLoadInfo> list, Context context);

    /**
     * 删除下载任务
     * @param ixleriaDownLoadInfo
     */
    void deleteDownload(List<IxleriaDownLoadInfo> ixleriaDownLoadInfo, Context context);

    /**
     * 删除下载任务
     * @param ixleriaDownLoadInfo
     */
    void deleteDownload(IxleriaDownLoadInfo ixleriaDownLoadInfo, Context context);


    /**
     * The four ids together pick out one knowledge entry; the returned path is where that entry's
     * downloaded files are stored. Use the same id order (user, product, course, knowledge) as the
     * other lookups in this interface.
     */
    String getKnowledgeSaveRootPath(long user_id, long product_id, long ke_id, long know_id);


    /**
     * 获取下载的知识点的信息
     * @param user_id
     * @param product_id
     * @param ke_id
     * @param know_id
     * @return
     */
    IxleriaDownLoadInfo getIxleriaDownloadInfo(long user_id, long product_id, long ke_id, long know_id);
}
