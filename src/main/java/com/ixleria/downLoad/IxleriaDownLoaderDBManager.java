/*
 * Gives the downloader one entry point for its persistence calls. Each method asks
 * IxleriaKnowledgeDaoFactory for the DAO matching the given product type and Context, forwards its
 * other arguments unchanged and returns whatever that DAO returns. The manager keeps no data of
 * its own, and the DAO is chosen anew on every call from the type argument. Overloads that omit
 * product_id or course_id call the DAO overloads with the same shorter key.
 */
package com.ixleria.downLoad;

import android.content.Context;

import com.ixleria.downLoad.db.factory.simplefactory.IxleriaKnowledgeDaoFactory;
import com.ixleria.downLoad.db.sqlinterface.IOutSideTSSql;
import com.ixleria.downLoad.db.sqlinterface.IOutsideSql;

import java.util.List;

/**
 * 功能：下载器所需的数据库的管理器，
 */
public class IxleriaDownLoaderDBManager implements IOutSideTSSql, IOutsideSql {

    /**
     * Shared instance; the class has no fields besides this one, so results depend only on the
     * arguments of each call.
     */
    private static IxleriaDownLoaderDBManager instance;

    /**
     * Creates the instance on the first call, with no locking, and returns that same one
     * afterwards.
     */
    public static IxleriaDownLoaderDBManager getInstance() {
        if (instance == null) {
            instance = new IxleriaDownLoaderDBManager();
        }
        return instance;
    }

    @Override
    public boolean saveKnowledgeInfo(IxleriaDownLoadInfo downLoadInfo, IxleriaDownLoadProductType type, Context mContext) {
        // Returns the DAO's boolean as is; what true and false mean is decided by the DAO picked
        // for that type.
        return IxleriaKnowledgeDaoFactory.getDao(type, mContext).saveKnowledgeInfo(downLoadInfo);
    }

    @Override
    public boolean saveKnowledgeCourseInfo(IxleriaDownLoadInfo downLoadInfo, IxleriaDownLoadProductType type, Context mContext) {
        return IxleriaKnowledgeDaoFactory.getDao(type, mContext).saveKnowledgeCourseInfo(downLoadInfo);
    }

    @Override
    public boolean saveKnowledgeList(List<IxleriaDownLoadInfo> downloadList, IxleriaDownLoadProductType type, Context mContext) {
        return IxleriaKnowledgeDaoFactory.getDao(type, mContext).saveKnowledgeList(downloadList);
    }

    @Override
    public boolean isKnowledgeExist(long user_id, long product_id, long course_id, long knowledge_id, IxleriaDownLoadProductType type, Context mContext) {
        // Checks by the full key of user, product, course and knowledge ids, all passed straight
        // to the DAO.
        return IxleriaKnowledgeDaoFactory.getDao(type, mContext).isKnowledgeExist(user_id, product_id, course_id, knowledge_id);
    }

    @Override
    public boolean isKnowledgeCourseExist(long user_id, long product_id, long course_id, IxleriaDownLoadProductType type, Context mContext) {
        // Course-level check with the same key minus knowledge_id.
        return IxleriaKnowledgeDaoFactory.getDao(type, mContext).isKnowledgeCourseExist(user_id, product_id, course_id);
    }

    @Override
    public List<IxleriaDownLoadInfo> getKnowledgeIdListByDownLoadStatus(long user_id, long product_id, long course_id, DownLoadTaskState state, IxleriaDownLoadProductType type, Context mContext) {
        // Filters by task state; the DownLoadTaskState enum itself is forwarded, not its int
        // value.
        return IxleriaKnowledgeDaoFactory.getDao(type, mContext).getKnowledgeIdListByDownLoadStatus(user_id, product_id, course_id, state);
    }

    @Override
    public List<IxleriaDownLoadInfo> getKnowledgeIdListByDownLoadStatus(long user_id, long course_id, DownLoadTaskState state, IxleriaDownLoadProductType type, Context mContext) {
        // Overload without product_id; it reaches the DAO's three-key variant instead of the
        // four-key one.
        return IxleriaKnowledgeDaoFactory.getDao(type, mContext).getKnowledgeIdListByDownLoadStatus(user_id, course_id, state);
    }

    @Override
    public List<IxleriaDownLoadInfo> getAllDownLoadList(long user_id, long product_id, long course_id, IxleriaDownLoadProductType type, Context mContext) {
        return IxleriaKnowledgeDaoFactory.getDao(type, mContext).getAllDownLoadList(user_id, product_id, course_id);
    }

    @Override
    public List<IxleriaDownLoadInfo> getAllDownLoadList(long user_id, long course_id, IxleriaDownLoadProductType type, Context mContext) {
        return IxleriaKnowledgeDaoFactory.getDao(type, mContext).getAllDownLoadList(user_id, course_id);
    }

    @Override
    public List<IxleriaDownLoadInfo> getAllDownloadCourseList(long user_id, long product_id, long course_id, IxleriaDownLoadProductType type, Context mContext) {
        return IxleriaKnowledgeDaoFactory.getDao(type, mContext).getAllDownloadCourseList(user_id, product_id, course_id);
    }

    @Override
    public List<IxleriaDownLoadInfo> getAllDownloadCourseList(long user_id, long course_id, IxleriaDownLoadProductType type, Context mContext) {
        return IxleriaKnowledgeDaoFactory.getDao(type, mContext).getAllDownloadCourseList(user_id, course_id);
    }

    @Override
    public List<IxleriaDownLoadInfo> getAllDownloadCourseList(long user_id, IxleriaDownLoadProductType type, Context mContext) {
        // Widest course query here: only the user id narrows it.
        return IxleriaKnowledgeDaoFactory.getDao(type, mContext).getAllDownloadCourseList(user_id);
    }

    //删除单个下载记录
    @Override
    public void deleteDownload(IxleriaDownLoadInfo mKnowledgeDuoKuanBean, Context mContext, IxleriaDownLoadProductType type) {
        // Delete methods return void, so callers get no result from them; unlike the save and
        // query calls, the Context also goes to the DAO method, not only to getDao.
        IxleriaKnowledgeDaoFactory.getDao(type, mContext).deleteDownload(mKnowledgeDuoKuanBean, mContext);
    }

    //删除knolwedge list
    @Override
    public void deleteDownload(List<IxleriaDownLoadInfo> mKnowledgeDuoKuanBean, Context mContext, IxleriaDownLoadProductType type) {
        // The list form hands the whole list to the DAO in a single call.
        IxleriaKnowledgeDaoFactory.getDao(type, mContext).deleteDownload(mKnowledgeDuoKuanBean, mContext);
    }

    //删除单个下载课程记录
    @Override
    public void deleteDownloadCourse(IxleriaDownLoadInfo mKnowledgeDuoKuanBean, Context mContext, IxleriaDownLoadProductType type) {
        IxleriaKnowledgeDaoFactory.getDao(type, mContext).deleteDownloadCourse(mKnowledgeDuoKuanBean, mContext);
    }

    //删除course list
    @Override
    public void deleteDownloadCourseList(List<IxleriaDownLoadInfo> mKnowledgeDuoKuanBeanList, Context mContext, IxleriaDownLoadProductType type) {
        IxleriaKnowledgeDaoFactory.getDao(type, mContext).deleteDownloadCourseList(mKnowledgeDuoKuanBeanList, mContext);
    }

}
