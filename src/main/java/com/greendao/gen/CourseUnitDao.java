/*
 * Maps CourseUnit objects to rows of the COURSE_UNIT table through greenDAO's AbstractDao.
 * Properties declares 26 columns, and each one's ordinal fixes the same order everywhere:
 * createTable declares the columns in that order, both bindValues overloads fill statement slot
 * ordinal + 1, and both readEntity overloads read cursor column offset + ordinal. The nullable key
 * _id is filled from the row id after an insert. Entities read through the DAO get the session
 * attached. A lazily built, cached query lists units matching a PARENT_ID value for the subList
 * relationship.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import net.ixleria.vclass.bean.CourseUnit;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "COURSE_UNIT".
*/
public class CourseUnitDao extends AbstractDao<CourseUnit, Long> {

    /**
     * This constant must match the quoted literal in createTable and dropTable, which spell out
     * the table name instead of using it.
     */
    public static final String TABLENAME = "COURSE_UNIT";

    /**
     * Properties of entity CourseUnit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal. It is the cursor column read at offset + ordinal and
         * the statement slot bound at ordinal + 1, so Name (0) goes to slot 1 and _id (1) to slot
         * 2. Reordering an entry means changing createTable, both bindValues and both readEntity
         * together.
         */
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        /**
         * This is the only property flagged as primary key. It is a boxed Long, so an entity can
         * hold null until an insert assigns it; Id at ordinal 2 is a separate NOT NULL column.
         */
        public final static Property _id = new Property(1, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(2, long.class, "id", false, "ID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property CreateUser = new Property(4, String.class, "createUser", false, "CREATE_USER");
        public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
        public final static Property CreateTime = new Property(6, String.class, "createTime", false, "CREATE_TIME");
        /**
         * PARENT_ID is a TEXT column holding a String, and it is the column the subList query
         * filters on.
         */
        public final static Property ParentId = new Property(7, String.class, "parentId", false, "PARENT_ID");
        /**
         * Boolean properties are stored as INTEGER 1 or 0 and decoded as non-zero meaning true.
         */
        public final static Property Collected = new Property(8, boolean.class, "collected", false, "COLLECTED");
        public final static Property Played = new Property(9, boolean.class, "played", false, "PLAYED");
        public final static Property Playing = new Property(10, boolean.class, "playing", false, "PLAYING");
        public final static Property ProductId = new Property(11, long.class, "productId", false, "PRODUCT_ID");
        public final static Property DisplayOrder = new Property(12, int.class, "displayOrder", false, "DISPLAY_ORDER");
        public final static Property IsLastListen = new Property(13, boolean.class, "isLastListen", false, "IS_LAST_LISTEN");
        public final static Property CourseId = new Property(14, long.class, "courseId", false, "COURSE_ID");
        public final static Property KnowledgeitemId = new Property(15, long.class, "knowledgeitemId", false, "KNOWLEDGEITEM_ID");
        public final static Property Knowledgeitem = new Property(16, String.class, "knowledgeitem", false, "KNOWLEDGEITEM");
        public final static Property NodeLevel = new Property(17, int.class, "nodeLevel", false, "NODE_LEVEL");
        public final static Property UserId = new Property(18, long.class, "userId", false, "USER_ID");
        public final static Property Download_state = new Property(19, int.class, "download_state", false, "DOWNLOAD_STATE");
        public final static Property Download_root_path = new Property(20, String.class, "download_root_path", false, "DOWNLOAD_ROOT_PATH");
        public final static Property AllTsCount = new Property(21, int.class, "AllTsCount", false, "ALL_TS_COUNT");
        public final static Property DownloadType = new Property(22, int.class, "downloadType", false, "DOWNLOAD_TYPE");
        public final static Property LayoutPosition = new Property(23, int.class, "layoutPosition", false, "LAYOUT_POSITION");
        public final static Property ProgressCurrent = new Property(24, int.class, "progressCurrent", false, "PROGRESS_CURRENT");
        public final static Property AllprogressNums = new Property(25, int.class, "allprogressNums", false, "ALLPROGRESS_NUMS");
    }

    /**
     * This field is set only by the two-argument constructor, so it is null otherwise;
     * attachEntity hands it to every entity the DAO attaches.
     */
    private DaoSession daoSession;

    /**
     * The query is built on the first _queryCourseUnit_SubList call and reused afterwards;
     * building is guarded by synchronized (this).
     */
    private Query<CourseUnit> courseUnit_SubListQuery;

    /**
     * With this constructor daoSession stays null, and attached entities receive null.
     */
    public CourseUnitDao(DaoConfig config) {
        super(config);
    }
    
    public CourseUnitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "COURSE_UNIT" (...),
        // which does nothing on an existing table; with false, an existing table makes execSQL
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared without NOT NULL, so a row inserted with slot 2 unbound gets the next
        // AUTOINCREMENT value from SQLite. Every primitive-backed column is NOT NULL, while TEXT
        // columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE_UNIT\" (" + //
                "\"NAME\" TEXT," + // 0: name
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 1: _id
                "\"ID\" INTEGER NOT NULL ," + // 2: id
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"CREATE_USER\" TEXT," + // 4: createUser
                "\"STATUS\" INTEGER NOT NULL ," + // 5: status
                "\"CREATE_TIME\" TEXT," + // 6: createTime
                "\"PARENT_ID\" TEXT," + // 7: parentId
                "\"COLLECTED\" INTEGER NOT NULL ," + // 8: collected
                "\"PLAYED\" INTEGER NOT NULL ," + // 9: played
                "\"PLAYING\" INTEGER NOT NULL ," + // 10: playing
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 11: productId
                "\"DISPLAY_ORDER\" INTEGER NOT NULL ," + // 12: displayOrder
                "\"IS_LAST_LISTEN\" INTEGER NOT NULL ," + // 13: isLastListen
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 14: courseId
                "\"KNOWLEDGEITEM_ID\" INTEGER NOT NULL ," + // 15: knowledgeitemId
                "\"KNOWLEDGEITEM\" TEXT," + // 16: knowledgeitem
                "\"NODE_LEVEL\" INTEGER NOT NULL ," + // 17: nodeLevel
                "\"USER_ID\" INTEGER NOT NULL ," + // 18: userId
                "\"DOWNLOAD_STATE\" INTEGER NOT NULL ," + // 19: download_state
                "\"DOWNLOAD_ROOT_PATH\" TEXT," + // 20: download_root_path
                "\"ALL_TS_COUNT\" INTEGER NOT NULL ," + // 21: AllTsCount
                "\"DOWNLOAD_TYPE\" INTEGER NOT NULL ," + // 22: downloadType
                "\"LAYOUT_POSITION\" INTEGER NOT NULL ," + // 23: layoutPosition
                "\"PROGRESS_CURRENT\" INTEGER NOT NULL ," + // 24: progressCurrent
                "\"ALLPROGRESS_NUMS\" INTEGER NOT NULL );"); // 25: allprogressNums
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE_UNIT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CourseUnit entity) {
        // The compiled statement is reused across entities, and null Strings below are simply
        // skipped. Clearing first makes a skipped slot go in as SQL NULL rather than keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        // A null _id leaves slot 2 NULL, so SQLite generates the key on insert.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(2, _id);
        }
        stmt.bindLong(3, entity.getId());
        stmt.bindLong(4, entity.getType());
 
        String createUser = entity.getCreateUser();
        if (createUser != null) {
            stmt.bindString(5, createUser);
        }
        stmt.bindLong(6, entity.getStatus());
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(7, createTime);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(8, parentId);
        }
        // Each boolean is written as 1L or 0L; readEntity turns any non-zero value back into true.
        stmt.bindLong(9, entity.getCollected() ? 1L: 0L);
        stmt.bindLong(10, entity.getPlayed() ? 1L: 0L);
        stmt.bindLong(11, entity.getPlaying() ? 1L: 0L);
        stmt.bindLong(12, entity.getProductId());
        stmt.bindLong(13, entity.getDisplayOrder());
        stmt.bindLong(14, entity.getIsLastListen() ? 1L: 0L);
        stmt.bindLong(15, entity.getCourseId());
        stmt.bindLong(16, entity.getKnowledgeitemId());
 
        String knowledgeitem = entity.getKnowledgeitem();
        if (knowledgeitem != null) {
            stmt.bindString(17, knowledgeitem);
        }
        stmt.bindLong(18, entity.getNodeLevel());
        stmt.bindLong(19, entity.getUserId());
        stmt.bindLong(20, entity.getDownload_state());
 
        String download_root_path = entity.getDownload_root_path();
        if (download_root_path != null) {
            stmt.bindString(21, download_root_path);
        }
        stmt.bindLong(22, entity.getAllTsCount());
        stmt.bindLong(23, entity.getDownloadType());
        stmt.bindLong(24, entity.getLayoutPosition());
        stmt.bindLong(25, entity.getProgressCurrent());
        stmt.bindLong(26, entity.getAllprogressNums());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CourseUnit entity) {
        // This overload binds the raw Android SQLiteStatement with the same slots as the
        // DatabaseStatement overload, so any column change has to be made in both.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(2, _id);
        }
        stmt.bindLong(3, entity.getId());
        stmt.bindLong(4, entity.getType());
 
        String createUser = entity.getCreateUser();
        if (createUser != null) {
            stmt.bindString(5, createUser);
        }
        stmt.bindLong(6, entity.getStatus());
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(7, createTime);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(8, parentId);
        }
        stmt.bindLong(9, entity.getCollected() ? 1L: 0L);
        stmt.bindLong(10, entity.getPlayed() ? 1L: 0L);
        stmt.bindLong(11, entity.getPlaying() ? 1L: 0L);
        stmt.bindLong(12, entity.getProductId());
        stmt.bindLong(13, entity.getDisplayOrder());
        stmt.bindLong(14, entity.getIsLastListen() ? 1L: 0L);
        stmt.bindLong(15, entity.getCourseId());
        stmt.bindLong(16, entity.getKnowledgeitemId());
 
        String knowledgeitem = entity.getKnowledgeitem();
        if (knowledgeitem != null) {
            stmt.bindString(17, knowledgeitem);
        }
        stmt.bindLong(18, entity.getNodeLevel());
        stmt.bindLong(19, entity.getUserId());
        stmt.bindLong(20, entity.getDownload_state());
 
        String download_root_path = entity.getDownload_root_path();
        if (download_root_path != null) {
            stmt.bindString(21, download_root_path);
        }
        stmt.bindLong(22, entity.getAllTsCount());
        stmt.bindLong(23, entity.getDownloadType());
        stmt.bindLong(24, entity.getLayoutPosition());
        stmt.bindLong(25, entity.getProgressCurrent());
        stmt.bindLong(26, entity.getAllprogressNums());
    }

    @Override
    protected final void attachEntity(CourseUnit entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session; when the one-argument constructor was used, this
        // passes null.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is the second column, hence offset + 1. A NULL there yields a null key instead of 0.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public CourseUnit readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull before reading, while NOT NULL columns are read
        // directly as primitives, in ordinal order 0 to 25 to match the constructor's parameter
        // order.
        CourseUnit entity = new CourseUnit( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // _id
            cursor.getLong(offset + 2), // id
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // createUser
            cursor.getInt(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // parentId
            cursor.getShort(offset + 8) != 0, // collected
            cursor.getShort(offset + 9) != 0, // played
            cursor.getShort(offset + 10) != 0, // playing
            cursor.getLong(offset + 11), // productId
            cursor.getInt(offset + 12), // displayOrder
            cursor.getShort(offset + 13) != 0, // isLastListen
            cursor.getLong(offset + 14), // courseId
            cursor.getLong(offset + 15), // knowledgeitemId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // knowledgeitem
            cursor.getInt(offset + 17), // nodeLevel
            cursor.getLong(offset + 18), // userId
            cursor.getInt(offset + 19), // download_state
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // download_root_path
            cursor.getInt(offset + 21), // AllTsCount
            cursor.getInt(offset + 22), // downloadType
            cursor.getInt(offset + 23), // layoutPosition
            cursor.getInt(offset + 24), // progressCurrent
            cursor.getInt(offset + 25) // allprogressNums
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CourseUnit entity, int offset) {
        // This overload overwrites every field of an existing instance from the same offsets,
        // letting a caller reuse an object instead of constructing one.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.set_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setId(cursor.getLong(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setCreateUser(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setCreateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setParentId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCollected(cursor.getShort(offset + 8) != 0);
        entity.setPlayed(cursor.getShort(offset + 9) != 0);
        entity.setPlaying(cursor.getShort(offset + 10) != 0);
        entity.setProductId(cursor.getLong(offset + 11));
        entity.setDisplayOrder(cursor.getInt(offset + 12));
        entity.setIsLastListen(cursor.getShort(offset + 13) != 0);
        entity.setCourseId(cursor.getLong(offset + 14));
        entity.setKnowledgeitemId(cursor.getLong(offset + 15));
        entity.setKnowledgeitem(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setNodeLevel(cursor.getInt(offset + 17));
        entity.setUserId(cursor.getLong(offset + 18));
        entity.setDownload_state(cursor.getInt(offset + 19));
        entity.setDownload_root_path(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setAllTsCount(cursor.getInt(offset + 21));
        entity.setDownloadType(cursor.getInt(offset + 22));
        entity.setLayoutPosition(cursor.getInt(offset + 23));
        entity.setProgressCurrent(cursor.getInt(offset + 24));
        entity.setAllprogressNums(cursor.getInt(offset + 25));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CourseUnit entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the SQLite row id is the key. For example, if insert
        // returns 7, get_id() becomes 7, and later updates and deletes address row 7.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CourseUnit entity) {
        // A null entity returns null instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CourseUnit entity) {
        // This returns true once an insert has stored a row id or a read has loaded one. Unlike
        // getKey, it dereferences the entity without a null check.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao allow update calls for this entity.
        return true;
    }
    
    /** Internal query to resolve the "subList" to-many relationship of CourseUnit. */
    public List<CourseUnit> _queryCourseUnit_SubList(Long id) {
        // Only the lazy build is locked, so callers racing on the first call end up sharing one
        // built query.
        synchronized (this) {
            if (courseUnit_SubListQuery == null) {
                QueryBuilder<CourseUnit> queryBuilder = queryBuilder();
                // The eq(null) value serves as query parameter 0, and setParameter replaces it
                // with the given id on each call.
                queryBuilder.where(Properties.ParentId.eq(null));
                courseUnit_SubListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a per-thread instance, so setting the parameter here does not
        // touch the query other threads are using.
        Query<CourseUnit> query = courseUnit_SubListQuery.forCurrentThread();
        query.setParameter(0, id);
        // This runs the query and returns all matching units, or an empty list when none match.
        return query.list();
    }

}
