/*
 * Stores per-knowledge TS segment rows in the greenDAO session from VClassApp.getDaoSession(),
 * through one lazily created shared instance. Every query filters on all four ids: user, product,
 * course and knowledge. saveProductTsUrlList writes the segment total onto the matching
 * KnowledgeBean and then inserts a TsBean only when isTsUrlExist, via quertTsBean, finds none.
 * updateTsDownLoadCount and deleteTsBean then change or remove that same row.
 */
package com.ixleria.downLoad.db.ts;

import com.greendao.gen.KnowledgeBeanDao;
import com.greendao.gen.TsBeanDao;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.bean.KnowledgeBean;
import com.ixleria.downLoad.bean.TsBean;
import com.ixleria.downLoad.db.DownLoadTSBaseDao;
import com.ixleria.downLoad.model.TsEntry;

import net.ixleria.vclass.VClassApp;

import org.greenrobot.greendao.query.DeleteQuery;

public class SharkDao extends DownLoadTSBaseDao {
    private static final String TAG = "SharkDao";
    private static SharkDao instance;


    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized SharkDao getInstance() {
        if (instance == null) {
            instance = new SharkDao();
        }
        return instance;
    }


    /**
     * True when quertTsBean finds a row, so it is also false when that query throws and the
     * exception is caught.
     */
    public synchronized boolean isTsUrlExist(long userId, long productId, long kourseId, long knowledgeId) {
        return quertTsBean(knowledgeId, kourseId, productId, userId) != null;
    }


    @Override
    public boolean saveProductTsUrlList(IxleriaDownLoadInfo ixleriaDownLoadInfo, TsEntry tsEntry) {
        // unique() yields null when no KnowledgeBean matches the four ids; the count update is
        // then skipped without failing the save.
        KnowledgeBean knowledgeBean = VClassApp.getDaoSession().getKnowledgeBeanDao().queryBuilder().where(KnowledgeBeanDao.Properties.User_id.eq(ixleriaDownLoadInfo.getUser_id()),
                KnowledgeBeanDao.Properties.Product_id.eq(ixleriaDownLoadInfo.getProduct_id()), KnowledgeBeanDao.Properties.Course_id.eq(ixleriaDownLoadInfo.getCourse_id()),
                KnowledgeBeanDao.Properties.Knowledge_id.eq(ixleriaDownLoadInfo.getKnowledge_id())).build().unique();
        if (knowledgeBean != null) {
            knowledgeBean.setAllTsCount(tsEntry.getTs_url_count());
            VClassApp.getDaoSession().update(knowledgeBean);
        }

        // Inserts only when no TsBean exists yet; an existing row is left as it is, even for a
        // different URL or count, and the method still returns true.
        if (!isTsUrlExist(ixleriaDownLoadInfo.getUser_id(), ixleriaDownLoadInfo.getProduct_id(), ixleriaDownLoadInfo.getCourse_id(), ixleriaDownLoadInfo.getKnowledge_id())) {
            TsBean tsBean = new TsBean();
            tsBean.setTs_local_url(tsEntry.getTs_url());
            tsBean.setUser_id(ixleriaDownLoadInfo.getUser_id());
            tsBean.setProduct_id(ixleriaDownLoadInfo.getProduct_id());
            tsBean.setCourse_id(ixleriaDownLoadInfo.getCourse_id());
            tsBean.setKnowledge_id(ixleriaDownLoadInfo.getKnowledge_id());
            tsBean.setKnowledge_name(ixleriaDownLoadInfo.getKnowledge_name());
            tsBean.setVideo_id(ixleriaDownLoadInfo.getVideo_id());
            tsBean.setAllCount(tsEntry.getTs_url_count());
            // The id is taken from the bean's hashCode after all fields are set.
            tsBean.set_id(tsBean.hashCode());
            try {
                VClassApp.getDaoSession().getTsBeanDao().insert(tsBean);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed insert returns false, but the KnowledgeBean count above has already
                // been written.
                return false;
            }

        }
        return true;
    }


    @Override
    public TsBean quertTsBean(long knowId, long kourseId, long productId, long userId) {
        try {
            return VClassApp.getDaoSession().getTsBeanDao().queryBuilder().where(TsBeanDao.Properties.User_id.eq(userId), TsBeanDao.Properties.Product_id.eq(productId),
                    TsBeanDao.Properties.Course_id.eq(kourseId), TsBeanDao.Properties.Knowledge_id.eq(knowId)).build().unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public boolean updateTsDownLoadCount(long user_id, long product_id, long course_id, long ke_id, int downloadCount) {
        // Unlike quertTsBean, this query is not wrapped in try/catch, so an exception from
        // unique() reaches the caller; false means no row matched.
        TsBean tsBeanDb = VClassApp.getDaoSession().getTsBeanDao().queryBuilder().where(TsBeanDao.Properties.User_id.eq(user_id), TsBeanDao.Properties.Product_id.eq(product_id),
                TsBeanDao.Properties.Course_id.eq(course_id), TsBeanDao.Properties.Knowledge_id.eq(ke_id)).build().unique();
        if (tsBeanDb != null) {
            tsBeanDb.setDownloadCount(downloadCount);
            VClassApp.getDaoSession().getTsBeanDao().update(tsBeanDb);
            return true;
        }
        return false;
    }

    @Override
    public void deleteTsBean(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        DeleteQuery<TsBean> query = VClassApp.getDaoSession().getTsBeanDao().queryBuilder().where(TsBeanDao.Properties.User_id.eq(ixleriaDownLoadInfo.getUser_id()),
                TsBeanDao.Properties.Product_id.eq(ixleriaDownLoadInfo.getProduct_id()), TsBeanDao.Properties.Course_id.eq(ixleriaDownLoadInfo.getCourse_id()),
                TsBeanDao.Properties.Knowledge_id.eq(ixleriaDownLoadInfo.getKnowledge_id())).buildDelete();
        if (query != null) {
            // Removes every matching row in one statement; entities already loaded stay in the
            // session's identity scope because they are not detached.
            query.executeDeleteWithoutDetachingEntities();
        }
    }


}
