/*
 * Holds one DAO per entity type for a single session. The constructor clones each DAO's shared
 * configuration and gives the copy an identity scope of the requested type, so the scope lives on
 * the copy rather than on the entry in the shared map. It then builds the DAO with this session
 * and registers it under its entity class, so generic session calls can find it.
 */
package com.greendao.gen;

import com.ixleria.downLoad.bean.KnowledgeBean;
import com.ixleria.downLoad.bean.TsBean;

import java.util.Map;

import net.ixleria.vclass.bean.CourseUnit;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.bean.v2.Product;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final CourseUnitDao courseUnitDao;
    private final CourseDao courseDao;
    private final ProductDao productDao;
    private final KnowledgeBeanDao knowledgeBeanDao;
    private final TsBeanDao tsBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // Each DAO receives this session, and CourseDao passes it on to every entity it attaches.
        courseUnitDao = new CourseUnitDao(config(daoConfigMap, CourseUnitDao.class, type), this);
        courseDao = new CourseDao(config(daoConfigMap, CourseDao.class, type), this);
        productDao = new ProductDao(config(daoConfigMap, ProductDao.class, type), this);
        knowledgeBeanDao = new KnowledgeBeanDao(config(daoConfigMap, KnowledgeBeanDao.class, type), this);
        tsBeanDao = new TsBeanDao(config(daoConfigMap, TsBeanDao.class, type), this);
        registerDao(CourseUnit.class, courseUnitDao);
        registerDao(Course.class, courseDao);
        registerDao(Product.class, productDao);
        registerDao(KnowledgeBean.class, knowledgeBeanDao);
        registerDao(TsBean.class, tsBeanDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // get returns null for a class that DaoMaster did not register, and the clone call then
        // fails. Cloning leaves the map entry untouched, so other sessions can start from it with
        // their own scope type.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public CourseUnitDao getCourseUnitDao() {
        return courseUnitDao;
    }

    public CourseDao getCourseDao() {
        return courseDao;
    }

    public ProductDao getProductDao() {
        return productDao;
    }

    public KnowledgeBeanDao getKnowledgeBeanDao() {
        return knowledgeBeanDao;
    }

    public TsBeanDao getTsBeanDao() {
        return tsBeanDao;
    }
}
